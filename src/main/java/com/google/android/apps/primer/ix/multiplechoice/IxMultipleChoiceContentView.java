/*
 * A vertical LinearLayout that serves as the base for one page of the multiple-choice flow; each
 * page slides vertically within its parent. animateIn slides the page from one parent-height below
 * or above to y = 0. animateOut slides it one parent-height off in the opposite direction, then
 * removes it and notifies the caller. Both methods read the parent's height, so the view must
 * already be attached to a ViewGroup.
 */
package com.google.android.apps.primer.ix.multiplechoice;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.Terps;

public class IxMultipleChoiceContentView extends LinearLayout {
    public IxMultipleChoiceContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateIn(boolean goingBack) {
        int direction = goingBack ? -1 : 1;
        // Forward entry starts below: with a parent 800 px tall, forward runs y from 800 to 0 and
        // going back runs it from -800 to 0.
        int routeOffset = direction * ((ViewGroup) getParent()).getHeight();

        setVisibility(VISIBLE);
        ObjectAnimator oa = ObjectAnimator.ofFloat(this, "y",
                routeOffset, 0);
        // The duration is one and a half base durations, truncated to whole milliseconds by the
        // int cast.
        oa.setDuration((int) (1.5 * Constants.baseDuration));
        oa.setInterpolator(Terps.accelerateDecelerate());
        oa.start();
    }

    public void animateOut(boolean goingBack, final OnCompleteListener listener) {
        // The sign is the reverse of animateIn, so an outgoing page moves the same way as the
        // incoming one: forward exits upward to -height, going back exits downward to +height.
        int direction = goingBack ? 1 : -1;
        int routeOffset = direction * ((ViewGroup) getParent()).getHeight();

        ObjectAnimator oa = ObjectAnimator.ofFloat(this, "y", getY(), routeOffset);
        oa.setDuration((int) (1.5 * Constants.baseDuration));
        oa.setInterpolator(Terps.accelerateDecelerate());
        oa.start();
        // Only the end callback does work. Animator.cancel also calls onAnimationEnd, so the view
        // is removed and the listener is notified even when the slide is cut short.
        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                kill();
                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Detaches this view from its parent; subclasses override this to release their own listeners
     * before or after calling it.
     */
    public void kill() {
        ViewUtil.removeView(this);
    }
}
