/*
 * Shows a row of skill badges as three ImageViews (left, center, right) that slide, shrink and
 * fade around a fractional position, value, measured in badge indices. A hidden
 * HorizontalScrollView holds one empty TextView per badge. Native drags scroll it, and its scroll
 * offset divided by itemWidth becomes value, while those TextViews also take clicks and carry the
 * accessibility descriptions. Flings are taken over by an open-ended animator that decays a
 * velocity each update and then snaps to a whole index. Taps, accessibility focus and drag
 * releases snap through a timed animator instead. Both animators write through setValue, which
 * also scrolls the hidden scroller to match, and the owner hears of settling and center taps
 * through Delegate.
 */
package com.google.android.apps.primer.profile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.general.MathUtil;
import com.google.android.apps.primer.util.general.Terps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BadgeCarousel extends FrameLayout {

    /**
     * Bus message about drag state; the touch listener below posts STOP when the gesture detector
     * consumes a touch.
     */
    public static class DragEvent {
        public Type type;
        public enum Type { START, STOP }
        public DragEvent(Type type) {
            this.type = type;
        }
    }

    // storage section
    private BadgesListItemVo vo;
    /**
     * Only three image views are laid out: they are repositioned on every value change, and their
     * drawables are swapped when the rounded center index changes.
     */
    private ImageView centerImage, leftImage,
            rightImage;
    /**
     * value is a fractional badge index kept within 0 to size - 1; strideX is the pixel shift for
     * one index step, centerViewDefaultX the x of a centered badge, and velocity the per-update
     * change of value during a fling.
     */
    private float strideX, centerViewDefaultX, velocity, value = 0;

    /**
     * Hidden scroller whose empty TextViews, one per badge, receive drags, clicks and
     * accessibility focus in place of the images.
     */
    private HorizontalScrollView dummyScroller;
    private ViewGroup dummyContent;
    private List<View> dummyItems;

    // create and listen for gestures
    // we use this for touch
    private GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureListener());
    private Delegate delegate;

    /**
     * Width of one badge, and also the scroll distance per index step, so scrollX / itemWidth
     * equals value.
     */
    private int itemWidth;

    /**
     * targetAnim eases value to a whole index, and velocityAnim only ticks the fling decay;
     * killAnims stops both before either one starts.
     */
    private ValueAnimator targetAnim, velocityAnim;

    /**
     * Drawables keyed by badge image path, so swapping images back and forth while scrolling
     * reuses what was already loaded.
     */
    private Map<String, Drawable> cache = new HashMap<>();



    // animator updates
    private final ValueAnimator.AnimatorUpdateListener onTargetAnimUpdate = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float iv = (float) animation.getAnimatedValue();
            // Passes doScroll so the hidden scroller follows the animated value.
            setValue(iv, false, true);
        }
    };
    private final ValueAnimator.AnimatorUpdateListener onVelocityAnimUpdate = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {

            // Once the decayed speed falls below a tenth of an index per update, the fling stops
            // and a timed snap takes over.
            if (Math.abs(velocity) < .1f) {
                killAnims();
                // Snaps one step further in the direction of travel, rounded and clamped: at value
                // 3.4 moving forward the target is round(4.4) = 4, and moving backward it is
                // round(2.4) = 2.
                float targetIconIndex = MathUtil.clamp(Math.round(value + (velocity > 0 ? 1 : -1)), 0, vo.badgeVos.size() - 1);
                // Duration grows with the distance left, mapped from 0.5–1.5 indices onto 150–500
                // ms, and never drops below Constants.baseDuration.
                long tDelta = (long) Math.max(MathUtil.map(Math.abs(targetIconIndex - value), .5f, 1.5f, 150, 500, true), Constants.baseDuration);
                animateTo(targetIconIndex, (int) tDelta, Terps.bez33(), true);

            } else {

                // Each update keeps 92% of the speed, so the fling slows geometrically.
                velocity *= .92f;
                float next = value + velocity;

                // Reaching either end clamps value, stops the fling at once and reports a snap.
                if (next < 0) {
                    next = 0;
                    killAnims();
                    delegate.onSnap();
                } else if (next > vo.badgeVos.size() - 1) {
                    next = vo.badgeVos.size() - 1;
                    killAnims();
                    delegate.onSnap();
                }

                setValue(next, false, true);

            }

        }
    };



    public BadgeCarousel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout editor preview has none of the child views or data, so setup stops here.
        if (isInEditMode()) { return; }

        // get our views
        dummyScroller = (HorizontalScrollView) findViewById(R.id.dummy_scroll);
        dummyContent = (ViewGroup) findViewById(R.id.dummy_content);
        centerImage = (ImageView) findViewById(R.id.center);
        // The images are hidden from accessibility services; the dummy TextViews carry the spoken
        // descriptions instead.
        ViewCompat.setImportantForAccessibility(centerImage, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
        leftImage = (ImageView) findViewById(R.id.left);
        ViewCompat.setImportantForAccessibility(leftImage, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
        rightImage = (ImageView) findViewById(R.id.right);
        ViewCompat.setImportantForAccessibility(rightImage, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);


        // get layout, after which we'll need to update some things
        ViewUtil.onGlobalLayout(this, new OnCompleteListener() {
            @Override
            public void onComplete() {
                doLayout();
            }
        });



    }


    public void populate(BadgesListItemVo vo) {

        // store viewmodel data and reset the scroll position
        this.vo = vo;
        // The selected badge is found by skill reference; with none selected, or no match, the
        // carousel starts at index 0.
        int selectedIndex = 0;
        if (this.vo.selectedBadgeVo != null) {
            for (int i = 0; i < this.vo.badgeVos.size(); i++) {
                if (this.vo.selectedBadgeVo.skillVo == this.vo.badgeVos.get(i).skillVo) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        // Forces image loading for the new data, with no scroll, since itemWidth may not be set
        // until doLayout runs.
        setValue(selectedIndex, true, false);

        // if you open the activity again, we need to clear and repopulate this list
        dummyContent.removeAllViews();
        dummyItems = new ArrayList<>();
        for (BadgeVo badgeVo : vo.badgeVos) {

            TextView tv = new TextView(getContext());
            dummyContent.addView(tv);

            tv.setContentDescription(BadgeCarouselListItem.makeContentDescriptionForItem(badgeVo, vo.areAllSkillsFinished));
            tv.setOnClickListener(onDummyItemClick);
            // Each item animates the carousel to itself when it gains accessibility focus.
            tv.setAccessibilityDelegate(new DummyItemAccessibilityDelegate());

            dummyItems.add(tv);

        }

        // listen for touches
        dummyScroller.setOnTouchListener(onDummyScrollerTouch);
        // Every scroll of the hidden scroller, whether from a drag or from scrollTo, is turned
        // back into value.
        dummyScroller.getViewTreeObserver().addOnScrollChangedListener(onDummyScrollerScroll);


    }



    private void doSelectAnimationAndLaunch(final int index) {

        // When every skill is finished, tapping the center badge does nothing.
        if (vo.areAllSkillsFinished) { return; }

        final BadgeVo badgeVo = vo.badgeVos.get(index);
        // A short press-in from 95% to full scale; the delegate hears of the tap only after it
        // ends.
        AnimUtil.animateScale(
                centerImage, .95f, 1,
                Constants.baseDuration / 2, 0, Terps.decelerate())
                .addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (delegate != null) {
                            delegate.onCenterItemClick(badgeVo);
                        }
                    }
                })
        ;

    }


    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }



    // layout
    private void doLayout() {

        // Relies on populate having already run, since it reads vo and dummyItems.
        float itemHeight = getResources().getDimensionPixelSize(R.dimen.profile_carousel_item_height);
        // Badge width is a fixed fraction of the height.
        itemWidth = (int) (itemHeight * .93333334f);

        ViewUtil.setDimensions(centerImage, itemWidth, itemHeight);

        ViewUtil.setDimensions(leftImage, itemWidth, itemHeight);
        ViewUtil.setDimensions(rightImage, itemWidth, itemHeight);

        // Scaling pivots at the horizontal center and two thirds down the badge.
        float rotY = itemHeight * .66f;
        float rotZ = itemWidth * .5f;

        centerImage.setPivotX(rotZ);
        centerImage.setPivotY(rotY);

        leftImage.setPivotX(rotZ);
        leftImage.setPivotY(rotY);

        rightImage.setPivotX(rotZ);
        rightImage.setPivotY(rotY);

        // For a 1080 px wide carousel and 280 px badges, the centered x is 540 - 140 = 400, and
        // each index step moves a badge 540 px.
        centerViewDefaultX = getWidth() * .5f - itemWidth * .5f;
        strideX = getWidth() * .5f;


        // size the dummy ones
        for (View view : dummyItems) {
            ViewUtil.setDimensions(view, itemWidth, itemHeight);
        }

        // Half the leftover width as margin on the first and last items lets either end scroll to
        // the center; a 1080 px scroller with 280 px items gives 400 px. A single item gets only
        // the left margin.
        int sideMargin = (dummyScroller.getWidth() - itemWidth) / 2;
        if (!dummyItems.isEmpty()) {
            ViewUtil.setLeftMargin(dummyItems.get(0), sideMargin);
        }
        if (dummyItems.size() > 1) {
            ViewUtil.setRightMargin(dummyItems.get(dummyItems.size() - 1), sideMargin);
        }

        // nudge us
        setValue(vo.badgeVos.indexOf(vo.selectedBadgeVo), true, true);

    }


    // attach and nudge
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each reattach waits for a fresh layout and re-runs the sizing and positioning.
        ViewUtil.onGlobalLayout(this, new OnCompleteListener() {
            @Override
            public void onComplete() {
                doLayout();
            }
        });
    }



    // set the current value
    public void setValue(float value, boolean forceReloadImages, boolean doScroll) {

        float prevValue = this.value;
        // Clamping comes before the empty check; with no badges, nothing else is touched.
        this.value = MathUtil.clamp(value, 0, vo.badgeVos.size() - 1);

        // empty list
        if ( vo.badgeVos.isEmpty() ) {
            return;
        }

        // elements
        Integer prevCenterIconIndex = Math.round(prevValue);
        Integer newCenterIconIndex = Math.round(this.value);
        Float centerDelta = newCenterIconIndex - this.value;
        positionItem(centerImage, centerDelta);

        Integer newLeftIconIndex = Math.round(this.value) - 1;
        Float leftDelta = newLeftIconIndex - this.value;
        positionItem(leftImage, leftDelta);

        Integer newRightIconIndex = Math.round(this.value) + 1;
        Float rightDelta = newRightIconIndex - this.value;
        positionItem(rightImage, rightDelta);

        // set images
        if (!prevCenterIconIndex.equals(newCenterIconIndex) || forceReloadImages) {
            loadImage(centerImage, newCenterIconIndex);
            loadImage(leftImage, newLeftIconIndex);
            loadImage(rightImage, newRightIconIndex);
        }

        // selected item
        vo.selectedBadgeVo = vo.badgeVos.get(Math.round(this.value));

        // set the scroll
        if (doScroll) {
            // Inverse of the scroll listener: value 2.3 with 280 px items scrolls to x 644.
            int scrollX = (int) (this.value * (float) itemWidth);
            dummyScroller.scrollTo(scrollX, 0);
        }

    }
    /**
     * Used by the scroll listener; it never scrolls, so a scroll cannot trigger another scroll.
     */
    public void setValue(float value) {
        setValue(value, false, false);
    }




    // setup the position, size, and opacity for the items
    private void positionItem(View view, float delta) {

        // Views more than one and a half steps from the center are hidden.
        if (Math.abs(delta) > 1.5f) {
            view.setVisibility(View.INVISIBLE);
        } else {

            // move
            float dist = MathUtil.lerp(delta, centerViewDefaultX, centerViewDefaultX + strideX);
            view.setX(dist);

            // size
            float angleDegrees = MathUtil.lerp(delta, 0, 40);
            // This is the degree-to-radian factor, not an angle.
            float angleRadians = (float) Math.PI / 180;
            float angle = angleRadians * angleDegrees;
            float scale = (float) Math.cos(angle);
            view.setScaleX(scale);
            view.setScaleY(scale);

            // fade out
            float fade = MathUtil.map(Math.abs(delta), 1, 1.33f, 1, 0, true);
            view.setAlpha(fade);

        }

    }



    private void loadImage(ImageView child, int index) {

        // Indices before the first or past the last badge, as beside either end, show the empty
        // skill icon.
        if (index >= 0 && index < vo.badgeVos.size()) {
            BadgeVo targetBadge = vo.badgeVos.get(index);
            // Four completed lessons switch to the earned badge art.
            boolean isEarned = targetBadge.numComplete >= 4;
            String relativePath = AppUtil.getBadgeImageRelativePath(targetBadge.skillVo, isEarned);
            Drawable drawable = cache.get(relativePath);
            if (drawable == null) {
                drawable = AppUtil.loadBadge(targetBadge.skillVo, isEarned);
                // A missing badge image falls back to the empty icon, and that fallback is cached
                // under the same path.
                if (drawable == null) {
                    drawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_skill_empty);
                }
                cache.put(relativePath, drawable);
            }

            child.setImageDrawable(drawable);
        } else {
            child.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_skill_empty));
        }

    }


    /**
     * Default snap with the base duration and the shared easing curve.
     */
    private void animateTo(final float targetIconIndex, boolean forceFocus) {
        animateTo(targetIconIndex, Constants.baseDuration, Terps.bez33(), forceFocus);
    }
    private void animateTo(final float targetIconIndex, int dur, Interpolator it, final boolean forceFocus) {
        killAnims();
        // Starts from the current value, so an interrupted drag or fling continues from where it
        // stands.
        targetAnim = ValueAnimator.ofFloat(value, targetIconIndex);
        targetAnim.setDuration(dur);
        targetAnim.setInterpolator(it);
        targetAnim.addUpdateListener(onTargetAnimUpdate);
        targetAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // With forceFocus, accessibility focus moves to the dummy item at the index just
                // reached.
                if (forceFocus) {
                    View currentActiveView = dummyItems.get((int) value);
                    currentActiveView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
                }
                delegate.onSnap();
            }
        });
        targetAnim.start();
    }


    /**
     * Stopping both keeps a single animation writing value at a time.
     */
    private void killAnims() {
        AnimUtil.kill(targetAnim);
        AnimUtil.kill(velocityAnim);
    }




    // accessibility delegate that scrolls to a dummy item when it gains accessibility focus
    private class DummyItemAccessibilityDelegate extends View.AccessibilityDelegate {
        @Override
        public void sendAccessibilityEvent(View host, int eventType) {
            super.sendAccessibilityEvent(host, eventType);

            switch (eventType) {
                case AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED:

                    // Focus changes while either animation runs are ignored, so they do not
                    // restart motion.
                    if (AnimUtil.isRunning(velocityAnim) || AnimUtil.isRunning(targetAnim)) {
                        return;
                    }

                    // Otherwise the carousel eases to the focused item, as when a screen reader
                    // moves between badges.
                    int index = dummyItems.indexOf(host);
                    animateTo(index, false);

            }

        }
    }







    // callback to the owner of the carousel
    public interface Delegate {
        /**
         * Called when the carousel comes to rest, or hits an end during a fling.
         */
        void onSnap();
        /**
         * Called after the center badge's press animation, with that badge.
         */
        void onCenterItemClick(BadgeVo badge);
    }


    // click on a dummy item: launch the centered one, otherwise move to it
    private final View.OnClickListener onDummyItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = dummyItems.indexOf(v);
            if (index == -1) { return; }
            // A tap within 0.1 of the current value counts as the center badge and launches it;
            // any other item is animated to.
            if (Math.abs((float)index - value) < .1f) {
                doSelectAnimationAndLaunch(index);
            } else if ((float)index > value) {
                animateTo(index, false);
            } else if ((float)index < value) {
                animateTo(index, false);
            }
        }
    };

    private final ViewTreeObserver.OnScrollChangedListener onDummyScrollerScroll = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            float scrollX = (float) dummyScroller.getScrollX();
            // Converts pixels back to a fractional index: scrollX 644 with 280 px items gives 2.3.
            float nextValue = scrollX / (float) itemWidth;
            setValue(nextValue);
        }
    };

    /**
     * Analytics for the first drag are sent once per carousel instance, since the flag is only
     * ever set here.
     */
    private boolean hasScrolled;
    private final View.OnTouchListener onDummyScrollerTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                if (!hasScrolled) {
                    hasScrolled = true;
                    Fa.get().send("ProfileSkillsCarouselScroll");
                }
            }
            
            // Only onFling returns true in the gesture listener, so a fling is consumed here and
            // the scroller does not run its own.
            if (gestureDetector.onTouchEvent(motionEvent)) {
                Global.get().bus().post(new DragEvent(DragEvent.Type.STOP));
                return true;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                int index = MathUtil.clamp(Math.round(value), 0, dummyItems.size() - 1);
                animateTo(index, Constants.baseDuration, Terps.bez33(), true);
                return true;
            }
            // Other events, such as moves, fall through so the scroller drags natively.
            return false;
        }
    };


    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {

            // At exactly the first or last index, a fling only reports a snap.
            if (value == 0 || value == vo.badgeVos.size() - 1) {
                if (delegate != null) {
                    delegate.onSnap();
                }
                return true;
            }

            // Swipe speed in px/s becomes an index change per update: it is negated because a
            // leftward swipe moves to later badges, then divided by 60 and by strideX. A -6480
            // px/s fling with a 540 px stride gives 6480 / 60 / 540 = 0.2.
            velocity = -1 * velocityX / 60;
            velocity /= strideX;

            killAnims();
            // An animator with a practically unbounded duration, used only as a per-update tick;
            // the velocity listener stops it through killAnims.
            velocityAnim = AnimUtil.animateDummy(Integer.MAX_VALUE);
            velocityAnim.addUpdateListener(onVelocityAnimUpdate);

            return true;

        }

    }





}
