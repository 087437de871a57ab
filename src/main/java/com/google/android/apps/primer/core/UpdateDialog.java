/*
 * Shows a single modal update prompt at a time, kept in static fields: a half-transparent
 * full-size scrim plus an inflated dialog added to a caller-supplied holder. show() tears down any
 * earlier instance, builds both views hidden, then defers the fade-and-slide entrance to show_2().
 * Either button records the time in preferences, logs an analytics event and calls hide(), which
 * animates out, then calls kill() to remove the views and finally notifies the listener given to
 * show(). kill() can be called at any point and resets every view reference.
 */
package com.google.android.apps.primer.core;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.Terps;

public class UpdateDialog {

    /**
     * All state is static, so a second show() replaces the first dialog instead of stacking
     * another one.
     */
    private static FrameLayout screen;
    private static ViewGroup holder, dialog;
    private static View buttonUpdate, buttonDismiss;
    private static OnCompleteListener listener;
    private static Animator currentAnim;

    /**
     * Stores the current time under "versionLastShowedHard" and commits it before leaving, then
     * opens the update URL with an ACTION_VIEW intent using the holder's context.
     */
    private static View.OnClickListener onButtonUpdateClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Long now = System.currentTimeMillis();
            Global.get().prefsEditor().putLong("versionLastShowedHard", now);
            Global.get().prefsEditor().commit();
            Ga.get().send("UpdateApp", "Dialog", "Open");

            String url = dialog.getResources().getString(R.string.update_url);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            holder.getContext().startActivity(i);
            // A true argument drops only the scrim fade to zero duration; the dialog still slides
            // out over baseDuration after its half-duration delay.
            hide(true);
        }
    };
    /**
     * Records the same timestamp as the update button, so either choice counts as the prompt
     * having been shown.
     */
    private static View.OnClickListener onButtonDismissClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Long now = System.currentTimeMillis();
            Global.get().prefsEditor().putLong("versionLastShowedHard", now);
            Global.get().prefsEditor().commit();
            Ga.get().send("UpdateApp", "Dialog", "Dismiss");
            hide(false);
        }
    };

    public static void show(ViewGroup viewHolder, OnCompleteListener completeListener) {
        // Removes any previous scrim and dialog first, so repeated calls never leave orphaned
        // views in an old holder.
        kill();

        holder = viewHolder;
        listener = completeListener;

        screen = new FrameLayout(holder.getContext());
        screen.setBackgroundColor(0x88000000);
        holder.addView(screen);
        // Width and height of -1 match MATCH_PARENT, so the scrim covers the whole holder.
        ViewUtil.setDimensions(screen, -1, -1);

        dialog = (ViewGroup) ViewUtil.inflateAndAdd(holder, R.layout.update_dialog);
        buttonUpdate = dialog.findViewById(R.id.update_button);
        buttonUpdate.setOnClickListener(onButtonUpdateClick);
        buttonDismiss = dialog.findViewById(R.id.dismiss_button);
        buttonDismiss.setOnClickListener(onButtonDismissClick);

        // Both views start invisible so nothing flashes at full opacity or at its final position
        // before show_2 sets up the entrance.
        screen.setVisibility(View.INVISIBLE);
        dialog.setVisibility(View.INVISIBLE);

        // show_2 runs from this dummy animation's completion callback rather than right away;
        // show_2 reads the dialog's laid-out position, and currentAnim holds the dummy so kill()
        // can cancel it.
        currentAnim = AnimUtil.animateDummy(1, new OnCompleteListener() {
            public void onComplete() {
                show_2();
            }
        });
    }

    private static void show_2() {
        // kill() may have run before the deferred callback fired; it nulls screen, and returning
        // here avoids touching removed views.
        if (screen == null) {
            return;
        }

        screen.setVisibility(View.VISIBLE);
        Animator a0 = AnimUtil.makeAnim(screen, "alpha", 0, 1, (int) (Constants.baseDuration * 1.5),
                Terps.linear());

        // Starts the dialog's top at its own bottom edge, one height below its laid-out place; for
        // y=400 and height 300 it slides from 700 up to 400.
        float srcY = dialog.getBottom();
        float dstY = dialog.getY();
        dialog.setY(srcY);
        dialog.setVisibility(View.VISIBLE);
        Animator a1 = AnimUtil.makeAnim(dialog, "y", srcY, dstY, Constants.baseDuration,
                Terps.linearOutSlowIn());
        // The slide waits half a duration so the scrim is partly faded in first.
        a1.setStartDelay(Constants.baseDuration / 2);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(a0, a1);
        set.start();
        currentAnim = set;

        Ga.get().send("UpdateApp", "Dialog", "View");
    }

    /**
     * Must be called only while the views exist; it fades the scrim from its current alpha, so a
     * hide during the entrance continues from wherever the fade stopped.
     */
    public static void hide(boolean instant) {
        AnimUtil.kill(currentAnim);

        int dur0 = instant ? 0 : Constants.baseDuration;
        Animator a0 = AnimUtil.makeAnim(screen, "alpha", screen.getAlpha(), 0, dur0,
                Terps.linear());

        float srcY = dialog.getY();
        // The dialog moves down to the holder's bottom edge, taking it out of view below the
        // content.
        float dstY = holder.getBottom();
        Animator a1 = AnimUtil.makeAnim(dialog, "y", srcY, dstY, Constants.baseDuration,
                Terps.linearOutSlowIn());
        a1.setStartDelay(Constants.baseDuration / 2);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(a0, a1);
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationCancel(Animator animation) {
            }

            // kill() clears the views before the callback runs, so the listener sees the dialog
            // already gone.
            public void onAnimationEnd(Animator animation) {
                OnCompleteListener lis = listener;
                kill();
                lis.onComplete();
            }
        });
        currentAnim = set;
        // Click listeners are removed right away so taps during the exit animation cannot trigger
        // a second save or hide.
        holder = null;
        if (buttonUpdate != null) {
            buttonUpdate.setOnClickListener(null);
            buttonDismiss.setOnClickListener(null);
        }
    }

    public static boolean isVisible() {
        // Stays false during the deferred step of show(), while the dialog is still invisible, and
        // stays true during the exit animation until kill() runs.
        return dialog != null && dialog.getVisibility() == View.VISIBLE;
    }

    /**
     * Each reference is null-checked, so calling this twice or before any show() does nothing
     * harmful; the completion listener is left in place.
     */
    public static void kill() {
        holder = null;
        AnimUtil.kill(currentAnim);
        if (screen != null) {
            ViewUtil.removeView(screen);
            screen = null;
        }
        if (dialog != null) {
            ViewUtil.removeView(dialog);
            dialog = null;
        }
        if (buttonUpdate != null) {
            buttonUpdate.setOnClickListener(null);
            buttonUpdate = null;
        }
        if (buttonDismiss != null) {
            buttonDismiss.setOnClickListener(null);
            buttonDismiss = null;
        }
    }
}
