/*
 * Runs the onboarding carousel, a horizontal strip of four panels whose position is a float value
 * measured in panels. setValue drives the strip's x offset, the title and copy text, and the pager
 * dots from that value. The fourth panel and fourth PanelVo repeat the first, so advancing from
 * the third panel slides onto an identical panel before value snaps back to 0, and the loop looks
 * continuous. Drags set value directly, while flings, releases and timed advances animate it to a
 * whole index. Any touch, accessibility focus or a call to cancelAdvanceHandler stops the timed
 * advances for good.
 */
package com.google.android.apps.primer.onboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.MathUtil;
import com.google.android.apps.primer.util.general.PagerDotsView;

import java.util.ArrayList;
import java.util.List;

public class OnboardCarouselModule extends LinearLayout {

    /**
     * Delay before the first automatic advance; after that, each advance reschedules itself with
     * ADVANCE_DELAY_DEFAULT.
     */
    private static final long ADVANCE_DELAY_FIRST = 4000;
    private static final long ADVANCE_DELAY_DEFAULT = 4000;
    private PagerDotsView dots;
    private List<View> carouselPanels;
    private List<PanelVo> panelVos;
    /**
     * value is the fractional panel position (1.5 is halfway between the second and third panel);
     * downX is the touch x at ACTION_DOWN.
     */
    private float value, downX;
    /**
     * Whole panel index last settled by setIndex, kept in 0..3 by the modulo there.
     */
    private int index;
    private ViewGroup textHolder;
    private View carouselContent;
    private GestureDetector gestureDetector;
    private float panelWidth;
    private TextView titleText, copyText;
    private float panelMargin;
    private Animator currentAnim;
    private float downValue;
    /**
     * Index into panelVos whose text is currently shown; updateTitleText swaps the text only when
     * this changes.
     */
    private int currentTitleIndex;
    /**
     * Set to null once auto-advance is cancelled. advanceRunnable and cancelAdvanceHandler test
     * for null, and nothing recreates the handler, so auto-advance cannot restart.
     */
    private Handler advanceHandler = new Handler();

    private static class PanelVo {
        private final String copy, title;

        private PanelVo(String title, String copy) {
            this.title = title;
            this.copy = copy;
        }

    }

    public OnboardCarouselModule(Context context, AttributeSet as) {
        super(context, as);
        panelVos = new ArrayList<>();
        panelVos.add(new PanelVo(Lang.getString(R.string.onboard_title_screen1),
                Lang.getString(R.string.onboard_copy_screen1)));
        panelVos.add(new PanelVo(Lang.getString(R.string.onboard_title_screen2),
                Lang.getString(R.string.onboard_copy_screen2)));
        panelVos.add(new PanelVo(Lang.getString(R.string.onboard_title_screen3),
                Lang.getString(R.string.onboard_copy_screen3)));
        // The fourth entry repeats the first, so the duplicate fourth panel shows the first
        // screen's text while the strip slides onto it.
        panelVos.add(panelVos.get(0)); // wrap
        gestureDetector = new GestureDetector(getContext(), new GestureListener());
        panelMargin = Env.dpToPx(5);
    }

