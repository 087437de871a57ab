/*
 * Base screen for the binary activity that slides itself vertically within its parent. animateIn
 * moves it from the parent's bottom edge up to the top. animateOut moves it from its current
 * position to one parent-height above, then removes it. currentAnim tracks the latest slide so
 * kill can stop it while detaching the view.
 */
package com.google.android.apps.primer.ix.binarybutton;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.Terps;

public class IxBinaryContentView extends FrameLayout {

  /**
   * This is the latest slide animator and is private to this class; the question subclass keeps
   * its feedback animation in a separate field of the same name.
   */
  private Animator currentAnim;

  public IxBinaryContentView(Context context) {
    super(context);
  }

  public IxBinaryContentView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  public void animateIn() {
    // Starting at the parent's height places the view just below the visible area; with an
    // unmeasured parent the height is 0 and no slide is seen.
    float start = ((ViewGroup)getParent()).getHeight();
    setVisibility(VISIBLE);

    ObjectAnimator headerUp = ObjectAnimator.ofFloat(this, "y", start, 0);
    headerUp.setDuration((int) (Constants.baseDuration * 1.5));
    headerUp.setInterpolator(Terps.accelerateDecelerate());
    headerUp.start();
    currentAnim = headerUp;
  }

  public void animateOut() {
    // A negative parent height moves the view fully above the top edge; for example, a 1200px
    // parent ends at y = -1200.
    int end = -((ViewGroup)getParent()).getHeight();

    ObjectAnimator up = ObjectAnimator.ofFloat(this, "y", getY(), end);
    up.setDuration((int) (Constants.baseDuration * 1.5));
    up.setInterpolator(Terps.accelerateDecelerate());
    up.start();
    // The listener is attached after start and still receives the end callback, which is what
    // removes the finished screen.
    up.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        kill();
      }

      @Override
      public void onAnimationCancel(Animator animation) {
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });
    currentAnim = up;
  }

  public void kill() {
    ViewUtil.removeView(this);
    AnimUtil.kill(currentAnim);
  }

}
