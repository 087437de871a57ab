/*
 * Shows one modal prompt at a time over a caller-supplied container, with all state held in static
 * fields. show() first clears any earlier prompt through kill(). It then adds a translucent
 * full-size backdrop and an inflated dialog, and fills the image, copy and buttons according to
 * the Type. A one-shot layout listener centers the dialog and animates it in once its size is
 * known. A Yes or No click updates the user model where the type calls for it, sends an analytics
 * event and calls hide(), which fades both views out, tears everything down with kill() when the
 * fade ends, and then invokes the stored callback.
 */
package com.google.android.apps.primer.core;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.android.apps.primer.util.general.Terps;

public class PrimerDialog {

    public static enum Type {
        EMAIL,
        NOTE,
        MARSHMALLOW_CONTACTS
    }

    /**
     * Shared state for the single prompt on screen; kill() nulls all of these except type and
     * currentAnim, and hide() relies on show() having filled them.
     */
    private static ViewGroup dialog;
    private static FrameLayout screen;
    private static Animator currentAnim;
    private static OnCompleteListener listener;
    private static TextView buttonYes;
    private static View buttonNo;
    private static View noSpace;
    private static Type type;

    public static void show(Type type, ViewGroup container,
                            OnCompleteListener callback) {
        // Clearing first means a second show() replaces the earlier prompt and drops its callback
        // instead of stacking views in the container.
        kill();
        PrimerDialog.type = type;
        listener = callback;
        screen = new FrameLayout(container.getContext());
        // The ARGB value is black at alpha 0xaa (170 of 255, roughly two-thirds opaque).
        screen.setBackgroundColor(0xaa000000);
        // The backdrop is added before the dialog, so the dialog draws above it.
        container.addView(screen);
        // -1 is the platform's MATCH_PARENT value for both dimensions.
        ViewUtil.setDimensions(screen, -1, -1);
        int layoutId = Env.isNewVersion() ? R.layout.new_primer_dialog : R.layout.primer_dialog;
        dialog = (ViewGroup) ViewUtil.inflateAndAdd(container, layoutId);
        TextViewUtil.applyTextViewStyles(dialog);
        // Centering has to wait for layout, because the dialog's width and height are 0 until the
        // first measure pass.
        dialog.getViewTreeObserver().addOnGlobalLayoutListener(dialogLayoutListener);
        String copy;
        int imageRes;
        int buttonYesTextRes;
        float imageHeightRes;
        int imgHeight;
        boolean singleButton = false;
        // Any type other than EMAIL or NOTE takes the default branch, which is the only one that
        // shows a single button.
        switch (PrimerDialog.type) {
            case EMAIL:
                imageRes = R.drawable.email_dialog;
                imageHeightRes = container.getResources().getDimension(R.dimen.dialog_email_image_height);
                // getDimension returns pixels as a float, and the cast truncates them, so 180.6
                // becomes 180.
                imgHeight = (int) imageHeightRes;
                // The user's formatted name replaces the placeholder token in the string resource.
                copy = StringUtil.interpolate(R.string.dialog_email_copy, "[PMRUSERNAME]", Global.get().model().user().formattedName());
                buttonYesTextRes = R.string.dialog_email_note_button_yes;
                Fa.get().send("PermissionsEmailView");
                break;
            case NOTE:
                imageRes = R.drawable.notes_dialog;
                imageHeightRes = container.getResources().getDimension(R.dimen.dialog_note_image_height);
                imgHeight = (int) imageHeightRes;
                copy = container.getResources().getString(R.string.dialog_note_copy);
                buttonYesTextRes = R.string.dialog_email_note_button_yes;
                Fa.get().send("PermissionsNotificationsView");
                break;
            default:
                imageRes = R.drawable.contacts_dialog;
                imageHeightRes = container.getResources().getDimension(R.dimen.dialog_contacts_image_height);
                imgHeight = (int) imageHeightRes;
                copy = container.getResources().getString(R.string.android_dialog_contacts_copy);
                buttonYesTextRes = R.string.android_dialog_contacts_button;
                singleButton = true;
                Fa.get().send("SignInContactsDialogView");
                break;
        }
        TextViewUtil.setTextIncludingBold(
                (TextView)dialog.findViewById(R.id.copy),
                copy,
                Constants.getTypefaceById("w_medium")
        );

        ImageView image = (ImageView) dialog.findViewById(R.id.image);
        image.setImageResource(imageRes);
        ViewUtil.setHeight(image, imgHeight);

        buttonYes = (TextView) dialog.findViewById(R.id.button_yes);
        buttonYes.setText(container.getResources().getString(buttonYesTextRes));
        buttonYes.setOnClickListener(onButtonYesClick);

        buttonNo = dialog.findViewById(R.id.button_no);
        noSpace = dialog.findViewById(R.id.no_space);
        // In single-button mode the No button is hidden and gets no click listener, so
        // onButtonNoClick never runs for the contacts type; the spacer takes its place in the
        // layout.
        if (singleButton) {
            buttonNo.setVisibility(View.GONE);
            noSpace.setVisibility(View.VISIBLE);
        } else {
            buttonNo.setVisibility(View.VISIBLE);
            buttonNo.setOnClickListener(onButtonNoClick);
            noSpace.setVisibility(View.GONE);
        }
    }

