/*
 * Plays a one-shot splash in which a solid circle of the given color appears centered on a point
 * in a holder, grows while fading out, and is removed when the animation ends or is cancelled. go
 * adds the circle view and turns on child clipping on the holder and its parent. It then runs the
 * scale and alpha animators together, and the listener undoes both steps. makeCircle and
 * circleRadius size the circle from half the fab_side dimension, and the "circle_splash" tag lets
 * removeIfExists find a leftover circle from an earlier call.
 */
package com.google.android.apps.primer.util.general;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;

public class CircleSplashAnim {

  public static final int DURATION = Constants.baseDuration * 3;

  public static Animator go(final ViewGroup holder, float originX, float originY, int color, final OnCompleteListener completeHandler) {
    removeIfExists(holder); // if an anim is already in progress, kill it

    holder.setClipChildren(true);
    if (holder.getParent() != null && holder.getParent() instanceof ViewGroup) {
      ((ViewGroup) holder.getParent()).setClipChildren(true);
    }

    // The final diameter is 1.32 times the display width: with a 1080 px display and a 28 px
    // radius, scaleTo is 1080 * 0.66 / 28, about 25.5.
    float scaleTo = Env.displayWidth() * 0.66f / circleRadius();

    final View circle = makeCircle(holder.getContext(), color);
    circle.setTag("circle_splash");
    // Offsetting by the radius puts the circle's center on the origin point.
    circle.setX(originX - circleRadius());
    circle.setY(originY - circleRadius());
    circle.setVisibility(View.VISIBLE);
    holder.addView(circle);

    ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(circle, "scaleX", 1f, scaleTo).setDuration(DURATION);
    scaleXAnim.setInterpolator(Terps.bez50());

    ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(circle, "scaleY", 1f, scaleTo).setDuration(DURATION);
    scaleYAnim.setInterpolator(Terps.bez50());

    ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(circle, "alpha", 1f, 0f).setDuration(DURATION);
    alphaAnim.setInterpolator(Terps.bez50());

    AnimatorSet anim = new AnimatorSet();
    anim.playTogether(scaleXAnim, scaleYAnim, alphaAnim);
    anim.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }

      @Override
      public void onAnimationCancel(Animator animation) {
        cleanup();
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        cleanup();
        // The handler runs only on a normal end and not on cancel, though cleanup runs in both
        // cases.
        if (completeHandler != null) {
          completeHandler.onComplete();
        }
      }

      private void cleanup() {
        holder.removeView(circle);
        // Clipping is set to false here, not returned to whatever it was before go turned it on.
        holder.setClipChildren(false);
        if (holder.getParent() != null && holder.getParent() instanceof ViewGroup) {
          ((ViewGroup) holder.getParent()).setClipChildren(false);
        }
      }
    });

    anim.start();

    return anim;
  }


  // -----------------------------------------------------------------------------------------------
  // private static part
  // -----------------------------------------------------------------------------------------------

  private static View makeCircle(Context ctx, int color) {
    View v = new View(ctx);
    // A square whose side is twice the radius, given that same corner radius, draws as a circle.
    v.setLayoutParams(new ViewGroup.LayoutParams((int) circleRadius() * 2, (int) circleRadius()*2));
    v.setVisibility(View.INVISIBLE);

    GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{color, color});
    drawable.setCornerRadius(circleRadius());
    v.setBackgroundDrawable(drawable);

    // A pivot at the center keeps the circle centered on the origin while it scales.
    v.setPivotX(circleRadius());
    v.setPivotY(circleRadius());

    return v;
  }

  private static float circleRadius() {
    return App.get().getApplicationContext().getResources().getDimension(R.dimen.fab_side) * 0.5f;
  }




  /**
   * Removes at most the first child carrying the tag that go sets, and reports whether one was
   * found; a null holder gives false.
   */
  public static boolean removeIfExists(ViewGroup mRoot) {
    if (mRoot != null) {
      for (int i = 0; i < mRoot.getChildCount(); i++) {
        if (mRoot.getChildAt(i).getTag() == "circle_splash") {
          mRoot.removeViewAt(i);
          return true;
        }
      }
    }

    return false;
  }




}
