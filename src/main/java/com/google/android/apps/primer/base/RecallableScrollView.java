/*
 * A NestedScrollView that also watches for a fast downward fling begun while scrolled to the top,
 * and then posts a ShouldRecallEvent on the app's global bus. Both touch paths feed the same
 * gesture detector, so a fling is seen whether or not the scroll view intercepts it. Normal
 * scrolling is left as it is.
 */
package com.google.android.apps.primer.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.events.PrimerEvent;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.MathUtil;

public class RecallableScrollView extends NestedScrollView {
    /**
     * A fling counts when its speed exceeds 15% of Env.maxFlingVelocity; with a maximum of 8000
     * px/s, that means faster than 1200 px/s.
     */
    private static final float DOWN_FLING_VELOCITY_PERCENT_THRESH = 0.15f;

    public static class ShouldRecallEvent extends PrimerEvent {
    }

    private boolean startedFromTop;
    private GestureDetectorCompat gestureDetector;

    public RecallableScrollView(Context c, AttributeSet attrs) {
        super(c, attrs);
        gestureDetector = new GestureDetectorCompat(getContext(), new FlingDownDetector());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Decided once per gesture, at the first touch, so scrolling later in the gesture does
            // not change it.
            startedFromTop = getScrollY() == 0;
        }
        gestureDetector.onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    private class FlingDownDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (startedFromTop && isEnabled()) {
                // The direction comes from the angle of the velocity vector, and
                // MathUtil.isAngleDown90 judges whether it points down.
                double a = MathUtil.getAngle(velocityX, velocityY);
                boolean isDown = MathUtil.isAngleDown90((float) a);
                if (isDown) {
                    float thurput = MathUtil.getLength(velocityX, velocityY);
                    float velocityPercentOfMax = thurput / Env.maxFlingVelocity();
                    if (velocityPercentOfMax > DOWN_FLING_VELOCITY_PERCENT_THRESH) {
                        L.v("sending shouldrecallevent");
                        Global.get().bus().post(new ShouldRecallEvent());
                    }
                }
            }
            // Returning false leaves the fling to the scroll view's own handling.
            return false;
        }
    }
}
