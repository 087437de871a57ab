/*
 * Shows a modal update prompt over a given holder: a dimming full-size layer plus an inflated
 * dialog that slides up from below. All state is static, so only one dialog exists at a time, and
 * show first kills any earlier one. The entrance runs in show_2, after a one-unit dummy animation.
 * Either button saves the tap time to preferences and calls hide, which animates out, then calls
 * kill to remove the views and notifies the listener passed to show.
 */
package com.google.android.apps.primer.dashboard;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Ga;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.Terps;

public class UpdateDialog {

    static private ViewGroup holder;
    static private FrameLayout screen;   // view to dim background
    static private ViewGroup dialog;
    static private Animator currentAnim;
    static private OnCompleteListener listener;
    static private View buttonUpdate;
    static private View buttonDismiss;

    public static void show(ViewGroup pHolder, OnCompleteListener listenr) {
        kill(); // make sure any existing is dead
        holder = pHolder;
        listener = listenr;

        screen = new FrameLayout(holder.getContext());
        screen.setBackgroundColor(0x88000000);
        holder.addView(screen);
        ViewUtil.setDimensions(screen, -1, -1);

        dialog = (ViewGroup) ViewUtil.inflateAndAdd(holder, R.layout.update_dialog);

        buttonUpdate = dialog.findViewById(R.id.update_button);
        buttonUpdate.setOnClickListener(onButtonUpdateClick);

        buttonDismiss = dialog.findViewById(R.id.dismiss_button);
        buttonDismiss.setOnClickListener(onButtonDismissClick);

        // get ready to animate it into existence
        screen.setVisibility(View.INVISIBLE);
        dialog.setVisibility(View.INVISIBLE);

        // show_2 runs from the dummy animation's completion callback, after this method returns.
        // It reads the dialog's getBottom and getY, which hold laid-out positions only once layout
        // has run.
        currentAnim = AnimUtil.animateDummy(1, new OnCompleteListener() {
            @Override
            public void onComplete() {
                show_2();
            }
        });
    }

    static private void show_2() {
        // screen is null if kill ran before the callback, and then nothing is shown.
        if (screen != null) {
            screen.setVisibility(View.VISIBLE);
            Animator fadeAnim = AnimUtil.makeAnim(screen, "alpha", 0, 1, (int) (Constants.baseDuration * 1.5), Terps.linear());

            // Starting y at the bottom edge moves the dialog down by its own height. A dialog
            // spanning 600 to 1000 starts at y = 1000 and slides to 600.
            float src = dialog.getBottom();
            float dest = dialog.getY();
            dialog.setY(src); // start off screen
            dialog.setVisibility(View.VISIBLE);
            Animator slideAnim = AnimUtil.makeAnim(dialog, "y", src, dest, Constants.baseDuration, Terps.linearOutSlowIn());
            // The slide starts half a base duration into the 1.5x-length fade.
            slideAnim.setStartDelay(Constants.baseDuration/2);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(fadeAnim, slideAnim);
            set.start();
            currentAnim = set;

            Ga.get().send("UpdateApp", "Dialog", "View");
        }
    }

    /**
     * Needs show to have run without a later kill, since holder, screen and dialog are used
     * directly. now only zeroes the fade; the slide still takes a base duration after its delay.
     */
    public static void hide(boolean now) {
        AnimUtil.kill(currentAnim);

        int duration = now ? 0 : Constants.baseDuration;
        Animator fadeAnim = AnimUtil.makeAnim(screen, "alpha", screen.getAlpha(), 0, duration, Terps.linear());

        Animator slideAnim = AnimUtil.makeAnim(dialog, "y", dialog.getY(), holder.getBottom(), Constants.baseDuration, Terps.linearOutSlowIn());
        slideAnim.setStartDelay(Constants.baseDuration/2);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(fadeAnim, slideAnim);
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The listener is read before kill, and called only after the views are removed.
                OnCompleteListener lis = listener;
                kill();
                lis.onComplete();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        currentAnim = set;
        holder = null;

        // Detaching the click handlers stops a second tap during the exit animation from calling
        // hide again, or from reaching the holder that was just cleared.
        if (buttonUpdate != null) {
            buttonUpdate.setOnClickListener(null);
            buttonDismiss.setOnClickListener(null);
        }
    }

    public static boolean isVisible() {
        // True only after show_2 has made the dialog visible, and false again after kill.
        return dialog != null && dialog.getVisibility() == View.VISIBLE;
    }

    /**
     * Removes both views, cancels the running animation and clears the click handlers without
     * notifying the listener. Each step is null-checked, so calling it with no dialog shown does
     * nothing beyond AnimUtil.kill.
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

    static private View.OnClickListener onButtonUpdateClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both buttons store the tap time under versionLastShowedHard before hiding.
            Long now = System.currentTimeMillis();
            Global.get().prefsEditor().putLong("versionLastShowedHard", now);
            Global.get().prefsEditor().commit();

            Ga.get().send("UpdateApp", "Dialog", "Open");

            // open the update page
            String url = dialog.getResources().getString(R.string.update_url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            holder.getContext().startActivity(intent);

            // With now set, the dim layer vanishes at once, while the dialog still slides out.
            hide(true);
        }
    };

    static private View.OnClickListener onButtonDismissClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Long now = System.currentTimeMillis();
            Global.get().prefsEditor().putLong("versionLastShowedHard", now);
            Global.get().prefsEditor().commit();

            Ga.get().send("UpdateApp", "Dialog", "Dismiss");

            hide(false);
        }
    };

}
