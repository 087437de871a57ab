/*
 * Static helpers that build, and usually start, Android property and value animators for views:
 * alpha fades, background color and background alpha, height, width, scale, vertical full-screen
 * slides, timer-only animators, and paired show and hide slides. Short overloads fill in defaults
 * such as Constants.baseDuration, a linear or accelerate interpolator, zero delay and no listener,
 * then call the full version. A delayStart flag returns an unstarted animator that the caller can
 * start or combine later. makeAnim only builds an animator, while animateProperty and the fade
 * helpers start it at once. Completion callbacks run from onAnimationEnd, which cancel also
 * reaches, and kill drops the listeners before cancelling so those callbacks are skipped.
 */
package com.google.android.apps.primer.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import androidx.core.graphics.ColorUtils;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.BlockableFrameLayout;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.general.Terps;

public class AnimUtil {

    /**
     * Slide distance used by the full-screen show and hide helpers, converted to pixels with
     * Env.dpToPx on each call.
     */
    private static final int ANIM_DISTANCE_DP = 55;

    /**
     * Animates only the alpha byte of a background color and keeps its RGB. On each frame the
     * value is scaled to 0..255 and truncated: color 0xFF336699 at 0.5 gives 127, so the
     * background becomes 0x7F336699. fromAlpha and toAlpha are expected to lie within 0..1.
     */
    public static ValueAnimator animateBackgroundAlpha(final View v, final int color, float fromAlpha, float toAlpha, int duration, boolean delayStart) {
        ValueAnimator anim = ValueAnimator.ofFloat(fromAlpha, toAlpha);
        anim.setDuration(duration);
        anim.setInterpolator(Terps.linear());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            // Masking clears the source alpha, so adding the shifted frame alpha fills only the
            // top byte.
            final int rgb = color & 0x00FFFFFF;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alphaF = (Float) animation.getAnimatedValue();
                int alphaI = (int) (alphaF * 0xFF);

                int c = (alphaI << 24) + rgb;
                v.setBackgroundColor(c);
            }
        });
        if (!delayStart) {
            anim.start();
        }
        return anim;
    }

    public static ValueAnimator animateBackgroundColor(final View v, final int startColor, final int endColor, int duration) {
        return animateBackgroundColor(v, startColor, endColor, duration, false);
    }

    /**
     * Animates a value that nothing reads; only its duration matters, so it serves as a timer.
     */
    public static ValueAnimator animateDummy(int millis) {
        ValueAnimator anim = ValueAnimator.ofFloat(0, 1f);
        anim.setDuration(millis);
        anim.start();
        return anim;
    }

    public static ValueAnimator animateHeight(final View v, float startHeight, float endHeight, int duration, Interpolator terp) {
        return animateHeight(v, startHeight, endHeight, duration, terp, false);
    }

    /**
     * Builds the animator through makeAnim and starts it immediately; the returned animator can
     * still be cancelled or given more listeners.
     */
    public static ObjectAnimator animateProperty(View view, String propertyName, float startVal, float endVal, int duration, int startDelay, Interpolator terp, OnCompleteListener onCompleteListener) {
        ObjectAnimator anim = makeAnim(view, propertyName, startVal, endVal, duration, startDelay, terp, onCompleteListener);
        anim.start();
        return anim;
    }

    public static AnimatorSet animateScale(View v, float startScale, float endScale, int duration, int delay, Interpolator terp) {
        return animateScale(v, startScale, endScale, duration, delay, terp, false);
    }

    public static Animator animateVerticalFullScreen(View v, boolean in, boolean up) {
        return animateVerticalFullScreen(v, in, up, Constants.baseDuration125Percent, null, null);
    }

    /**
     * Animates from the view's current laid-out width to endWidth, writing the rounded value into
     * the view's LayoutParams on each frame. Passing the same params object back to
     * setLayoutParams triggers a new layout pass.
     */
    public static ValueAnimator animateWidth(final View v, float endWidth, int duration, Interpolator terp) {
        ValueAnimator anim = ValueAnimator.ofFloat(v.getWidth(), endWidth);
        anim.setDuration(duration);
        anim.setInterpolator(terp);
        anim.start();

        final ViewGroup.LayoutParams lp = v.getLayoutParams();
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float width = (Float) animation.getAnimatedValue();
                lp.width = Math.round(width);
                v.setLayoutParams(lp);
            }
        });
        return anim;
    }

    public static ObjectAnimator fadeIn(View view) {
        return fadeIn(view, Constants.baseDuration, 0, null);
    }

    public static ObjectAnimator fadeOut(View view) {
        return fadeOut(view, Constants.baseDuration, 0, Terps.linear(), null);
    }

    /*
     * Fades a view to endAlpha over a duration. Also sets view visibility to visible
     */
    public static ObjectAnimator fadeTo(View view, float endAlpha, int duration) {
        view.setVisibility(View.VISIBLE);
        // Starts from the view's current alpha, so a fade that was interrupted midway continues
        // without a jump.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), endAlpha);
        anim.setDuration(duration);
        anim.setInterpolator(Terps.linear());
        anim.start();
        return anim;
    }

    /**
     * Makes both views visible and, when animate is set, slides them up while fading them in.
     * Returns null when not animating.
     */
    public static Animator showFullScreenView(View viewA, View viewB, boolean animate) {
        viewA.setVisibility(View.VISIBLE);
        viewB.setVisibility(View.VISIBLE);
        // Without animation the final state is set directly: viewA at y 0 and both views fully
        // opaque.
        if (!animate) {
            viewA.setY(0);
            viewA.setAlpha(1);
            viewB.setAlpha(1);
            return null;
        }

        // Both views start transparent, so they do not show at full alpha during the 50 ms start
        // delay.
        viewA.setAlpha(0);
        viewB.setAlpha(0);

        final int duration = Constants.baseDuration;
        // Despite the name, this holds pixels: 55 dp converted by Env.dpToPx.
        final float dp = Env.dpToPx(ANIM_DISTANCE_DP);
        AnimatorSet set = new AnimatorSet();
        AnimatorSet aAnim = AppUtil.makeSlideUpFadeInAnim(viewA, 0, duration, dp);
        // viewB gets the pixel offset of a dimension resource as the second argument, where viewA
        // gets 0.
        AnimatorSet bAnim = AppUtil.makeSlideUpFadeInAnim(viewB, viewA.getContext().getResources().getDimensionPixelOffset(R.dimen.minicourse_detail_list_margin_top), duration, dp);
        set.setStartDelay(50);
        set.playTogether(aAnim, bAnim);
        set.start();
        return set;
    }

    /**
     * A null animator counts as not running.
     */
    public static boolean isRunning(Animator anim) {
        return anim != null && anim.isRunning();
    }

    /**
     * Listeners are removed first because cancel also triggers onAnimationEnd. Without this,
     * completion callbacks such as fadeOut's hide step would still run. A null animator is
     * ignored.
     */
    public static void kill(Animator anim) {
        if (anim == null) return;
        anim.removeAllListeners();
        anim.cancel();
    }

    /**
     * Returns an unstarted animator with the base duration and linear timing.
     */
    public static ObjectAnimator makeAnim(View view, String propertyName, float startVal, float endVal) {
        return makeAnim(view, propertyName, startVal, endVal, Constants.baseDuration, Terps.linear());
    }

    /**
     * Animates a 0..1 ratio and blends the two ARGB colors on each frame, alpha included; a ratio
     * of 0.5 between opaque black and opaque white gives mid gray.
     */
    public static ValueAnimator animateBackgroundColor(final View v, final int startColor, final int endColor, int duration, boolean delayStart) {
        ValueAnimator anim = ValueAnimator.ofFloat(0, 1f);
        anim.setDuration(duration);

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (float) animation.getAnimatedValue();
                int blendColor = ColorUtils.blendARGB(startColor, endColor, ratio);
                v.setBackgroundColor(blendColor);
            }
        });
        if (!delayStart) {
            anim.start();
        }
        return anim;
    }

    /**
     * Writes the rounded pixel height into the view's LayoutParams on each frame. With delayStart
     * true, the caller must start the returned animator, or the height never changes.
     */
    public static ValueAnimator animateHeight(final View v, float startHeight, float endHeight, int duration, Interpolator terp, boolean delayStart) {
        ValueAnimator anim = ValueAnimator.ofFloat(startHeight, endHeight);
        anim.setDuration(duration);
        anim.setInterpolator(terp);
        if (!delayStart) {
            anim.start();
        }

        final ViewGroup.LayoutParams lp = v.getLayoutParams();
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float height = (Float) animation.getAnimatedValue();
                lp.height = Math.round(height);
                v.setLayoutParams(lp);
            }
        });
        return anim;
    }

    /**
     * Scales X and Y with the same duration and interpolator. The delay is set on the AnimatorSet,
     * so it applies to both at once, and with delayStart true the set is returned unstarted.
     */
    public static AnimatorSet animateScale(View v, float startScale, float endScale, int duration, int delay, Interpolator terp, boolean delayStart) {
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(v, "scaleX", startScale, endScale);
        scaleXAnim.setDuration(duration);
        scaleXAnim.setInterpolator(terp);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(v, "scaleY", startScale, endScale);
        scaleYAnim.setDuration(duration);
        scaleYAnim.setInterpolator(terp);
        AnimatorSet set = new AnimatorSet();
        set.setStartDelay(delay);
        set.play(scaleXAnim).with(scaleYAnim);
        if (!delayStart) {
            set.start();
        }
        return set;
    }

    /**
     * Slides a view by one display height using its y property. Going in, it moves from one height
     * below (fromBottom) or above to y 0; with a 1920 px display that is 1920 to 0. Going out, it
     * moves from the current y by one height, upward when fromBottom, so y 0 goes to -1920, and
     * the view is set GONE at the end.
     */
    public static Animator animateVerticalFullScreen(View v, boolean in, boolean fromBottom, int duration, Interpolator terp, OnCompleteListener onComplete) {
        if (in) {
            // An entering view is made visible and opaque first, since it may have been left GONE
            // or transparent.
            v.setVisibility(View.VISIBLE);
            v.setAlpha(1);
        }
        // A null interpolator falls back to Terps.bez33().
        terp = terp == null ? Terps.bez33() : terp;
        float s;
        float e;
        float height = Env.displayHeight();
        if (in) {
            s = fromBottom ? height : -height;
            e = 0;
        } else {
            s = v.getY();
            e = fromBottom ? s - height : s + height;
        }
        ObjectAnimator anim = makeAnim(v, "y", s, e, duration, terp);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!in) {
                    v.setVisibility(View.GONE);
                }
                if (onComplete != null) {
                    onComplete.onComplete();
                }

            }
        });
        anim.start();
        return anim;
    }

    public static ObjectAnimator fadeIn(View view, int duration) {
        return fadeIn(view, duration, 0, null);
    }

    public static ObjectAnimator fadeOut(View view, int duration) {
        return fadeOut(view, duration, 0, Terps.linear(), null);
    }

    /**
     * The base builder: it sets the interpolator, duration and start delay but does not start the
     * animator, so callers can place it in a set. An end listener is added only when a completion
     * listener is given.
     */
    public static ObjectAnimator makeAnim(View view, String propertyName, float startVal, float endVal, int duration, int startDelay, Interpolator terp, OnCompleteListener onCompleteListener) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, propertyName, startVal, endVal);
        anim.setInterpolator(terp);
        anim.setDuration(duration);
        anim.setStartDelay(startDelay);
        if (onCompleteListener != null) {
            final OnCompleteListener cb = onCompleteListener;
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    cb.onComplete();
                }
            });
        }
        return anim;
    }

    public static ObjectAnimator fadeIn(View view, int durMs, int delayMs) {
        return fadeIn(view, durMs, delayMs, null);
    }

    public static ObjectAnimator fadeOut(View view, int durMs, int delayMs) {
        return fadeOut(view, durMs, delayMs, Terps.linear(), null);
    }

    /**
     * The cast to int means durations beyond the int range do not keep their value.
     */
    public static ValueAnimator animateDummy(long millis, OnCompleteListener cb) {
        return animateDummy((int) millis, false, cb);
    }

    /**
     * The completion listener runs on end, including after a plain cancel; use kill to stop the
     * animator without the callback.
     */
    public static ValueAnimator animateDummy(int millis, boolean delayStart, OnCompleteListener onCompleteListener) {
        ValueAnimator anim = ValueAnimator.ofFloat(0, 1f);
        anim.setDuration(millis);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onCompleteListener != null) {
                    onCompleteListener.onComplete();
                }
            }
        });
        if (!delayStart) {
            anim.start();
        }
        return anim;
    }

    /**
     * The shorter fade-in overloads end up here and use an accelerate interpolator.
     */
    public static ObjectAnimator fadeIn(View view, int duration, int delay, OnCompleteListener onCompleteListener) {
        return fadeIn(view, duration, delay, Terps.accelerate(), onCompleteListener);
    }

    public static ObjectAnimator fadeOut(View view, int duration, int delay, OnCompleteListener onCompleteListener) {
        return fadeOut(view, duration, delay, Terps.linear(), onCompleteListener);
    }

    public static ObjectAnimator makeAnim(View view, String propertyName, float startVal, float endVal, int duration, Interpolator terp) {
        return makeAnim(view, propertyName, startVal, endVal, duration, terp, null);
    }

    public static ObjectAnimator makeAnim(View view, String propertyName, float startVal, float endVal, int duration, Interpolator terp, OnCompleteListener onCompleteListener) {
        return makeAnim(view, propertyName, startVal, endVal, duration, 0, terp, onCompleteListener);
    }

    public static Animator animateVerticalFullScreen(View v, boolean in, boolean fromBottom, OnCompleteListener onComplete) {
        return animateVerticalFullScreen(v, in, fromBottom, Constants.baseDuration125Percent, null, onComplete);
    }

    public static ObjectAnimator fadeIn(View view, int duration, int delay, Interpolator terp, OnCompleteListener onCompleteListener) {
        // The view is made visible before animating, so a GONE or INVISIBLE view can be seen; its
        // alpha then runs from its current value to 1.
        view.setVisibility(View.VISIBLE);
        return animateProperty(view, "alpha", view.getAlpha(), 1f, duration, delay, terp, onCompleteListener);
    }

    public static ObjectAnimator fadeOut(View view, int duration, int delay, Interpolator terp, final OnCompleteListener onCompleteListener) {
        // Once alpha reaches 0, the view is set INVISIBLE, which keeps its layout space, and then
        // the caller's listener runs.
        ObjectAnimator anim = animateProperty(view, "alpha", view.getAlpha(), 0f, duration, delay, terp, new OnCompleteListener() {
            @Override
            public void onComplete() {
                view.setVisibility(View.INVISIBLE);
                if (onCompleteListener != null) {
                    onCompleteListener.onComplete();
                }
            }
        });
        return anim;
    }

    /**
     * Slides both views down while fading them out. Touches on sRoot are intercepted
     * until the animation ends.
     */
    public static Animator hideFullScreenView(final BlockableFrameLayout sRoot, View viewA, final View viewB, final OnCompleteListener onComplete) {
        sRoot.setInterceptTouchEvents(true);
        final int duration = Constants.baseDuration;
        final float dp = Env.dpToPx(ANIM_DISTANCE_DP);
        // Both views slide down by the same 55 dp distance over the same duration, and the set
        // plays them together.
        AnimatorSet aAnim = AppUtil.makeSlideDownFadeOutAnim(viewA, duration, dp);
        AnimatorSet bAnim = AppUtil.makeSlideDownFadeOutAnim(viewB, duration, dp);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(aAnim, bAnim);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Touch blocking ends before the caller's callback runs; onComplete is called
                // without a null check, so callers must pass one.
                sRoot.setInterceptTouchEvents(false);
                onComplete.onComplete();
            }
        });
        set.start();
        return set;
    }

}
