/*
 * A tappable segment tile that shows one segment's image and label. populate stores the id for
 * segmentId(), takes the image from UserSegmentDefinitions and the label from lessonsVo, and both
 * lookups use that same id. When either lookup finds nothing, that part becomes INVISIBLE rather
 * than GONE, so the tile keeps its layout size. The child views are found in onFinishInflate,
 * which must run before populate is called.
 */
package com.google.android.apps.primer.onboard.customizer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.AutoShrinker;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.android.apps.primer.vos.UserSegmentDefinition;
import com.google.android.apps.primer.vos.UserSegmentDefinitions;
import com.google.android.apps.primer.vos.UserSegmentVo;

public class UserSegmentButton extends FrameLayout {

  private ImageView imageView;
  private TextView textView;
  private String segmentId;

  public UserSegmentButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    if (isInEditMode()) {
      return;
    }
    imageView = (ImageView) findViewById(R.id.image_view);
    textView = (TextView) findViewById(R.id.text_view);
  }

  public void populate(String id) {
    segmentId = id;
    // button image:
    UserSegmentDefinition segDef = UserSegmentDefinitions.byId(id);
    if (segDef != null) {
      imageView.setVisibility(VISIBLE);
      imageView.setImageResource(segDef.buttonImageId);
    } else {
      imageView.setVisibility(INVISIBLE);
    }

    // button label:
    String label = null;
    // The label stays null if the id has no segment vo, and StringUtil.hasContent then hides the
    // text view.
    UserSegmentVo segVo = Global.get().lessonsVo().getUserSegmentVoById(id);
    if (segVo != null) {
      label = segVo.label;
    }
    if (StringUtil.hasContent(label)) {
      textView.setVisibility(VISIBLE);
      textView.setText(label);
      // Attached after setText so the shrinking works on this label. It waits for the label's
      // first layout: while the segment step is gone (skills-only launches) it is never laid out.
      ViewUtil.onLayout(textView, () -> new AutoShrinker(textView));
    } else {
      textView.setVisibility(INVISIBLE);
    }
  }

  public String segmentId() {
    return segmentId;
  }

}
