/*
 * Shows one walkthrough section at a time as a dimmed full-screen layer: a Magnifier enlarges the
 * section's rectangle, and a caption and an "n/total" counter sit below it. init() must run first
 * to store the data and give the magnifier the body's reference size. show() fades the layer in
 * for a section, animateTo() glides between sections, and hide() fades out and reports completion.
 * Vertical swipes, and taps in free mode, become OverlayEvent posts on the global bus. Every
 * animation is stored in currentAnim, and touch input is ignored while it runs.
 */
package com.google.android.apps.primer.ix.walkthrough;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.ix.vos.IxWalkthroughVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.MathUtil;
import com.google.android.apps.primer.util.general.Terps;

public class IxWalkthroughOverlay extends FrameLayout {

    /**
     * Walkthrough data; null until init(), and show(), hide() and animateTo() all read its
     * sections.
     */
    private IxWalkthroughVo vo;
    private int currentIndex = 0;

    private Magnifier magnifier;
    private TextView copy;
    private TextView numberText;
    /**
     * Most recent animation; onTouch checks it to drop input while it is running, and kill() stops
     * it.
     */
    private Animator currentAnim;

    /**
     * Where the current gesture went down; UP and MOVE measure their distance from it.
     */
    private PointF touchStart;
    /**
     * Set once a gesture passes the drag threshold, so the gesture yields at most one event and
     * its UP is not also treated as a tap.
     */
    private boolean touchIgnoreRest;
    /**
     * Width the zoom starts from when animating in; it is divided by this view's width to get the
     * starting zoom.
     */
    private float referenceWidth;
    /**
     * When true, a tap on the overlay posts CLOSE.
     */
    private boolean freeMode;
    private View copyArea;

