/*
 * Animates a solid circle that grows from a point to cover a container, and the reverse shrink
 * back to a point. forward stores its origin in static fields so reverse can return there when
 * given (-1, -1). Both go through go, which replaces any earlier circle with a fresh tagged view
 * and runs its x, y and scale animators in one AnimatorSet. The circle is removed at the end only
 * in reverse. All state is static, so only one fill per process is tracked at a time.
 */
package com.google.android.apps.primer.util.general;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import androidx.core.view.animation.PathInterpolatorCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.util.AnimUtil;

public class CircleFillFancyAnim {
  private static float startX = 0;
  private static float startY = 0;
  /**
   * One-shot flag: the next reverse call clears it and adds a 6*mult start delay, while forward
   * ignores it.
   */
  public static boolean delayFlag;
  /**
   * Written by makeInkFillCircle as half the fab_side dimension; go reads it only after creating
   * the circle, so that call must come first.
   */
  private static float circleRadius;

  public static Animator forward(final ViewGroup holder, float fromX,
      float fromY, int onColor, OnCompleteListener completeHandler) {
    startX = fromX;
    startY = fromY;
    return go(holder, fromX, fromY, onColor, completeHandler, false);
  }

  public static Animator reverse(final ViewGroup holder, float toX, float toY,
      int onColor, OnCompleteListener completeHandler) {

    // (-1, -1) means return to the last forward origin. With no prior forward call, both stored
    // values are 0.
    if ((toX == -1) && (toY == -1)) {
      toX = startX;
      toY = startY;
    }
    return go(holder, toX, toY, onColor, completeHandler, true);
  }

