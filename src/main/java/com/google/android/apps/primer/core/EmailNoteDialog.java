/*
 * Shows a modal yes/no prompt that asks the user to turn on either email or push notes, over a
 * dimmed backdrop added to a holder view. All state is static, so only one prompt exists at a
 * time, and show() first calls kill() to tear down any earlier one. Centering and the fade-in wait
 * for the first global layout. Either button reports the choice through Ga and calls hide(), which
 * fades both views out, then calls kill() and finally the listener given to show().
 */
package com.google.android.apps.primer.core;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.Terps;

public class EmailNoteDialog {

    private static ViewGroup dialog;
    private static FrameLayout screen;
    private static View buttonYes;
    private static View buttonNo;
    private static Animator currentAnim;

    private static boolean isEmailNotNote;

    private static OnCompleteListener listener;


    /**
     * When pEmailNotNote is true the email copy and image are kept and email is switched on by
     * Yes; when false the note copy and image are kept and push is switched on.
     */
    public static void show(boolean pEmailNotNote, ViewGroup holder, OnCompleteListener pListener) {
        kill();
        isEmailNotNote = pEmailNotNote;
        listener = pListener;
        // The backdrop is added to the holder before the dialog is inflated, so the dialog sits
        // above it.
        screen = new FrameLayout(holder.getContext());
        screen.setBackgroundColor(0xaa000000);
        holder.addView(screen);
        ViewUtil.setDimensions(screen, -1, -1);

        dialog = (ViewGroup) ViewUtil.inflateAndAdd(holder, com.google.android.apps.primer.R.layout.email_note_dialog);
        TextViewUtil.applyTextViewStyles(dialog);
        // Centering needs measured sizes, which exist only after layout, so positioning and
        // fade-in are deferred to showLayoutListener.
        dialog.getViewTreeObserver().addOnGlobalLayoutListener(showLayoutListener);

        String s;
        if (isEmailNotNote) {
            s = holder.getResources().getString(com.google.android.apps.primer.R.string.email_note_dialog_copy_email);
            // The "@%" placeholder in the email copy is replaced with the user's formatted name.
            s = s.replace("@%", Global.get().model().user().formattedName());
        }
        else {
            s = holder.getResources().getString(R.string.email_note_dialog_copy_note);
        }
        TextView textView = (TextView)dialog.findViewById(com.google.android.apps.primer.R.id.copy);
        textView.setText(s);

        // Both images are in the layout; the one for the other mode is removed.
        ViewUtil.removeView(dialog.findViewById(isEmailNotNote ? R.id.note_image : R.id.email_image));

        buttonYes = dialog.findViewById(R.id.button_yes);
        buttonYes.setOnClickListener(onButtonYesClick);

        buttonNo = dialog.findViewById(R.id.button_no);
        buttonNo.setOnClickListener(onButtonNoClick);

        // Records which prompt has been shown on the user model, then saves it.
        if (isEmailNotNote) {
            Global.get().model().user().setEmailDialogShown(true);
        } else {
            Global.get().model().user().setNoteDialogShown(true);
        }
        Global.get().model().user().save(-1);
    }

    public static void hide() {
        // Cancels any running fade-in so the fade-out is not fighting it.
        AnimUtil.kill(currentAnim);

        // Clicks are detached at once so a second tap during the fade cannot start another hide.
        buttonYes.setOnClickListener(null);
        if (buttonNo != null) {
            buttonNo.setOnClickListener(null);
        }

        // Fades start from the current alpha, so a hide during the fade-in continues from where
        // the views are.
        Animator a1 = AnimUtil.makeAnim(screen, "alpha", screen.getAlpha(), 0, Constants.baseDuration, Terps.linear());
        Animator a2 = AnimUtil.makeAnim(dialog, "alpha", dialog.getAlpha(), 0, Constants.baseDuration, Terps.linear());
        AnimatorSet a = new AnimatorSet();
        a.playTogether(a1, a2);
        a.start();
        a.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is copied first because kill() sets the field to null.
                OnCompleteListener listnr = listener;
                kill();
                listnr.onComplete();
            }
        });
        // Kept so kill() can cancel this fade-out.
        currentAnim = a;
    }

    public static boolean isVisible() {
        // Returns false after kill(), since dialog is then null.
        return (dialog != null) && (dialog.getVisibility() == View.VISIBLE);
    }

    /**
     * Removes both views, detaches all listeners, nulls every static and cancels the animation;
     * the stored listener is dropped without being called. Each view is null-checked, so this can
     * run when nothing is showing.
     */
    public static void kill() {
        listener = null;

        if (screen != null) {
            ViewUtil.removeView(screen);
            screen = null;
        }

        if (dialog != null) {
            ViewUtil.removeOnGlobalLayoutListener(dialog, showLayoutListener);
            ViewUtil.removeView(dialog);
            dialog = null;
        }

        if (buttonYes != null) {
            buttonYes.setOnClickListener(null);
            buttonYes = null;
        }
        if (buttonNo != null) {
            buttonNo.setOnClickListener(null);
            buttonNo = null;
        }

        AnimUtil.kill(currentAnim);
    }


    private static ViewTreeObserver.OnGlobalLayoutListener showLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Removed first so the dialog is positioned and faded in only once, not on every later
            // layout pass.
            ViewUtil.removeOnGlobalLayoutListener(dialog, showLayoutListener);

            // Centers the dialog in the backdrop; for example a 1080-wide screen and an 800-wide
            // dialog give x = 140.
            int x = (screen.getWidth() - dialog.getWidth()) / 2;
            int y = (screen.getHeight() - dialog.getHeight()) / 2;
            dialog.setX(x);
            dialog.setY(y);

            screen.setAlpha(0f);
            // The backdrop fades over 1.5 times baseDuration, while the dialog waits half of
            // baseDuration, then fades in and scales from 1.07 to 1 over another half, so it
            // settles while the backdrop is still fading.
            AnimUtil.fadeIn(screen, (int)(Constants.baseDuration * 1.5));

            dialog.setAlpha(0f);
            int delay = (int)(Constants.baseDuration * 0.5);
            int duration = (int)(Constants.baseDuration * 0.5);
            AnimUtil.fadeIn(dialog, duration, delay);
            AnimUtil.animateScale(dialog, 1.07f, 1f, duration, delay, Terps.bez50());
        }
    };
    private static View.OnClickListener onButtonYesClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isEmailNotNote) {
                L.v("setting email to yes");
                Global.get().model().user().setEmailOn(true);
                Global.get().model().user().saveAndPush();
            }
            else {
                L.v("setting notes to yes");
                Global.get().model().user().setPushOn(true);
                Global.get().model().user().saveAndPush();
            }
            // The last argument names the prompt type, matching the branch taken above.
            Ga.get().send("Permissions", "Yes", isEmailNotNote ? "Email" : "Notifications");
            hide();
        }
    };
    private static View.OnClickListener onButtonNoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Ga.get().send("Permissions", "No", isEmailNotNote ? "Email" : "Notifications");
            hide();
        }
    };
}
