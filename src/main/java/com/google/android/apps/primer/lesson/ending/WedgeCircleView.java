/*
 * Draws a pie wedge around the inherited center and radius, from startAngle through sweepAngle in
 * degrees. Each setter stores its angle and redraws. animate runs two separate ValueAnimators, one
 * per angle, each with its own range, duration, delay and interpolator, both feeding those
 * setters. The listener is tied only to the sweep animator's end.
 */
package com.google.android.apps.primer.lesson.ending;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.util.AnimUtil;

public class WedgeCircleView extends CircleView {

  private RectF rect = new RectF();
  private float startAngle;
  private float sweepAngle;
  private ValueAnimator startAngleAnim;
  private ValueAnimator sweepAngleAnim;

  public WedgeCircleView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public WedgeCircleView(Context context) {
    super(context);
  }

  public void animate(
      float startValue0,
      float startValue1,
      int startDuration,
      int startDelay,
      TimeInterpolator interpolator,
      float sweepValue0,
      float sweepValue1,
      int sweepDuration,
      int sweepDelay,
      TimeInterpolator sweepInterpolator,
      final OnCompleteListener listener) {
    // Killing the old animator first keeps two animators from writing startAngle at once when
    // animate is called again.
    AnimUtil.kill(startAngleAnim);
    startAngleAnim = ValueAnimator.ofFloat(startValue0, startValue1);
    startAngleAnim.setDuration(startDuration);
    startAngleAnim.setStartDelay(startDelay);
    startAngleAnim.setInterpolator(interpolator);
    startAngleAnim.addUpdateListener(onStartAngleAnimUpdate);

    AnimUtil.kill(sweepAngleAnim);
    sweepAngleAnim = ValueAnimator.ofFloat(sweepValue0, sweepValue1);
    sweepAngleAnim.setDuration(sweepDuration);
    sweepAngleAnim.setStartDelay(sweepDelay);
    sweepAngleAnim.setInterpolator(sweepInterpolator);
    sweepAngleAnim.addUpdateListener(onSweepAngleAnimUpdate);
    // Only the sweep end calls the listener, so with a 500 ms start animation and a 300 ms sweep
    // it fires at 300 ms while the start angle still moves.
    sweepAngleAnim.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        if (listener != null) {
          listener.onComplete();
        }
      }
    });

    startAngleAnim.start();
    sweepAngleAnim.start();
  }

  @Override
  protected void doDraw(Canvas canvas) {
    // The bounds are rebuilt on each draw, so changes to the center or radius between frames take
    // effect at once.
    rect.left = viewCenterX - radius;
    rect.right = viewCenterX + radius;
    rect.top = viewCenterY - radius;
    rect.bottom = viewCenterY + radius;
    // useCenter true closes the arc through the center; e.g. start -90 and sweep 90 fill the
    // top-right quarter, since angles grow clockwise from three o'clock.
    canvas.drawArc(rect, startAngle, sweepAngle, true, paint);
  }

  private final ValueAnimator.AnimatorUpdateListener onStartAngleAnimUpdate =
      new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          setStartAngle((Float) animation.getAnimatedValue());
        }
      };

  public void setStartAngle(float a) {
    startAngle = a;
    invalidate();
  }

  public void setSweepAngle(float a) {
    sweepAngle = a;
    invalidate();
  }

  private final ValueAnimator.AnimatorUpdateListener onSweepAngleAnimUpdate =
      new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          setSweepAngle((Float) animation.getAnimatedValue());
        }
      };
}
