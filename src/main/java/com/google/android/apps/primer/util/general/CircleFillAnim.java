/*
 * Plays a filled circle that grows from a point until it covers the holder (forward) or shrinks
 * back to button size (reverse). The circle is a rounded view sized from the fab_side dimension,
 * tagged and added to the holder, and scaled about its center. startX and startY keep forward's
 * origin, so reverse can pass (-1, -1) to reuse it. Each run first removes an existing tagged
 * circle; forward leaves its circle covering the holder, and reverse removes its circle when done.
 */
package com.google.android.apps.primer.util.general;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.core.Constants;

public class CircleFillAnim {

    public static final int DURATION = Constants.baseDuration;

    private static float startX = 0;
    private static float startY = 0;
    /**
     * Set by makeInkFillCircle on every run, before go() uses it to position and scale.
     */
    private static float circleRadius;

    public static Animator forward(ViewGroup holder, float x, float y, int color, OnCompleteListener completeHandler) {
        startX = x;
        startY = y;
        return go(holder, x, y, color, completeHandler, false);
    }

    public static Animator reverse(ViewGroup holder, float x, float y, int color, OnCompleteListener completeHandler) {
        // Both coordinates equal to -1 mean "reuse the last forward origin".
        if ((x == -1) && (y == -1)) {
            x = startX;
            y = startY;
        }
        return go(holder, x, y, color, completeHandler, true);
    }

    private static Animator go(final ViewGroup holder, float x, float y, int color, final OnCompleteListener completeHandler, final boolean reverse) {
        // Clears the circle left by an earlier run, such as the one a forward fill leaves in
        // place.
        removeIfExists(holder);
        final View circle = makeInkFillCircle(holder.getContext(), color);
        circle.setTag("circle_fill");
        // Offsetting by the radius puts the circle's center at (x, y).
        circle.setX(x - circleRadius);
        circle.setY(y - circleRadius);
        circle.setVisibility(View.VISIBLE);
        holder.addView(circle);

        // The full scale reaches the farthest corner: in a 1000 by 800 holder with x = 200 and y =
        // 100, spans are 800 and 700, len is about 1063, and a 28 radius gives a scale near 38.
        float spanHor = Math.max(x, holder.getWidth() - x);
        float spanVert = Math.max(y, holder.getHeight() - y);
        float len = (float)Math.sqrt(spanHor * spanHor + spanVert * spanVert);
        float scaleFull = len / circleRadius;
        float scaleFrom = reverse ? scaleFull : 1f;
        float scaleTo = reverse ? 1f : scaleFull;
        Interpolator interpolator = reverse ? Terps.decelerate() : Terps.accelerate();

        ObjectAnimator a1 = ObjectAnimator.ofFloat(circle, "scaleX", scaleFrom, scaleTo).setDuration(DURATION);
        a1.setInterpolator(interpolator);
        ObjectAnimator a2 = ObjectAnimator.ofFloat(circle, "scaleY", scaleFrom, scaleTo).setDuration(DURATION);
        a2.setInterpolator(interpolator);
        AnimatorSet set = new AnimatorSet();
        if (reverse) {
            // Reverse sets the full scale at once so the circle covers the holder during the 290
            // ms delay instead of showing at button size.
            circle.setScaleX(scaleFrom);
            circle.setScaleY(scaleFrom);
            set.setStartDelay(290);
        }
        set.play(a1).with(a2);
        set.addListener(new Animator.AnimatorListener() {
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
                // Only reverse removes the circle; a finished forward fill stays on screen.
                if (reverse) {
                    removeIfExists(holder);
                }
                if (completeHandler != null) {
                    completeHandler.onComplete();
                }
            }
        });
        set.start();
        return set;
    }


    private static View makeInkFillCircle(Context context, int color) {
        // The radius is half of fab_side, read from the application's resources.
        circleRadius = App.get().getApplicationContext().getResources().getDimension(R.dimen.fab_side) * 0.5f;

        View v = new View(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams((int)circleRadius * 2, (int)circleRadius * 2);
        v.setLayoutParams(lp);
        v.setVisibility(View.INVISIBLE);

        // Two equal colors give a solid fill, and a corner radius of half the side turns the
        // square into a circle.
        int colors[] = new int[] {color, color};
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        drawable.setCornerRadius(circleRadius);
        v.setBackgroundDrawable(drawable);
        // Pivot at the center so scaling spreads outward from the origin point.
        v.setPivotX(circleRadius);
        v.setPivotY(circleRadius);
        return v;
    }

    /**
     * Removes only the first child carrying the circle tag and reports whether one was removed; a
     * null group returns false.
     */
    public static boolean removeIfExists(ViewGroup viewGroup) {
        if (viewGroup != null) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                if (viewGroup.getChildAt(i).getTag() == "circle_fill") {
                    viewGroup.removeViewAt(i);
                    return true;
                }
            }
        }
        return false;
    }
}
