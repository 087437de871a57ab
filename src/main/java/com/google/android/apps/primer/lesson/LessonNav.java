/*
 * Lesson navigation bar that holds a progress bar inside a holder, plus a share button handed to
 * callers. setProgress sizes the bar as a fraction of the holder's current width.
 * hideProgressButton either hides only the bar or slides the whole holder up while fading it out.
 * The views are found in onFinishInflate, so these methods need inflation to have finished.
 */
package com.google.android.apps.primer.lesson;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class LessonNav extends FrameLayout {

  private View progressBar;
  private View progressHolder;
  private View shareButton;

  public LessonNav(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Appends a move up by distance from the current y and a fade to 0; only the move gets the given
   * duration, and the fade keeps the animator's default.
   */
  private void addSlideAndFadeOutAnims(View v, float distance, int duration,
                                       List<Animator> anims) {
    float y0 = v.getY();
    anims.add(
        ObjectAnimator.ofFloat(v, "y", y0, y0 - distance).setDuration(duration)
    );
    anims.add(ObjectAnimator.ofFloat(v, "alpha", 1, 0));
  }

  public void hideProgressButton(boolean animate) {
    // Without animation only the bar is hidden, while the animated path moves and fades the whole
    // holder.
    if (!animate) {
      progressBar.setVisibility(INVISIBLE);
      return;
    }
    Resources res = Env.resources();
    int dur = Constants.baseDuration;
    float d = res.getDimension(R.dimen.lesson_nav_progressbar_anim_vertical_offset);
    List<Animator> anims = new ArrayList<>();
    addSlideAndFadeOutAnims(progressHolder, d, dur, anims);
    AnimatorSet set = new AnimatorSet();
    set.playTogether(anims);
    set.start();
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    if (isInEditMode()) return;

    shareButton = findViewById(R.id.share_button);
    progressHolder = findViewById(R.id.progress_holder);
    progressBar = findViewById(R.id.progress_bar);
  }

  public View progressHolder() {
    return progressHolder;
  }

  public void setProgress(float progress) {
    // Example: a 400px holder at progress 0.25 gives a 100px bar; the cast truncates, and a holder
    // not yet laid out gives 0.
    int w = (int) (progressHolder.getWidth()*progress);
    ViewUtil.setWidth(progressBar, w);
  }

  public View shareButton() {
    return shareButton;
  }
}
