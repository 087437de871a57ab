/*
 * Shows copy text with an optional image above it. The card is ready once the text has been shrunk
 * to fit and the image has loaded or been skipped. populate resets the flags, sets the text, and
 * either collapses the image holder to zero height or sizes it from the image's grid units, then
 * waits for the holder's layout. The layout callback starts an AutoShrinker and, when there is an
 * image, a LessonCardAssetLoader. Each of these calls readyTest on completion, and readyTest sends
 * ready only when both flags are true.
 */
package com.google.android.apps.primer.lesson.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.base.OnResultListener;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.LessonCardMetrics;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.AutoShrinker;
import com.google.android.apps.primer.util.general.StringUtil;

public class LessonNormalCard extends LessonCard {

  private FrameLayout imageHolder;
  private TextView textView;
  /**
   * Read from the inflated layout so the with-image case can restore it after a no-image populate
   * changed the margin.
   */
  private int textViewTopMarginDefault;
  private boolean hasImage;
  private boolean isImageReady;
  private boolean isTextReady;

  public LessonNormalCard(Context context) {
    super(context);
  }

  public LessonNormalCard(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  private void readyTest() {
    // A callback arriving after kill must not send ready.
    if (isKilled) { return; }
    if (isImageReady && isTextReady) {
      sendReady();
    }
  }

  private final OnCompleteListener onLayout = new OnCompleteListener() {
    @Override
    public void onComplete() {
      if (isKilled) { return; }
      new AutoShrinker(textView, new OnCompleteListener() {
        @Override
        public void onComplete() {
          isTextReady = true;
          readyTest();
        }
      });

      if (hasImage) {
        imageLoader = new LessonCardAssetLoader(
            imageHolder,
            (int) getResources().getDimension(R.dimen.lessoncard_image_fullwidth),
            imageHolder.getHeight(),
            vo.image().url(),
            false,
            new OnResultListener() {
              @Override
              public void onResult(Object o) {
                // The result is a boolean; on failure the holder stays invisible but the card
                // still becomes ready.
                boolean isSuccess = (boolean) o;
                if (isSuccess) {
                  imageHolder.setVisibility(View.VISIBLE);
                }
                isImageReady = true;
                readyTest();
              }
            });
      } else {
        // Already true from populate in this case; readyTest is repeated here since the text may
        // already be ready.
        isImageReady = true;
        readyTest();
      }

    }
  };

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    textView = (TextView) findViewById(R.id.copy);
    textViewTopMarginDefault = ((ViewGroup.MarginLayoutParams) textView.getLayoutParams()).topMargin;
    imageHolder = (FrameLayout) findViewById(R.id.image_holder);
  }

  @Override
  public void populate() {
    super.populate();
    isImageReady = false;
    isTextReady = false;
    hasImage = vo.image() != null && StringUtil.hasContent(vo.image().url());
    textView.setText(vo.spannedTexts());
    if (!hasImage) {
      isImageReady = true;
      // With no image, the text is vertically centered and the holder shrinks to zero height.
      textView.setGravity(Gravity.CENTER_VERTICAL);

      int topMargin = (int) Env.resources().getDimension(R.dimen.lessoncard_normal_no_image_text_top_margin);
      ViewUtil.setTopMargin(textView, topMargin);
      imageHolder.setVisibility(View.INVISIBLE);
      ViewUtil.setHeight(imageHolder, 0.0f);
    } else {
      textView.setGravity(Gravity.NO_GRAVITY);
      ViewUtil.setTopMargin(textView, textViewTopMarginDefault);
      imageHolder.setVisibility(View.INVISIBLE);
      // Image holder height is slightly under its grid height.
      ViewUtil.setHeight(imageHolder, (int) ((int) (vo.image().heightGridUnits()
          * LessonCardMetrics.PX_PER_UNSCALED_GRID_UNIT) * 0.97));
    }
    // Size and margins are set first, so the layout callback sees the holder's final height for
    // the loader.
    ViewUtil.onLayout(imageHolder, onLayout);
  }
}