    public static void hide() {
        // Stops a running intro animation so it cannot fight the fade-out.
        AnimUtil.kill(currentAnim);
        // Listeners are cleared first so extra taps during the fade cannot call hide() again and
        // start more animations; buttonYes is not null-checked, so hide() must follow show() and
        // come before kill().
        buttonYes.setOnClickListener(null);
        if (buttonNo != null) {
            buttonNo.setOnClickListener(null);
        }
        // Fading from the current alpha avoids a jump back to full opacity when hide() is called
        // mid-intro.
        ObjectAnimator screenAnim = AnimUtil.makeAnim(screen, "alpha", screen.getAlpha(), 0, Constants.baseDuration, Terps.linear());
        ObjectAnimator dialogAnim = AnimUtil.makeAnim(dialog, "alpha", dialog.getAlpha(), 0, Constants.baseDuration, Terps.linear());
        AnimatorSet as = new AnimatorSet();
        as.playTogether(screenAnim, dialogAnim);
        as.start();
        // Only onAnimationEnd does any work, so attaching the listener after start() loses
        // nothing.
        as.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The callback is copied because kill() nulls the field before it is invoked.
                OnCompleteListener l = listener;
                kill();
                l.onComplete();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Stored so that kill() or a later hide() can stop this fade.
        currentAnim = as;
    }

    /**
     * Stays true during hide()'s fade-out, because only alpha changes; it turns false once kill()
     * nulls dialog.
     */
    public static boolean isVisible() {
        return dialog != null && dialog.getVisibility() == View.VISIBLE;
    }

    /**
     * Every view reference is null-checked, so this can run when nothing is showing, as show()
     * does on its first call.
     */
    public static void kill() {
        listener = null;
        if (screen != null) {
            ViewUtil.removeView(screen);
            screen = null;
        }
        if (dialog != null) {
            ViewUtil.removeOnGlobalLayoutListener(dialog, dialogLayoutListener);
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
        noSpace = null;
        AnimUtil.kill(currentAnim);
    }

    private static ViewTreeObserver.OnGlobalLayoutListener dialogLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Removing itself first makes the listener one-shot, so later relayouts neither
            // re-center the dialog nor replay the intro.
            ViewUtil.removeOnGlobalLayoutListener(dialog, dialogLayoutListener);
            // For example, a 1080 px wide screen and a 900 px wide dialog give x = 90.
            int x = (screen.getWidth() - dialog.getWidth()) / 2;
            int y = (screen.getHeight() - dialog.getHeight()) / 2;
            dialog.setX(x);
            dialog.setY(y);

            // animate in
            screen.setAlpha(0);
            // The backdrop fades over 1.5× the base duration. The dialog waits 0.5× and then runs
            // for 0.5×, so it finishes at 1.0× while the backdrop is still fading.
            AnimUtil.fadeIn(screen, (int) (Constants.baseDuration * 1.5));
            dialog.setAlpha(0);
            int delay = (int) (Constants.baseDuration * 0.5);
            int dur = (int) (Constants.baseDuration * 0.5);
            AnimUtil.fadeIn(dialog, dur, delay);
            float in = 1;
            float out = 1.07f;
            // The dialog shrinks from 107% to its normal size while it fades in.
            AnimUtil.animateScale(dialog, out, in, dur, delay, Terps.bez50());
        }
    };



    private static View.OnClickListener onButtonYesClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (type) {
                case EMAIL:
                    L.v("setting email to yes");
                    Global.get().model().user().setEmailOn(true);
                    Global.get().model().user().saveAndPush();
                    Fa.get().send("PermissionsEmailYes");
                    break;
                case NOTE:
                    L.v("setting notes to yes");
                    Global.get().model().user().setPushOn(true);
                    Global.get().model().user().saveAndPush();
                    Fa.get().send("PermissionsNotificationsYes");
                    break;
                // A Yes on the contacts prompt changes no user setting; it only logs the event.
                default:
                    Fa.get().send("SignInContactsDialogYes");
                    break;
            }
            hide();
        }
    };

    private static View.OnClickListener onButtonNoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (type) {
                case EMAIL:
                    Global.get().model().user().setEmailOn(false);
                    Global.get().model().user().saveAndPush();
                    Fa.get().send("PermissionsEmailNo");
                    break;
                // Covers NOTE, since the contacts type never gets this listener.
                default:
                    Global.get().model().user().setPushOn(false);
                    Global.get().model().user().saveAndPush();
                    Fa.get().send("PermissionsNotificationsNo");
                    break;
            }
            hide();
        }
    };
}
