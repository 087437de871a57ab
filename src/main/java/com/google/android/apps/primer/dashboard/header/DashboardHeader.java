/*
 * Wires up the dashboard header's child views after inflation and turns touches on the titler into
 * bus events. Touches on the titler go through a GestureDetector whose listener posts
 * TitlerFlingDownEvent for a fast downward fling and TitlerTapEvent for a tap, so other code
 * reacts through the global bus rather than through this view. The nav button switches between its
 * two sprite transitions, and a dot beside it fades in or out depending on whether the global
 * new-id lists hold any entries. navDotAnim keeps the single running dot animation so each new
 * fade can cancel the previous one, and kill releases the nav button, the titler and that
 * animation.
 */
package com.google.android.apps.primer.dashboard.header;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.SpriteSheet;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.events.PrimerEvent;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.general.MathUtil;

public class DashboardHeader extends FrameLayout {
    private GestureDetector titlerGestureDetector;

    private ImageView settingsButton;
    private ImageView searchButton;
    private DashboardTitler titler;

    private SpriteSheet navButton;
    private View navDot;
    private Animator navDotAnim;


    public DashboardHeader(Context context) {
        super(context);
    }

    public DashboardHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        navButton = (SpriteSheet) findViewById(R.id.nav);
        navButton.setName("nav button");
        navButton.setBitmaps(
                R.drawable.nav_menu_to_up,
                R.drawable.nav_up_to_menu);
        navButton.setContentDescriptions(
                R.string.android_desc_dashboard_nav_on,
                R.string.android_desc_dashboard_nav_off);

        navDot = findViewById(R.id.nav_yellow_dot);

        settingsButton = (ImageView) findViewById(R.id.profile);
        searchButton = (ImageView) findViewById(R.id.search);

        titler = (DashboardTitler) findViewById(R.id.titler);
        // The detector is built here because onTitlerTouch calls it without a null check, so it
        // must exist before the titler can receive any touch.
        titlerGestureDetector = new GestureDetector(getContext(), new TitlerGestureListener());
        titler.setOnTouchListener(onTitlerTouch);
    }

    /**
     * Nulling the fields lets a second kill call skip views already released; methods that use
     * navButton or titler must not be called after this.
     */
    public void kill(){
        if (navButton!=null) {
            navButton.kill();
            navButton = null;
        }
        if (titler!=null) {
            titler.kill();
            titler = null;
        }
        AnimUtil.kill(navDotAnim);
    }

    private View.OnTouchListener onTitlerTouch = new View.OnTouchListener() {
        @Override public boolean onTouch(View view, MotionEvent motionEvent) {
            titlerGestureDetector.onTouchEvent(motionEvent);
            // Returning true consumes every event, including ACTION_DOWN, so the detector receives
            // the full down/move/up sequence it needs to recognize flings and taps.
            return true;
        }
    };

    public DashboardTitler titler() {
        return titler;
    }

    public View navButton() {
        return navButton;
    }

    private final class TitlerGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float angle = MathUtil.getAngle(velocityX, velocityY);
            // Speed is divided by the platform's maximum fling velocity, so 0.2 means faster than
            // a fifth of that limit; for example, with a limit of 8000 px/s, a velocity of (0,
            // 2000) gives a length of 2000 and a magnitude of 0.25, which passes if the angle
            // counts as roughly down.
            float magnitude = MathUtil.getLength(velocityX, velocityY) / Env.maxFlingVelocity();
            boolean fling = MathUtil.isAngleRoughlyDown(angle) && magnitude > 0.2f;
            if (fling) {
                Global.get().bus().post(new TitlerFlingDownEvent());
            }
            // The fling is reported as handled even when it was too slow or not downward, so
            // nothing else acts on it.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Global.get().bus().post(new TitlerTapEvent());
            return true;
        }
    }

    public static class TitlerFlingDownEvent extends PrimerEvent {
    }

    public static class TitlerTapEvent extends PrimerEvent {
    }

    /**
     * The running dot animation is cancelled before a new fade starts, so a half-finished fade-out
     * cannot fight the fade-in.
     */
    public void navButtonShowMenu() {
        navButton.onToOff();
        AnimUtil.kill(navDotAnim);
        if (shouldShowNotification()) {
            // Dot fades use 0.66 of the base duration; if baseDuration were 300 ms, this gives
            // (int)198.0 = 198 ms.
            navDotAnim = AnimUtil.fadeIn(navDot, (int)(Constants.baseDuration*0.66));
        }
    }

    private boolean shouldShowNotification() {
        // True when either the lesson-list or the profile new-id list holds at least one entry.
        return Global.get().newIds().lessonListIds().size() > 0 || Global.get().newIds().profileIds().size() > 0;
    }

    public void navButtonShowArrow() {
        navButton.offToOn();
        AnimUtil.kill(navDotAnim);
        // The fade-out runs only while the dot is VISIBLE, which skips a pointless animation when
        // the dot is already hidden.
        if (navDot.getVisibility() == VISIBLE) {
            navDotAnim = AnimUtil.fadeOut(navDot, (int)(Constants.baseDuration*0.66));
        }
    }

    /**
     * Brings the dot in line with the current new-id state without touching the nav button; a dot
     * that is GONE matches neither branch and is left as it is.
     */
    public void checkNotification() {
        boolean should = shouldShowNotification();
        if (navDot.getVisibility() == VISIBLE && !should) {
            AnimUtil.kill(navDotAnim);
            navDotAnim = AnimUtil.fadeOut(navDot, (int)(Constants.baseDuration*0.66));
        } else if (navDot.getVisibility() == INVISIBLE && should) {
            AnimUtil.kill(navDotAnim);
            navDotAnim = AnimUtil.fadeIn(navDot, (int)(Constants.baseDuration*0.66));
        }
    }

    public ImageView settingsButton() {
        return settingsButton;
    }

    public ImageView searchButton() {
        return searchButton;
    }
}