    private void initDots() {
        dots = findViewById(R.id.dots);
        dots.setDotSize(getResources().getDimension(R.dimen.pager_dot_size));
        dots.setGapSize(getResources().getDimension(R.dimen.pager_dot_gap));
        // One dot per distinct screen: four panels minus the duplicate gives three dots. This
        // reads carouselPanels, so initPanels must run first.
        dots.setN(carouselPanels.size() - 1);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float angle = MathUtil.getAngle(velocityX, velocityY);
            // Speed is divided by the platform's maximum fling velocity, so the 0.05 threshold
            // means 5% of the fastest possible fling.
            float vel = MathUtil.getLength(velocityX, velocityY) / Env.maxFlingVelocity();
            boolean swipeHappened = vel > 0.05f && MathUtil.isAngleRoughlyHorizontal(angle);
            if (swipeHappened) {
                // A left fling (negative velocityX) goes to the next whole panel and a right fling
                // to the previous one; e.g. value 1.3 goes to 2 on a left fling and to 1 on a
                // right fling.
                int destIndex = (int) (velocityX < 0 ? Math.ceil(value) : Math.floor(value));
                Fa.get().send("Onboarding" + ((velocityX < 0) ? "SwipeNext" : "SwipePrevious"));
                setIndexAnimated(destIndex, false);
            }
            return swipeHappened;
        }
    }

    private void initPanels() {
        carouselPanels = new ArrayList<>();
        carouselPanels.add(findViewById(R.id.panel1));
        carouselPanels.add(findViewById(R.id.panel2));
        carouselPanels.add(findViewById(R.id.panel3));
        carouselPanels.add(findViewById(R.id.panel4));

        for (int i = 0; i < carouselPanels.size(); i++) {
            // The duplicate panel at i = 3 gets infoIndex 3 % 3 = 0, so it carries the same
            // description as the first panel.
            int infoIndex = i % (carouselPanels.size() - 1);
            View panel = carouselPanels.get(i);
            String desc = panelVos.get(infoIndex).title + ". " + panelVos.get(infoIndex).copy + ".";
            panel.setContentDescription(desc);
        }
        AccessibilityDelegateCompat delegateCompat = new PanelItemAccessibilityDelegate();
        // The delegate is attached to the three real panels only, not to the duplicate.
        for (int i = 0; i < carouselPanels.size() - 1; i++) {
            ViewCompat.setAccessibilityDelegate(carouselPanels.get(i), delegateCompat);
        }
    }

    private final class PanelItemAccessibilityDelegate extends AccessibilityDelegateCompat {

        @Override
        public void sendAccessibilityEvent(View host, int eventType) {
            super.sendAccessibilityEvent(host, eventType);
            switch (eventType) {
                case AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED:
                    cancelAdvanceHandler();
                    // Screen-reader focus on a panel stops auto-advance and scrolls to that panel.
                    int destIndex = carouselPanels.indexOf(host);
                    setIndexAnimated(destIndex, false);
                    break;
            }
        }

    }

    private void setIndex(int index) {
        int prevIndex = this.index;
        // The modulo keeps the index in range, e.g. 4 becomes 0.
        this.index = index % carouselPanels.size();
        titleText.setText(panelVos.get(this.index).title);
        copyText.setText(panelVos.get(this.index).copy);
        // Position and text are always reapplied, even when the index is unchanged (as when called
        // from updateLayout), but the screen-view analytics event below fires only on a change.
        setValue(this.index);
        if (this.index == prevIndex) {
            return;
        }
        switch (this.index) {
            case 0:
                Fa.get().send("OnboardingViewScreen1");
                break;
            case 1:
                Fa.get().send("OnboardingViewScreen2");
                break;
            case 2:
                Fa.get().send("OnboardingViewScreen3");
                break;
            // Index 3, the duplicate panel, sends no event; onAnimationEnd maps it to 0 before
            // calling here.
            default:
                break;
        }
    }

    private void setIndexAnimated(final int dest, final boolean isAuto) {
        // Any running animation is stopped first so two animators never write value at once. The
        // new one starts from the current value, which may be mid-drag.
        AnimUtil.kill(currentAnim);
        ValueAnimator anim = ValueAnimator.ofFloat(value, dest);
        anim.setInterpolator(new DecelerateInterpolator(2));
        int dt = Constants.baseDuration;
        if (isAuto) {
            // Timed advances take twice the base duration, so they move more slowly than
            // user-driven moves.
            dt *= 2;
        }
        anim.setDuration(dt);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                float val = (float) anim.getAnimatedValue();
                setValue(val);
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                // Landing on the duplicate last panel snaps to index 0, which looks identical, so
                // the next advance continues from the first panel.
                int index = dest == carouselPanels.size() - 1 ? 0 : dest;
                setIndex(index);
                if (isAuto) {
                    // Only automatic advances announce the new title for accessibility.
                    ViewUtil.announce(OnboardCarouselModule.this, panelVos.get(index).title);
                }
            }
        });
        anim.start();
        currentAnim = anim;
    }

    private void setValue(float val) {
        value = val;
        // The offset is value in panel widths plus one margin; e.g. panelWidth 300 and value 1.5
        // give x = -450 + panelMargin, showing half of the second and half of the third panel.
        float xoff = -val * panelWidth;
        xoff += panelMargin;
        carouselContent.setX(xoff);
        updateTitleText();
        dots.setValue(value);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

        carouselContent = findViewById(R.id.carousel_content);
        textHolder = findViewById(R.id.text_holder);
        titleText = textHolder.findViewById(R.id.title);
        copyText = textHolder.findViewById(R.id.copy);
        // initPanels must run before initDots and before the layout callback, since both read
        // carouselPanels.
        initPanels();
        initDots();
        // Panel widths depend on this view's measured width, so sizing waits for layout;
        // updateLayout then places the strip through setIndex.
        ViewUtil.onGlobalLayout(this, this::updateLayout);
        setOnTouchListener(onTouch);

        // Auto-advance is scheduled as soon as the view is inflated.
        advanceHandler.postDelayed(advanceRunnable, ADVANCE_DELAY_FIRST);
        // The current panel's title is announced for accessibility from the callback passed to
        // AnimUtil.animateDummy with 1000.
        AnimUtil.animateDummy(1000, () -> {
            ViewUtil.announce(OnboardCarouselModule.this, panelVos.get(index).title);
        });
    }

    private void updateLayout() {
        // One margin is left on each side, so neighbouring panels show at the edges.
        panelWidth = getWidth() - panelMargin - panelMargin;
        // The content strip is as wide as all four panels laid side by side.
        ViewUtil.setWidth(carouselContent, panelWidth * carouselPanels.size());
        for (View v : carouselPanels) {
            ViewUtil.setWidth(v, panelWidth);
        }
        setIndex(index);
    }

    public void cancelAdvanceHandler() {
        if (advanceHandler != null) {
            // removeCallbacksAndMessages(null) drops the pending advanceRunnable.
            advanceHandler.removeCallbacksAndMessages(null);
            advanceHandler = null;
        }
    }


    public void kill() {
        cancelAdvanceHandler();
    }

    private final View.OnTouchListener onTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Flings are checked first; when the detector reports a swipe, the drag handling below
            // is skipped for this event.
            if (gestureDetector.onTouchEvent(event)) {
                return true;
            }
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Any press posts PressEvent on the app bus and permanently stops
                    // auto-advance, the same way cancelAdvanceHandler does.
                    Global.get().bus().post(new PressEvent());
                    if (advanceHandler != null) {
                        advanceHandler.removeCallbacksAndMessages(null);
                        advanceHandler = null;
                    }
                    downValue = value;
                    downX = event.getX();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Drag distance is measured in panel widths, and a left drag gives a negative
                    // dx, which increases value. E.g. downValue 1 and a 150px left drag with
                    // panelWidth 300 give value 1.5.
                    float dx = (event.getX() - downX) / panelWidth;
                    float destValue = MathUtil.clamp(
                            downValue + (-1 * dx),
                            0, carouselPanels.size() - 2);
                    setValue(destValue);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Release settles on the nearest whole panel, e.g. value 1.6 animates to 2.
                    int roundedIndex = Math.round(value);
                    setIndexAnimated(roundedIndex, false);
                    return true;
            }
            return false;
        }
    };

    private void updateTitleText() {
        // dist is how far value has moved from the settled index, in panels.
        float dist = value - index;
        float absDist = Math.abs(dist);
        float a, y;

        if (absDist < 0.5f) {
            // In the first half of a move, the current text fades out in place: alpha is 1 at dist
            // 0, 0.5 at 0.25 and 0 at 0.5.
            a = MathUtil.map(absDist, 0, 0.5f, 1, 0, true);
            y = 0;
        } else {
            a = MathUtil.map(absDist, 0.5f, 1, 0, 1, true);
            // In the second half, the neighbour's text fades in while sliding from 25dp above down
            // to rest; at dist 0.75, alpha is 0.5 and y is -12.5dp.
            y = MathUtil.map(absDist, 0.5f, 1, -Env.dpToPx(25), 0, true);
        }
        textHolder.setAlpha(a);
        textHolder.setTranslationY(y);

        int prevIndex = currentTitleIndex;
        // The text switches past the halfway mark, where it is invisible. E.g. advancing from
        // index 2 toward 3 shows panelVos entry 3, the copy of the first screen.
        if (dist >= -0.5f && dist <= 0.5f) {
            currentTitleIndex = index;
        } else if (dist > 0.5f) {
            currentTitleIndex = index + 1;
        } else {
            currentTitleIndex = index - 1;
        }
        if (currentTitleIndex != prevIndex) {
            titleText.setText(panelVos.get(currentTitleIndex).title);
            copyText.setText(panelVos.get(currentTitleIndex).copy);
        }
    }

    private final Runnable advanceRunnable = new Runnable() {
        @Override
        public void run() {
            if (advanceHandler == null) {
                return;
            }
            // Each run advances one panel and schedules the next; from index 2 it goes to 3, which
            // onAnimationEnd turns into 0.
            setIndexAnimated(index + 1, true);
            advanceHandler.postDelayed(this, ADVANCE_DELAY_DEFAULT);
        }
    };

    /**
     * Posted on the app bus at the start of every touch on the carousel.
     */
    public static class PressEvent {
    }
}