  private static Animator go(final ViewGroup holder, float fromX, float fromY,
      int onColor, OnCompleteListener completeHandler, final boolean reverse) {
    // Only the first tagged circle found is removed, since removeIfExists returns after one match.
    CircleFillFancyAnim.removeIfExists(holder);
    final View circleFillView = makeInkFillCircle(holder.getContext(), onColor);
    circleFillView.setTag("circle_fill");
    circleFillView.setVisibility(View.VISIBLE);
    holder.addView(circleFillView);

    // View x/y are the top-left corner, so subtracting the radius puts the circle's centre on the
    // given point.
    float beginX = fromX - circleRadius;
    float beginY = fromY - circleRadius;
    float endX = (holder.getWidth() * 0.5f) - circleRadius;
    // The end centre is horizontally centred, at 45% of the height going forward and 33% in
    // reverse.
    float yDest = holder.getHeight() * (reverse ? 0.33f : 0.45f) - circleRadius;

    // Scale at which the circle covers the holder
    float cornerDistance = (float) Math.sqrt(holder.getWidth() * 0.5f
        * (holder.getWidth() * 0.5f) + holder.getHeight() * 0.6f
        * (holder.getHeight() * 0.6f));
    // Example: for a 1080x1920 holder, sqrt(540² + 1152²) ≈ 1272.3, and with a radius of 84 the
    // end scale is about 15.1.
    float endScale = cornerDistance / circleRadius;
    float startScale = 1f;
    Interpolator easeOutFast = PathInterpolatorCompat
        .create(0.25f, 0f, 0.2f, 1f);
    PathInterpolatorCompat.create(0f, 0.25f, 1f, 0.2f);
    Interpolator easeInSlow = PathInterpolatorCompat
        .create(0.45f, 0f, 0.6f, 1f);
    PathInterpolatorCompat.create(0f, 0.45f, 1f, 0.6f);

    AnimatorSet set = new AnimatorSet();

    if (reverse) {
      // The product is truncated to an int before use. For a baseDuration of 1000, mult is 80, so
      // x runs 1680 ms, y 1280 ms and scale 1440 ms.
      float mult = (int) (Constants.baseDuration * 0.08f);
      int xDuration = (int) (21 * mult);
      Interpolator xTerp = easeInSlow;
      ObjectAnimator xmove = AnimUtil.makeAnim(circleFillView,
          "x", endX, beginX, xDuration, xTerp);
      // Places the view at the animation's first value right away, so it does not show at its
      // layout origin during any start delay.
      circleFillView.setX(endX);

      int yDuration = (int) (16 * mult);
      Interpolator yTerp = easeInSlow;
      ObjectAnimator yMove = AnimUtil.makeAnim(circleFillView,
          "y", yDest, beginY, yDuration, yTerp);
      circleFillView.setY(yDest);

      AnimatorSet moveAnim = new AnimatorSet();
      int startDelay = (int) (0 * mult);
      moveAnim.setStartDelay(startDelay);
      moveAnim.playTogether(xmove, yMove);

      int delay = (int) (0 * mult);
      int duration = (int) (18 * mult);
      Interpolator terp = Terps.bez50();
      ObjectAnimator scalex = AnimUtil.makeAnim(circleFillView,
          "scaleX", endScale, startScale, duration, terp);
      ObjectAnimator scaley = AnimUtil.makeAnim(circleFillView,
          "scaleY", endScale, startScale, duration, terp);
      // Starts fully enlarged so the view covers the holder until the shrink begins.
      circleFillView.setScaleX(endScale);
      circleFillView.setScaleY(endScale);
      AnimatorSet scaleAnim = new AnimatorSet();
      scaleAnim.setStartDelay(delay);
      scaleAnim.playTogether(scalex, scaley);
      if (delayFlag) {
        delayFlag = false;
        set.setStartDelay((int) (6 * mult));
      }
      set.playTogether(moveAnim, scaleAnim);

    } else {
      // For a baseDuration of 1000, mult is 100: x moves over 0–1100 ms, y over 500–1100 ms and
      // scale over 600–2100 ms.
      float mult = (int) (Constants.baseDuration * 0.1f);

      int xDelay = (int) (0 * mult);
      int xDuration = (int) (11 * mult);
      Interpolator xTerp = easeInSlow;
      ObjectAnimator xmove = AnimUtil.makeAnim(circleFillView,
          "x", beginX, endX, xDuration, xTerp);
      xmove.setStartDelay(xDelay);
      circleFillView.setX(beginX);

      // Delaying y behind x makes the circle travel sideways before dropping, so its path curves
      // rather than running straight.
      int yDelay = (int) (5 * mult);
      int yDuration = (int) (6 * mult);
      Interpolator yTerp = easeInSlow;
      ObjectAnimator yMove = AnimUtil.makeAnim(circleFillView,
          "y", beginY, yDest, yDuration, yTerp);
      yMove.setStartDelay(yDelay);
      circleFillView.setY(beginY);
      {
        int delay = (int) (6 * mult);
        int duration = (int) (15 * mult);
        Interpolator terp = easeOutFast;
        ObjectAnimator scalex = AnimUtil.makeAnim(circleFillView,
            "scaleX", startScale, endScale, duration, terp);
        scalex.setStartDelay(delay);
        ObjectAnimator scaley = AnimUtil.makeAnim(circleFillView,
            "scaleY", startScale, endScale, duration, terp);
        scaley.setStartDelay(delay);
        set.playTogether(xmove, yMove, scalex, scaley);
      }

    } // -- forward

    // A forward fill stays in the holder and keeps covering it, while a reverse fill is removed;
    // the handler runs after that removal.
    set.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {}
      @Override public void onAnimationRepeat(Animator animation) {}
      @Override public void onAnimationCancel(Animator animation) {}
      @Override public void onAnimationEnd(Animator animation) {
        if (reverse) {
          holder.removeView(circleFillView);
        }
        if (completeHandler != null) {
          completeHandler.onComplete();
        }
      }
    });
    set.start();
    // Returned so the caller can cancel or chain the animation.
    return set;
  }

  private static View makeInkFillCircle(Context context, int color) {
    // The radius comes from the application's resources rather than the passed context, so the
    // circle's diameter equals fab_side.
    circleRadius = App.get().getApplicationContext()
        .getResources()
        .getDimension(R.dimen.fab_side) * 0.5f;
    View inkFillCircle = new View(context);
    // Casting before doubling drops the fraction: a radius of 28.5 gives a size of 56 px.
    ViewGroup.LayoutParams lp =
        new ViewGroup.LayoutParams((int) circleRadius * 2,
            (int) circleRadius * 2);
    inkFillCircle.setLayoutParams(lp);
    inkFillCircle.setVisibility(View.INVISIBLE);
    GradientDrawable drawable = new GradientDrawable(
        GradientDrawable.Orientation.BOTTOM_TOP, new int[] {
            color, color });
    drawable.setCornerRadius(circleRadius);
    inkFillCircle.setBackgroundDrawable(drawable);
    // A centre pivot makes scaling grow the circle around its centre, which the position math
    // above relies on.
    inkFillCircle.setPivotX(circleRadius);
    inkFillCircle.setPivotY(circleRadius);
    return inkFillCircle;
  }

  public static boolean removeIfExists(ViewGroup viewGroup) {
    if (viewGroup != null) {
      for (int i = 0; i < viewGroup.getChildCount(); i++) {
        // Reference equality matches because go sets the same string literal as the tag, and
        // identical literals are the same interned object.
        if (viewGroup.getChildAt(i).getTag() == "circle_fill") {
          viewGroup.removeViewAt(i);
          return true;
        }
      }
    }
    return false;
  }

}
