/*
 * Animates a coloured overlay view inside a holder ViewGroup, either growing it from a given
 * rectangle to fill the holder or shrinking it back, and can also show or fade a full-size
 * overlay. Every entry point goes through initRect, so repeat calls reuse the tagged overlay
 * instead of adding another. go chains a fade animation and a grow animation whose updates call
 * setGrowAnimValue to set position, size and blended colour; the reverse run removes the overlay
 * when it ends.
 */
package com.google.android.apps.primer.util.general;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.core.graphics.ColorUtils;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.base.SRect;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;

import java.util.Arrays;
import java.util.List;

public class NewRectFillAnim {
  /**
   * findRectIn compares tags with == against this exact String object, so it only finds views that
   * were tagged through initRect.
   */
  private static final String RECT_TAG = "rect_fill";

  public static ViewGroup fadeInFullSizeRect(final ViewGroup overlayHolder, int color, OnCompleteListener onComplete) {
    ViewGroup rect = initRect(overlayHolder);

    ViewUtil.setDimensions(rect, overlayHolder.getWidth(), overlayHolder.getHeight());
    rect.setBackgroundColor(color);
    rect.setAlpha(0);
    // The overlay starts transparent at full holder size and fades to opaque over the base
    // duration; onComplete is passed on to AnimUtil.fadeIn.
    AnimUtil.fadeIn(rect, Constants.baseDuration, 0, onComplete);
    return rect;
  }

  private static ViewGroup findRectIn(ViewGroup overlayHolder) {
    for (int i = 0; i < overlayHolder.getChildCount(); i++) {
      if (overlayHolder.getChildAt(i).getTag() == RECT_TAG) {
        return (ViewGroup) overlayHolder.getChildAt(i);
      }
    }
    return null;
  }

  public static Animator go(final ViewGroup overlayHolder, final SRect rect,
                            final int startColor, final int endColor,
                            final boolean isReverse, final OnCompleteListener onComplete) {
    // rect is converted into the holder's local coordinates before it serves as the start or end
    // of the grow.
    rect.fromGlobalToLocal(overlayHolder);

    final ViewGroup s = initRect(overlayHolder);

    // The first frame is applied before the animators start, so the overlay already has its
    // starting geometry and colour, including during the fade that leads a forward run.
    setGrowAnimValue(isReverse ? 1 : 0, overlayHolder, s, rect, startColor, endColor, isReverse);

    ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(s, "alpha", isReverse ? 1 : 0, isReverse ? 0 : 1);
    fadeAnim.setInterpolator(isReverse ?
            Terps.linear() :
            new DecelerateInterpolator(3f));
    fadeAnim.setDuration((int) (Constants.baseDuration * .66));

    ValueAnimator growAnim = ValueAnimator.ofFloat(isReverse ? 1 : 0, isReverse ? 0 : 1);
    // Forward runs fade in for 0.66 of the base duration with strong deceleration, then grow for
    // 1.25 of it. Reverse runs shrink over the base duration, then fade out linearly.
    growAnim.setDuration((int) (Constants.baseDuration * (isReverse ? 1f : 1.25f)));
    growAnim.setInterpolator(PathInterpolatorCompat.create(.36f, .68f, .2f, 1));
    growAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float v = (float) animation.getAnimatedValue();
        setGrowAnimValue(v, overlayHolder, s, rect, startColor, endColor, isReverse);
      }
    });

    // Order matters: going forward, the overlay must appear at the rect before it grows; in
    // reverse, it shrinks back to the rect before it fades.
    List<Animator> aa = isReverse ? Arrays.asList((Animator) growAnim, fadeAnim) : Arrays.asList((Animator) fadeAnim, growAnim);

    final AnimatorSet set = new AnimatorSet();
    set.playSequentially(aa);
    set.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        if (isReverse) {
          // Only the reverse run removes the overlay; after a forward run it stays, filling the
          // holder, until a later reverse or removal.
          NewRectFillAnim.removeOverlayIfExists(overlayHolder);
        }
        if (onComplete != null) {
          onComplete.onComplete();
        }
      }
    });
    set.start();

    return set;
  }

  private static ViewGroup initRect(ViewGroup overlayHolder) {
    ViewGroup s = findRectIn(overlayHolder);
    if (s == null) {
      // No overlay exists yet, so one is inflated from the layout and tagged so later calls can
      // find it.
      s = (ViewGroup) ViewUtil.inflateAndAdd(overlayHolder, R.layout.rect_for_anim);
      s.setTag(RECT_TAG);
    } else {
      // Removing and re-adding moves the existing overlay to the last child position, so it draws
      // above any siblings added since.
      overlayHolder.removeView(s);
      overlayHolder.addView(s);
    }
    return s;
  }

  public static void removeOverlayIfExists(ViewGroup overlayHolder) {
    if (overlayHolder == null) {
      return;
    }
    ViewUtil.removeView(findRectIn(overlayHolder));
  }

  private static void setGrowAnimValue(float v, ViewGroup overlayHolder, View s, SRect rect, int startColor, int endColor, boolean isReverse) {
    // y
    float y = MathUtil.lerp(v, rect.y, 0);
    float y2 = MathUtil.lerp(v, rect.y + rect.height, overlayHolder.getHeight());
    s.setY(y);
    float height = y2 - y;
    ViewUtil.setHeight(s, height);

    // x
    float x = MathUtil.lerp(v, rect.x, 0);
    float x2 = MathUtil.lerp(v, rect.x + rect.width, overlayHolder.getWidth());
    s.setX(x);
    float width = x2 - x;
    ViewUtil.setWidth(s, width);

    // The colour blend uses a curved fraction: forward, v squared keeps the colour near startColor
    // while the overlay grows (0.25 at v = 0.5); in reverse, the square root keeps it near
    // endColor until late in the shrink (about 0.71 at v = 0.5).
    s.setBackgroundColor(ColorUtils.blendARGB(startColor, endColor, (float) Math.pow(v, isReverse ? .5 : 2d)));
  }

  public static ViewGroup showFullSizeRect(ViewGroup overlayHolder, int color) {
    ViewGroup rect = NewRectFillAnim.initRect(overlayHolder);

    ViewUtil.setDimensions(rect, overlayHolder.getWidth(), overlayHolder.getHeight());
    rect.setBackgroundColor(color);
    // Visibility and alpha are forced to shown and opaque at once, with no animation, whatever
    // state an earlier fade left them in.
    rect.setVisibility(View.VISIBLE);
    rect.setAlpha(1);
    return rect;
  }

  public static void showFullSizeRectAndFadeOut(ViewGroup overlayHolder, int color) {
    // The overlay appears at full size and colour immediately, then AnimUtil.fadeOut fades it
    // using that method's own defaults.
    AnimUtil.fadeOut(showFullSizeRect(overlayHolder, color));
  }

  public static void showFullSizeRectAndFadeOut(ViewGroup overlayHolder, int color,
                                                int duration, final OnCompleteListener onComplete) {
    AnimUtil.fadeOut(showFullSizeRect(overlayHolder, color), duration, 0, onComplete);
  }

}
