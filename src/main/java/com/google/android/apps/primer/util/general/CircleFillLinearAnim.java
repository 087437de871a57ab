/*
 * Plays a circular fill reveal inside a ViewGroup. A circle as wide as the fab_side dimension is
 * added at a point and scaled until it covers the farthest corner, or scaled back down and
 * removed. forward() saves its origin in static fields so reverse() can collapse to the same point
 * when given (-1, -1). go() builds both directions, blending the fill color from colorSmall toward
 * colorLarge while scaling, and first removes any earlier tagged circle from the holder.
 */
package com.google.android.apps.primer.util.general;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.core.Constants;

public class CircleFillLinearAnim {
    public static final int DURATION = Constants.baseDuration;
    /**
     * When set, the next run waits 200 ms before starting, and go() clears the flag then, so it
     * applies once.
     */
    public static boolean delayFlag = false;
    /**
     * Half of R.dimen.fab_side, recomputed by each makeInkFillCircle call and read by go() and the
     * color listener.
     */
    private static float circleRadius;
    private static float startX = 0;
    private static float startY = 0;

    /**
     * A square whose corner radius is half its side draws as a circle. The pivot at its center
     * makes scaling grow around the touch point, and the view starts invisible.
     */
    private static View makeInkFillCircle(Context context, final int color) {
        circleRadius = App.get().getApplicationContext().getResources().getDimension(R.dimen.fab_side) * 0.5f;
        View v = new View(context);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                (int) (circleRadius + circleRadius),
                (int) (circleRadius + circleRadius));
        v.setLayoutParams(params);
        v.setVisibility(View.INVISIBLE);
        PaintDrawable p = new PaintDrawable(color);
        p.setCornerRadius(circleRadius);
        v.setBackgroundDrawable(p);
        v.setPivotX(circleRadius);
        v.setPivotY(circleRadius);
        return v;
    }

    /**
     * Removes the first tagged child and reports whether one was removed. A null holder gives
     * false.
     */
    public static boolean removeIfExists(ViewGroup holder) {
        if (holder == null) {
            return false;
        }
        for (int i = 0; i < holder.getChildCount(); i += 1) {
            View v = holder.getChildAt(i);
            if (v.getTag() == "circle_fill") {
                holder.removeViewAt(i);
                return true;
            }
        }
        return false;
    }

    public static Animator forward(final ViewGroup holder, float x, float y, int colorSmall, int colorLarge, OnCompleteListener completeHandler) {
        CircleFillLinearAnim.startX = x;
        CircleFillLinearAnim.startY = y;
        return go(holder, x, y, colorSmall, colorLarge, completeHandler, false);
    }

    private static Animator go(final ViewGroup holder, float x, float y, final int colorSmall, final int colorLarge, OnCompleteListener completeHandler, final boolean reverse) {
        removeIfExists(holder);
        final View circle = makeInkFillCircle(holder.getContext(), colorSmall);
        circle.setTag("circle_fill");

        // Offsetting by the radius puts the circle's center on (x, y).
        final float posY = y - circleRadius;
        final float posX = x - circleRadius;
        circle.setX(posX);
        circle.setY(posY);
        circle.setVisibility(View.VISIBLE);
        holder.addView(circle);

        float h = holder.getHeight();
        float w = holder.getWidth();
        // The distance to the farthest corner sets the final scale. E.g. a 400x800 holder touched
        // at (100, 200) gives tx 300 and ty 600, so dist ≈ 670.8, and with a 28px radius scaleF ≈
        // 23.96.
        double tx = Math.max(x, w - x);
        double ty = Math.max(y, h - y);
        double dist = Math.hypot(tx, ty);
        float scaleF = (float) dist / circleRadius;

        final float beginScale, endScale;
        // Forward grows from 1 to scaleF, and reverse shrinks from scaleF back to 1.
        beginScale = (reverse) ? scaleF : 1;
        endScale = (reverse) ? 1 : scaleF;

        final Interpolator terp = (reverse) ? Terps.decelerate() : Terps.accelerate();

        Animator scaleX, scaleY;
        ObjectAnimator v;

        scaleX = v = ObjectAnimator.ofFloat(circle, "scaleX", beginScale, endScale);

        v.setDuration(DURATION);
        v.setInterpolator(terp);
        v = ObjectAnimator.ofFloat(circle, "scaleY", beginScale, endScale);
        scaleY = v.setDuration(DURATION);
        v.setInterpolator(terp);

        // This value only drives the color blend, not the view's alpha: 0 gives colorSmall and 1
        // gives colorLarge. When both colors are equal no listener is added and the color stays
        // fixed.
        ValueAnimator alpha = ValueAnimator.ofFloat((reverse) ? 1 : 0, (reverse) ? 0 : 1);
        alpha.setDuration(DURATION);
        alpha.setInterpolator(Terps.linear());

        if (colorSmall != colorLarge) {
            alpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float f = (float) animation.getAnimatedValue();
                    int c = MathUtil.lerpColor(colorSmall, colorLarge, f);
                    PaintDrawable drawable = new PaintDrawable(c);
                    drawable.setCornerRadius(circleRadius);
                    circle.setBackgroundDrawable(drawable);
                }
            });
        }

        AnimatorSet set = new AnimatorSet();
        // Setting the starting scale now means the circle is drawn at full size before the first
        // animation frame.
        if (reverse) {
            circle.setScaleX(beginScale);
            circle.setScaleY(beginScale);
        }

        set.play(scaleX).with(scaleY).with(alpha);
        // one-time start delay of 200 ms when requested
        if(delayFlag){
            delayFlag = false;
            set.setStartDelay(200);
        }
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only reverse removes the circle at the end. After forward it stays in the holder
                // until the next run or removeIfExists.
                if (reverse) {
                    holder.removeView(circle);
                }
                if (completeHandler != null) {
                    completeHandler.onComplete();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();

        return set;
    }

    public static Animator reverse(ViewGroup holder, float x, float y, int colorSmall, int colorLarge, OnCompleteListener completeHandler) {
        // (-1, -1) means reuse the origin stored by the last forward() call.
        if (x == -1 && y == -1) {
            x = startX;
            y = startY;
        }
        return go(holder, x, y, colorSmall, colorLarge, completeHandler, true);
    }
}
