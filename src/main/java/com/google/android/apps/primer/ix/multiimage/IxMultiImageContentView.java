/*
 * Base layout for the full-screen panels of the multi-image exercise, sliding them vertically
 * inside their parent. animateIn brings the panel up from the parent's bottom edge to y 0.
 * animateOut carries the panel above the parent's top edge and then removes it from the hierarchy
 * through kill. Subclasses override kill to release their own listeners, then call up to this one.
 */
package com.google.android.apps.primer.ix.multiimage;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.Terps;

public class IxMultiImageContentView extends LinearLayout {

    public IxMultiImageContentView(Context context) {
        super(context);
    }

    public IxMultiImageContentView(Context context, AttributeSet attrib) {
        super(context, attrib);
    }

    public void animateIn() {
        float srcY = ((ViewGroup) getParent()).getHeight();
        setVisibility(VISIBLE);
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "y", srcY, 0f);
        anim.setDuration((int)(Constants.baseDuration * 1.5));
        anim.setInterpolator(Terps.accelerateDecelerate());
        anim.start();
    }

    public void animateOut() {
        // Negating the parent height places the panel fully above the parent; for example, a 1200
        // px parent gives a target y of -1200.
        float destY = ((ViewGroup) getParent()).getHeight() * -1;
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "y", getY(), destY);
        anim.setDuration((int)(Constants.baseDuration * 1.5));
        anim.setInterpolator(Terps.accelerateDecelerate());
        anim.start();
        anim.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animator) {
            }

            public void onAnimationCancel(Animator animator) {
            }

            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
                // The view is removed only after the slide finishes, so it stays visible for the
                // whole exit.
                kill();
            }
        });
    }

    public void kill() {
        ViewUtil.removeView(this);
    }
}
