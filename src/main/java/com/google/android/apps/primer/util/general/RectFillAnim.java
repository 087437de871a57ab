/*
 * Animates a colored rectangle that grows from a horizontal band of a holder until it fills the
 * holder, or in reverse shrinks back to the band and fades out. go reuses a child tagged
 * "rect_fill" or inflates one. It then plays a short wait, a fade of the rect and its two drop
 * shadows, and a resize driven by a value from 0 to 1. Forward fades before resizing, and reverse
 * resizes before fading. The holder's child clipping is off during the run and is reset at the end
 * from a static saved value, and a reverse run removes the rect afterwards.
 */
package com.google.android.apps.primer.util.general;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Build;
import androidx.core.view.animation.PathInterpolatorCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;

public class RectFillAnim {

  /**
   * Every go call overwrites this shared value, so the value restored at the end comes from the
   * latest call. Before API 18 getClipChildren does not exist, and true is assumed.
   */
  private static boolean wasHolderClipChildren;
  /**
   * When set by a caller, the top shadow stays at alpha 0 in both directions, and the flag stays
   * set for later calls until changed.
   */
  public static boolean noTopDropShadow;


  public static Animator forward(ViewGroup holder, float originY, float height, int color, final OnCompleteListener completeHandler) {
    return go(holder, originY, height, color, completeHandler, false);
  }

  public static Animator reverse(ViewGroup holder, float originY, float height, int color, final OnCompleteListener completeHandler) {
    return go(holder, originY, height, color, completeHandler, true);
  }

  public static Animator go(final ViewGroup holder, final float originY, final float height, int color, final OnCompleteListener completeHandler, final boolean isReverse) {

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      wasHolderClipChildren = holder.getClipChildren();
    } else {
      wasHolderClipChildren = true;
    }

    holder.setClipChildren(false);

    final ViewGroup rect = findRectIn(holder);
    // A reverse call normally finds the rect left in place by a forward run, so that run's
    // position and size become its starting point.
    final ViewGroup thisRect = rect == null ? (ViewGroup) ViewUtil.inflateAndAdd(holder, R.layout.rect_for_anim) : rect;
    thisRect.setTag("rect_fill");
    thisRect.setBackgroundColor(color);

    // Nexus 6 only: hardware layer for the reverse anim, none for the forward anim
    if (Build.MODEL.toLowerCase().equals("nexus 6")) {
      if (isReverse) {
        thisRect.setLayerType(View.LAYER_TYPE_HARDWARE, null);
      } else {
        thisRect.setLayerType(View.LAYER_TYPE_NONE, null);
      }
    }

    // Forward takes the rect to alpha 1, the lower shadow to 0.45 and the upper shadow to 0.15,
    // and reverse runs the same values back to 0.
    final float ALPHA_FROM = !isReverse ? 0f : 1f;
    final float ALPHA_TO = !isReverse ? 1f : 0f;
    final float BELOW_FROM = !isReverse ? 0f : 0.45f;
    final float BELOW_TO = !isReverse ? 0.45f : 0f;
    final float ABOVE_FROM = !isReverse ? 0f : 0.15f;
    final float ABOVE_TO = !isReverse ? 0.15f : 0f;

    float from, to, rFrom, rTo;

    // set up drop shadows & alpha
    rFrom = ABOVE_FROM;
    rTo = ABOVE_TO;
    if (noTopDropShadow) {
      rFrom = 0f;
      rTo = 0f;
    }
    thisRect.setAlpha(ALPHA_FROM);
    thisRect.findViewById(R.id.drop_shadow_above).setAlpha(rFrom);
    thisRect.findViewById(R.id.drop_shadow_below).setAlpha(BELOW_FROM);

    // set up dimensions, for forward anim
    if (!isReverse) {
      // Only forward places the band at originY, with the holder's width and the given height,
      // before it becomes visible.
      thisRect.setY(originY);
      ViewUtil.setDimensions(thisRect, holder.getWidth(), height);
    }

