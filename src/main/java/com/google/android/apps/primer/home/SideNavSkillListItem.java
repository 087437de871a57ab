/*
 * A side-navigation row that shows one skill's label and icon and posts ClickEvent with that skill
 * when tapped. onFinishInflate finds the label and icon views that populate needs. populate stores
 * the skill that the click listener reads.
 */
package com.google.android.apps.primer.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.Populatable;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.lesson.vos.SkillVo;
import com.google.android.apps.primer.util.general.AutoShrinker;
import com.google.android.apps.primer.util.general.StringUtil;

public class SideNavSkillListItem extends FrameLayout implements Populatable<SkillVo> {

  public static class ClickEvent {
    public final SkillVo vo;
    public ClickEvent(final SkillVo vo) { this.vo = vo; }
  }

  private SkillVo vo;
  private ImageView icon;
  private TextView labelText;

  /**
   * The label is shrunk to fit on one line. The content description is the label followed by a
   * lesson count from the zero, singular or plural string, with the count filled in for %1$d.
   */
  @Override public void populate(SkillVo vo) {
    this.vo = vo;

    labelText.setText(vo.label);
    new AutoShrinker(labelText, AutoShrinker.Type.FIT_ON_ONE_LINE);
    icon.setImageResource(vo.iconResource);

    String contentDescription = vo.label + ". ";
    contentDescription += StringUtil.interpolatePlural(R.string.generic_num_lessons_singular,
        R.string.generic_num_lessons_plural, R.string.generic_num_lessons_zero, "%1$d",
        vo.getLessonIds().size());
    setContentDescription(contentDescription);
  }

  @Override public SkillVo vo() { return vo; }

  public SideNavSkillListItem(Context context, AttributeSet attrs) {
    super(context, attrs);

    setOnClickListener(new OnClickListener() {
      @Override public void onClick(View view) {
        // Reads vo at click time, so a tap before populate posts a null skill and a repopulated
        // row posts its latest skill.
        Global.get().bus().post(new ClickEvent(vo));
      }
    });
  }

  @Override public void onFinishInflate() {
    super.onFinishInflate();
    labelText = (TextView) findViewById(R.id.label);
    icon = (ImageView) findViewById(R.id.icon);
  }
}
