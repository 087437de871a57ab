/*
 * Base for list rows whose appearance is set by applyTransition with a value from 0 to 1, driven
 * by their position in a scrolling container. After inflation the subclass hook runs and the row
 * is set to 0. onContainerScrolled then either plays a one-time 0-to-1 animation when the row
 * first becomes fully visible, or, once that trigger is off, applies the scroll-derived value
 * directly. disableAnimation pins the row at 1 and ignores later scrolls.
 */
package com.google.android.apps.primer.dashboard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.util.general.MathUtil;

public abstract class TransitionListItem extends FrameLayout {

    protected boolean shouldPlayAnim = true;
    protected boolean isAnimDisabled;

    protected abstract void applyTransition(float normal);
    protected abstract void onFinishInflateInternal();

    public TransitionListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        onFinishInflateInternal();

        // set initial state
        applyTransition(0f);
    }

    public void disableTriggeredAnimation() {
        shouldPlayAnim = false;
    }

    public void disableAnimation() {
        isAnimDisabled = true;
        applyTransition(1);
    }

    public void onContainerScrolled(float y, final int containerHeight) {
        if (isAnimDisabled) {
            return;
        }
        // bottom is how far the container's bottom lies below the row's top, e.g. 800 - 700 = 100
        // pixels. It is measured against the row's height and clamped to 0 to 1.
        float bottom = containerHeight;
        float curr = y;
        bottom -= curr;
        float top = 0;
        float bottomEdge = getHeight();
        float val = MathUtil.clamp(MathUtil.normalize(bottom, top, bottomEdge), 0, 1);
        if (shouldPlayAnim) {
            // Until the row is fully revealed nothing is applied, so it keeps its initial state.
            // The flag is cleared before starting so the animation plays only once.
            if (val == 1) {
                shouldPlayAnim = false;
                ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
                anim.setDuration(Constants.baseDuration);
                anim.setStartDelay(Constants.baseDuration / 3);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float val = (float) animation.getAnimatedValue();
                        applyTransition(val);
                    }
                });
                anim.start();
            }
        } else {
            applyTransition(val);
        }
    }

}
