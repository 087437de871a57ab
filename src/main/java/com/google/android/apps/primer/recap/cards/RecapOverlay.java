/*
 * A modal overlay with a menu that slides up from the bottom. Each menu item posts a
 * RecapMenuEvent with its code, and a tap on the overlay outside the items posts cancel (0).
 * animateIn() waits half the base duration while invisible, then fades in a half-opaque backdrop
 * and slides the menu up. animateOut() plays the reverse and hides the overlay when it ends.
 * currentAnim always holds the latest animator so kill() can stop it before it drops the click
 * listeners.
 */
package com.google.android.apps.primer.recap.cards;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.recap.NewRecapActivity;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.general.Terps;

public class RecapOverlay extends FrameLayout {

    private ViewGroup menu;
    private TextView itemShare;
    private TextView itemView;
    private TextView itemRemove;
    private TextView itemCancel;
    /**
     * First holds the delay animator from animateIn(), then the real show animation once the delay
     * completes.
     */
    private Animator currentAnim;

    public RecapOverlay(Context context) {
        super(context);
        init();
    }

    public RecapOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            menu = (ViewGroup) findViewById(R.id.overlay_menu);
            itemShare = (TextView) findViewById(R.id.overlay_menu_share);
            itemView = (TextView) findViewById(R.id.overlay_menu_view);
            itemRemove = (TextView) findViewById(R.id.overlay_menu_card_remove);
            itemCancel = (TextView) findViewById(R.id.overlay_menu_card_cancel);
            // Also rerun in animateIn(), so the cancel item follows any change to the
            // touch-exploration setting between showings.
            updateItems();
            itemShare.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Global.get().bus().post(new RecapMenuEvent(1));
                }
            });
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Global.get().bus().post(new RecapMenuEvent(2));
                }
            });
            itemRemove.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Global.get().bus().post(new RecapMenuEvent(3));
                }
            });

            itemCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Global.get().bus().post(new RecapMenuEvent(0));
                }
            });

            // Clicks on the menu items are handled by the items themselves. Only taps elsewhere on
            // the overlay reach this listener and count as cancel.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Global.get().bus().post(new RecapMenuEvent(0));
                }
            });
        }
    }

    private void updateItems() {
        // The explicit cancel item appears only while touch exploration is on. Otherwise the
        // cancel path is the tap on the overlay.
        itemCancel.setVisibility(Env.isTouchExplorationEnabled() ? VISIBLE : GONE);
    }

    public void animateIn() {
        // INVISIBLE rather than GONE keeps the layout sizes, so getHeight() and the menu height
        // are valid when the slide starts.
        setVisibility(INVISIBLE);
        // The delay plus the animation add up to MODAL_SHOW_DURATION. For example, a base of 300
        // gives a delay of 150, and a show duration of 400 leaves 250 for the slide.
        final int delay = Constants.baseDuration / 2;
        updateItems();
        currentAnim = AnimUtil.animateDummy(delay, new OnCompleteListener() {
            @Override
            public void onComplete() {
                RecapOverlay.this.setVisibility(VISIBLE);

                int duration = NewRecapActivity.MODAL_SHOW_DURATION - delay;

                // Fades the backdrop alpha up to 0.5 over the remaining duration. animateOut()
                // fades it back from 0.5 to 0.
                ValueAnimator bgAnim = AnimUtil.animateBackgroundAlpha(RecapOverlay.this, 0, 0, 0.5f, duration, true);

                // Slides from just below the bottom edge to bottom-aligned, e.g. overlay 1000px
                // and menu 300px go from y 1000 to y 700.
                ObjectAnimator oa = ObjectAnimator.ofFloat(menu, "y", getHeight(), getHeight() - menu.getHeight());
                oa.setDuration(duration);
                oa.setInterpolator(Terps.decelerate());

                AnimatorSet as = new AnimatorSet();
                as.playTogether(bgAnim, oa);
                as.start();
                // Replaces the delay animator, so kill() now stops the visible animation.
                currentAnim = as;
            }
        });
    }

    /**
     * Always starts from the bottom-aligned menu position, whatever position the menu is in at the
     * time.
     */
    public void animateOut() {
        ValueAnimator bgAnim = AnimUtil.animateBackgroundAlpha(RecapOverlay.this, 0, 0.5f, 0, NewRecapActivity.MODAL_HIDE_DURATION, true);
        ObjectAnimator oa = ObjectAnimator.ofFloat(menu, "y", getHeight() - menu.getHeight(), getHeight());
        oa.setDuration(NewRecapActivity.MODAL_HIDE_DURATION);
        oa.setInterpolator(Terps.decelerate());

        AnimatorSet as = new AnimatorSet();
        as.playTogether(bgAnim, oa);

        as.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hidden only once the slide-out ends, so the backdrop and menu stay visible while
                // they animate.
                RecapOverlay.this.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        as.start();
        currentAnim = as;
    }

    /**
     * Valid only after layout; before that the height is 0.
     */
    public int menuHeight() {
        return menu.getHeight();
    }

    /**
     * Stops any running show or hide and detaches every click listener, so no further
     * RecapMenuEvents are posted from this overlay.
     */
    public void kill() {
        AnimUtil.kill(currentAnim);
        setOnClickListener(null);
        itemShare.setOnClickListener(null);
        itemView.setOnClickListener(null);
        itemRemove.setOnClickListener(null);
        itemCancel.setOnClickListener(null);
    }
}