    public IxWalkthroughOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) return;
        magnifier = (Magnifier) findViewById(R.id.magnifier);
        copyArea = findViewById(R.id.overlay_copy_area);
        copy = (TextView) findViewById(R.id.overlay_copy);
        // On small screens the caption is cut to two thirds of its text size and given slightly
        // looser line spacing.
        if (Env.isSmallScreen()) {
            copy.setTextSize(TypedValue.COMPLEX_UNIT_PX, copy.getTextSize() * .66f);
            copy.setLineSpacing(0,1.05f);
        }
        numberText = (TextView) findViewById(R.id.overlay_number);
        // Lifts the counter above an on-screen navigation bar.
        if (ViewUtil.hasScreenNavBar()) {
            ViewUtil.increaseBottomMargin(numberText, ViewUtil.getNavBarHeight());
        }
    }


    public void init(IxWalkthroughVo vo) {
        this.vo = vo;
        // Passes the body's width and height, truncated to int, as the magnifier's reference
        // dimensions; section rects handed to it later come from the same body.
        magnifier.setReferenceDimensions(
                (int) this.vo.body().size()[0],
                (int) this.vo.body().size()[1]);
    }

    /**
     * Besides stopping the animation and input, this nulls magnifier, which the animation update
     * listener checks so that a late frame does nothing.
     */
    public void kill() {
        AnimUtil.kill(currentAnim);
        setOnTouchListener(null);
        if (magnifier != null) {
            magnifier.kill();
            magnifier = null;
        }
    }


    public void setMagnifierBitmaps(Bitmap[] bitmaps) {
        magnifier.setBitmaps(bitmaps);
    }


    public void setReferenceWidth(float referenceWidth) {
        this.referenceWidth = referenceWidth;
    }


    public void setFreeMode(boolean freeMode) {
        this.freeMode = freeMode;
    }


    /**
     * Must follow init(). Jumps straight to the section's rectangle and then fades in; the touch
     * listener is attached at once, but onTouch ignores events until the fade ends.
     */
    public void show(int sectionIndex) {
        this.currentIndex = sectionIndex;
        setVisibility(VISIBLE);

        Rect r = IxWalkthroughVo.makeRect(vo.body().sections().get(currentIndex).rect());

        magnifier.setSourceRectUsing(r);

        currentAnim = animateInOut(false);

        setOnTouchListener(onTouch);
    }

    /**
     * Touch input is detached first so no swipe can post events during the fade-out; the view
     * turns INVISIBLE and the listener, which may be null, fires only from onAnimationEnd.
     */
    public Animator hide(final OnCompleteListener listener) {
        setOnTouchListener(null);
        currentAnim = animateInOut(true);
        currentAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(INVISIBLE);
                if (listener != null) listener.onComplete();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return currentAnim;
    }

    private Animator animateInOut(final boolean out) {
        float myRefWidth = this.referenceWidth;
        // Example: a reference width of 360 on a 1080-px-wide overlay gives 0.333.
        final float zoomTarget = myRefWidth / getWidth();

        copy.setText(vo.body().sections().get(currentIndex).text());
        // For index 2 of 5 sections the counter reads "3/5".
        numberText.setText((currentIndex + 1) + "/" + vo.body().sections().size());

        ValueAnimator a = ValueAnimator.ofFloat(
                out ? new float[] {1,0} : new float[] {0,1});
        a.setDuration(Constants.baseDuration);
        a.setInterpolator(Terps.decelerate());
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                if (magnifier == null) return;
                float progress = (float) anim.getAnimatedValue();
                // Progress from 0 to 1 maps to an alpha from 0 to 204, shifted into the top byte
                // with RGB at zero, giving translucent black; at progress 0.5 the alpha is 102.
                int alpha = ((int) MathUtil.map(progress, 0, 1, 0, 204)) << 24;
                setBackgroundColor(alpha);
                // MathUtil.lerp blends zoomTarget and 1 by the animation progress.
                float zoomAmount = MathUtil.lerp(
                        progress,
                        zoomTarget,
                        1
                );
                magnifier.setZoom(zoomAmount);

                copyArea.setAlpha(progress);
                // Keeps the caption block just under the magnifier's content as it resizes.
                copyArea.setY(magnifier.contentBottom());
            }
        });
        a.start();
        return a;
    }


    private OnTouchListener onTouch = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves the event unconsumed, and no gesture state is recorded while
            // an animation runs.
            if (currentAnim != null && currentAnim.isRunning()) return false;

            OverlayEvent.Type type;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchIgnoreRest = false;
                    touchStart = new PointF(event.getX(), event.getY());
                    break;

                case MotionEvent.ACTION_CANCEL:
                    touchIgnoreRest = false;
                    break;

                // A release that never passed the drag threshold counts as a tap; taps only post
                // CLOSE in free mode.
                case MotionEvent.ACTION_UP:
                    if (touchIgnoreRest) {
                        touchIgnoreRest = false;
                        break;
                    }
                    PointF delta = new PointF(
                            event.getX() - touchStart.x,
                            event.getY() - touchStart.y
                    );
                    touchStart = null;
                    if (delta.length() < Env.dragThreshold()) {
                        if (freeMode) {
                            Global.get().bus().post(new OverlayEvent(OverlayEvent.Type.CLOSE));
                        }
                    }

                    break;


                case MotionEvent.ACTION_MOVE:
                    if (touchIgnoreRest) break;

                    delta = new PointF(
                            event.getX() - touchStart.x,
                            event.getY() - touchStart.y
                    );
                    // The first move beyond the threshold decides the gesture: roughly horizontal
                    // drags post nothing, upward drags (negative y) post NEXT and downward drags
                    // post PREVIOUS.
                    if (delta.length() > Env.dragThreshold()) {
                        touchIgnoreRest = true;
                        if (MathUtil.isAngleRoughlyHorizontal(MathUtil.getAngle(delta))) break;

                        type = delta.y < 0 ? OverlayEvent.Type.NEXT : OverlayEvent.Type.PREVIOUS;
                        Global.get().bus().post(new OverlayEvent(type));
                    }
                    break;
            }



            // While no animation runs, every event is consumed, so touches do not reach views
            // below.
            return true;
        }
    };


    /**
     * Moves from the current section to sectionIndex over duration ms at zoom 1; the new index is
     * stored before animating.
     */
    public void animateTo(final int sectionIndex, int duration) {
        int lastIndex = currentIndex;
        this.currentIndex = sectionIndex;

        magnifier.setZoom(1);

        final Rect start = IxWalkthroughVo.makeRect(vo.body().sections().get(lastIndex).rect());
        final Rect target = IxWalkthroughVo.makeRect(vo.body().sections().get(currentIndex).rect());
        final Rect cur = new Rect();

        ValueAnimator a = ValueAnimator.ofFloat(0,1);
        a.setDuration(duration);
        a.setInterpolator(Terps.decelerate());
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            private boolean hasChangedText;

            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                float pr = (float) anim.getAnimatedValue();

                // Each edge moves linearly from the old rect to the new one; e.g. left 100 to 300
                // at pr 0.25 gives 150.
                float dLeft = (target.left - start.left) * pr;
                float dTop = (target.top - start.top) * pr;
                float dRight = (target.right - start.right) * pr;
                float dBottom = (target.bottom - start.bottom) * pr;
                cur.left = Math.round(start.left + dLeft);
                cur.top = Math.round(start.top + dTop);
                cur.right = Math.round(start.right + dRight);
                cur.bottom = Math.round(start.bottom + dBottom);
                magnifier.setSourceRectUsing(cur);

                copyArea.setY(magnifier.contentBottom());

                float alpha;
                // The caption fades out over the first half and back in over the second; pr 0.25
                // and pr 0.75 both give alpha 0.5.
                if (pr < .5) {
                    alpha = MathUtil.map(pr, 0, .5f, 1, 0);
                } else {
                    alpha = MathUtil.map(pr, .5f, 1, 0, 1);
                }
                copy.setAlpha(alpha);

                // Text and counter switch to the new section only past the midpoint, while the
                // caption is almost fully transparent.
                if (pr > .5 && !hasChangedText) {
                    hasChangedText = false;
                    copy.setText(vo.body().sections().get(currentIndex).text());
                    numberText.setText((currentIndex + 1) + "/" + vo.body().sections().size());
                }
            }
        });

        a.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        a.start();
        // Stored as currentAnim so that onTouch ignores input for the whole transition.
        currentAnim = a;
    }




    /**
     * Message posted on the global bus by onTouch: NEXT and PREVIOUS come from vertical swipes,
     * CLOSE from a tap in free mode.
     */
    public static class OverlayEvent {
        public OverlayEvent(Type type) {
            this.type = type;
        }
        public Type type;
        public enum Type {NEXT, PREVIOUS, CLOSE}
    }

}
