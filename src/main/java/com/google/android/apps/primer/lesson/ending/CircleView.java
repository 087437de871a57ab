/*
 * Base view for a circle whose radius is driven by a float ValueAnimator. Each frame passes the
 * animated value to setRadius, which stores it and invalidates. onDraw then refreshes the view
 * center and hands the canvas to the subclass's doDraw. Subclasses draw from radius, viewCenterX,
 * viewCenterY, offsetY and whatever paint setPaint last supplied.
 */
package com.google.android.apps.primer.lesson.ending;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.apps.primer.base.OnCompleteListener;

public abstract class CircleView extends View {
    /**
     * Holds only the animator last started through animate(); animators built by makeAnim are not
     * recorded here, so animator() returns null until animate() has run.
     */
    protected Animator currentAnim;
    protected float radius;
    protected float viewCenterX;
    protected float viewCenterY;
    protected float offsetY;
    protected Paint paint;

    public CircleView(Context context) { super(context); }
    public CircleView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void animate(float fromRadius,
                        float toRadius,
                        int durationMs,
                        int delayMs,
                        TimeInterpolator interpolator,
                        final OnCompleteListener listener) {
        currentAnim = makeAnim(fromRadius, toRadius, durationMs, delayMs, interpolator, listener);
        currentAnim.start();
    }

    public Animator animator() {
        return currentAnim;
    }

    protected abstract void doDraw(Canvas canvas);

    /**
     * Every animator this view creates shares this listener, so if two overlap, whichever updates
     * last sets the radius for that frame.
     */
    private final ValueAnimator.AnimatorUpdateListener onAnimUpdate =
            new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float v = (float) animation.getAnimatedValue();
                    setRadius(v);
                }
            };

    /**
     * Builds but does not start the animator, so callers can chain several in an AnimatorSet.
     * Durations and delays are in milliseconds. The listener may be null; it runs from
     * onAnimationEnd, which also fires after a cancel.
     */
    public Animator makeAnim(float fromRadius,
                               float toRadius,
                               int durationMs,
                               int delayMs,
                               TimeInterpolator interpolator,
                               final OnCompleteListener listener) {
        ValueAnimator va = ValueAnimator.ofFloat(fromRadius, toRadius);
        va.setDuration(durationMs);
        va.setStartDelay(delayMs);
        va.setInterpolator(interpolator);
        va.addUpdateListener(onAnimUpdate);
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (null != listener) {
                    listener.onComplete();
                }
            }
        });
        return va;
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        // Recomputed on every draw so doDraw always sees the center for the current size, even
        // after a layout change.
        viewCenterX = getWidth() / 2f;
        viewCenterY = getHeight() / 2f;
        doDraw(c);
    }

    public Paint paint() {
        return paint;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
        invalidate();
    }

    public void setPaint(Paint paint) {
        // No invalidate here, so the new paint shows only on the next redraw, such as one from
        // setRadius.
        this.paint = paint;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

}