    // wait a frame
    Animator waitAnim = AnimUtil.animateDummy(1, true, null);
    waitAnim.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // Y is set to originY once the wait ends, in both directions.
        thisRect.setY(originY);
      }

      @Override
      public void onAnimationCancel(Animator animation) {
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });

    // fade anim
    from = ALPHA_FROM;
    to = ALPHA_TO;
    int fadeDuration = (int) (Constants.baseDuration * 0.66);
    ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(thisRect, "alpha", from, to);
    // Forward fades in with a decelerating curve, and reverse fades out with an accelerating one.
    fadeAnim.setInterpolator(!isReverse ? Terps.decelerate() : Terps.accelerate());
    fadeAnim.setDuration(fadeDuration);

    ObjectAnimator dropShadowFadeAnim = ObjectAnimator.ofFloat(thisRect.findViewById(R.id.drop_shadow_above), "alpha", rFrom, rTo);
    dropShadowFadeAnim.setInterpolator(Terps.decelerate());
    dropShadowFadeAnim.setDuration(fadeDuration);

    ObjectAnimator dropShadowFadeAnim2 = ObjectAnimator.ofFloat(thisRect.findViewById(R.id.drop_shadow_below), "alpha", BELOW_FROM, BELOW_TO);
    dropShadowFadeAnim2.setInterpolator(Terps.decelerate());
    dropShadowFadeAnim2.setDuration(fadeDuration);

    AnimatorSet fadeInAnimSet = new AnimatorSet();
    fadeInAnimSet.playTogether(fadeAnim, dropShadowFadeAnim, dropShadowFadeAnim2);


    int resizeDuration = (int) (Constants.baseDuration * 1f);
    ValueAnimator resizeAnim;

    Interpolator terp = PathInterpolatorCompat.create(0.36f, 0.68f, 0.20f, 1.00f);

    // Forward resizes over three quarters of baseDuration, and reverse uses the full baseDuration.
    if (!isReverse) {
      resizeAnim = ValueAnimator.ofFloat(0f, 1f);
      resizeAnim.setStartDelay((int) (resizeDuration * 0f));
      resizeAnim.setDuration((int) (resizeDuration * 0.75f));
      resizeAnim.setInterpolator(terp);
    } else {
      resizeAnim = ValueAnimator.ofFloat(1f, 0f);
      resizeAnim.setDuration((int) (Constants.baseDuration * 1f));
      resizeAnim.setInterpolator(terp);
    }

    final float yFrom = originY;
    final float yTo = 0;
    // The bottom edge moves from originY + height to the holder's height while the top moves from
    // originY to 0.
    final float rectHeightFrom = originY + height;
    final float rectHeightTo = holder.getHeight();

    resizeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float u = (Float) animation.getAnimatedValue();
        float y = MathUtil.lerp(u, yFrom, yTo);
        // Height is the interpolated bottom minus the interpolated top. With originY 200, height
        // 100 and a 1000 px holder, u = 0.5 gives y 100 and h 650 - 100 = 550, so the rect spans
        // 100 to 650, and u = 1 fills the holder.
        float h = MathUtil.lerp(u, rectHeightFrom, rectHeightTo) - y;
        thisRect.setY(y);
        ViewUtil.setHeight(thisRect, h);
      }
    });


    AnimatorSet anim = new AnimatorSet();
    // Reverse shrinks while still opaque and fades afterwards, while forward fades in first and
    // then grows.
    if (isReverse) {
      anim.playSequentially(waitAnim, resizeAnim, fadeInAnimSet);
    } else {
      anim.playSequentially(waitAnim, fadeInAnimSet, resizeAnim);
    }

    anim.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }

      @Override
      public void onAnimationCancel(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        if (holder != null) {
          holder.setClipChildren(wasHolderClipChildren);
        }
        // Only a reverse run removes the rect, and a forward run leaves it in place for a later
        // reverse.
        if (isReverse) {
          removeFromIfExists(holder);
        }
        if (completeHandler != null) {
          completeHandler.onComplete();
        }
      }
    });

    anim.start();

    return anim;
  }


  public static void removeFromIfExists(ViewGroup holder) {
    if (holder != null) {
      // Removes the first rect_fill child found, and a null holder is skipped.
      ViewUtil.removeView(findRectIn(holder));
    }
  }

  /**
   * Returns the first child tagged by go, or null when there is none, and the holder must not be
   * null.
   */
  private static ViewGroup findRectIn(ViewGroup holder) {
    for (int i = 0; i < holder.getChildCount(); i++) {
      if (holder.getChildAt(i).getTag() == "rect_fill") {
        return (ViewGroup) holder.getChildAt(i);
      }
    }
    return null;
  }


}
