/*
 * Builds the settings screen, wiring each row's tap handler in onCreate and keeping or removing
 * rows by guest mode and market. Guest users get a login row and no notification or email toggles;
 * signed-in users get a logout row with a confirmation dialog and toggles seeded from the current
 * user model. Toggle taps only change the user model and mark it dirty, and onPause saves and
 * pushes it. The activity registers on the shared event bus in onCreate and unregisters in
 * onDestroy. onStart and onStop connect and disconnect the plus client, except for the stop caused
 * by opening the terms screen.
 */
package com.google.android.apps.primer.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.ToggleSwitch;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.core.Market;
import com.google.android.apps.primer.core.Prefs;
import com.google.android.apps.primer.core.PrimerActivity;
import com.google.android.apps.primer.core.ServiceScheduler;
import com.google.android.apps.primer.onboard.OnboardSignInActivity;
import com.google.android.apps.primer.util.TextShareUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.app.VersionService;
import com.google.android.apps.primer.util.general.L;
import com.squareup.otto.Subscribe;

public class NewSettingsActivity extends PrimerActivity {
    private ImageView backButton;
    private View logoutItem;
    private View loginItem;
    private View termsItem;
    private View noteItem;
    private View emailItem;
    private View sendFeedbackItem;
    private View shareItem;
    private ScrollView scrollView;
    private TextView languageItem;
    private ToggleSwitch noteToggle;
    private ToggleSwitch emailToggle;
    private FrameLayout root;
    private ImageView dropShadow;
    /**
     * Set just before opening the terms screen so the next onStop keeps the plus client connected;
     * onStop clears it again, so only that one stop is skipped.
     */
    private boolean startingTermsActivityFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_settings_activity);

        root = (FrameLayout)findViewById(R.id.root);

        // back
        backButton = (ImageView)findViewById(R.id.back);
        // Long-pressing the back button shows its content description as a tooltip instead of
        // going back.
        backButton.setOnLongClickListener(onButtonLongClick);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Fa.get().send("SettingsTapBackButton");
                finish();
                overridePendingTransition(R.anim.slide_right_in_faster, R.anim.slide_right_out_slower);
            }
        });

        logoutItem = findViewById(R.id.logout);
        loginItem = findViewById(R.id.login);
        // Only one of the login and logout rows stays in the layout; the other is removed
        // according to guest mode.
        if (Prefs.get().isGuestMode()) {
            loginItem.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                    Fa.get().send("SettingsTapLogin");
                    // The asset scheduler is reset before sign-in starts, and NEW_TASK with
                    // CLEAR_TASK launches sign-in in a fresh task with the current task cleared,
                    // so this screen does not stay behind it.
                    Global.get().assetScheduler().reset();
                    Intent intent = new Intent(NewSettingsActivity.this, OnboardSignInActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivityForResult(intent, 0);
                    overridePendingTransition(0, 0);
                }
            });
            ViewUtil.removeView(logoutItem);
        } else {
            logoutItem.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                    Fa.get().send("SettingsTapLogout");
                    showSignoutDialog();
                }
            });
            ViewUtil.removeView(loginItem);
        }
        termsItem = findViewById(R.id.terms);
        termsItem.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                Fa.get().send("SettingsOpenTerms");
                // The flag must be set before startActivity, because this activity's onStop
                // follows the launch and reads it.
                startingTermsActivityFlag = true;
                startActivity(new Intent(NewSettingsActivity.this, TermsActivity.class));
                overridePendingTransition(R.anim.slide_left_in_faster, R.anim.slide_left_out_slower);
            }
        });

        noteItem = findViewById(R.id.note_item);
        // In guest mode the push row and its divider are removed and noteToggle stays null;
        // onNoteClick, which reads noteToggle, is attached only in the other branch.
        if (Prefs.get().isGuestMode()) {
            ViewUtil.removeView(findViewById(R.id.stroke_note_email));
            ViewUtil.removeView(noteItem);
        } else {
            noteItem.setOnClickListener(onNoteClick);
            noteToggle = (ToggleSwitch)noteItem.findViewById(R.id.toggle);
            noteToggle.setContentDescriptions(R.string.android_desc_settings_notifications_on,
                                              R.string.android_desc_settings_notifications_off);
            noteToggle.synchronousFlag = true;
            // The toggle takes the user's stored push setting only when both a model and a user
            // exist; otherwise it keeps its layout default.
            if (Global.get().model() != null && Global.get().model().user() != null)
                noteToggle.setOn(Global.get().model().user().isPushOn());
        }
        emailItem = findViewById(R.id.email_item);
        if (Prefs.get().isGuestMode()) {
            ViewUtil.removeView(findViewById(R.id.stroke_email_signout));
            ViewUtil.removeView(emailItem);
        } else {
            emailItem.setOnClickListener(onEmailClick);
            emailToggle = (ToggleSwitch)emailItem.findViewById(R.id.toggle);
            emailToggle.setContentDescriptions(R.string.android_desc_settings_emails_on,
                                               R.string.android_desc_settings_emails_off);
            emailToggle.synchronousFlag = true;
            if (Global.get().model() != null && Global.get().model().user() != null)
                emailToggle.setOn(Global.get().model().user().isEmailOn());
        }
        // In the INDIA market both toggle rows and their dividers are removed even for signed-in
        // users, after their listeners and states were already set above.
        if (Env.market() == Market.INDIA) {
            ViewUtil.removeView(noteItem);
            ViewUtil.removeView(findViewById(R.id.stroke_note_email));
            ViewUtil.removeView(emailItem);
            ViewUtil.removeView(findViewById(R.id.stroke_email_signout));
        }

        sendFeedbackItem = findViewById(R.id.send_feedback);
        sendFeedbackItem.setOnClickListener(onSendFeedbackClick);

        shareItem = findViewById(R.id.share_app);
        shareItem.setOnClickListener(onShareClick);

        scrollView = (ScrollView)findViewById(R.id.scroll_view);

        languageItem = (TextView)findViewById(R.id.lang);
        // The language row appears only in the INDIA market, labelled with the current app
        // language's native name; in other markets the row and its heading are hidden with GONE
        // rather than removed.
        if (Env.market() == Market.INDIA) {
            languageItem.setText(Lang.getNativeLanguageName(Lang.appLanguage()));
            languageItem.setOnClickListener(onLanguageClick);
        } else {
            languageItem.setVisibility(View.GONE);
            findViewById(R.id.lang_heading).setVisibility(View.GONE);
        }

        dropShadow = (ImageView)findViewById(R.id.drop_shadow_below);

        TextViewUtil.applyTextViewStyles(root);

        // Registration must be paired with the unregister in onDestroy so the bus stops delivering
        // events such as onUserNotFound to a destroyed activity.
        Global.get().bus().register(this);

        // A saved state bundle means the activity is being recreated, for example after rotation,
        // so the view event is sent only on first creation.
        if (savedInstanceState == null)
            Fa.get().send("SettingsView");

        // In DEV builds the current user is logged, guarded by the same null checks used for the
        // toggles.
        if (Constants.buildType() == Constants.BuildType.DEV && Global.get().model() != null && Global.get().model().user() != null)
            L.v(Global.get().model().user().toString());
    }

    @Override protected void onStart() {
        super.onStart();
        Global.get().plus().connect();
    }

    @Override protected void onStop() {
        super.onStop();
        // Leaving for the terms screen keeps the plus client connected; any other stop disconnects
        // it, matching the connect in onStart.
        if (startingTermsActivityFlag) {
            startingTermsActivityFlag = false;
        } else {
            Global.get().plus().disconnect();
        }
    }

    @Override protected void onResume() {
        super.onResume();
        Global.get().assetScheduler().ping();
        VersionService.ping();
    }

    @Override protected void onPause() {
        super.onPause();
        // Toggle changes are saved only here, and only if a toggle tap marked the user dirty, so
        // leaving without touching a toggle sends nothing.
        if (Global.get().model() != null && Global.get().model().user() != null) {
            if (Global.get().model().user().isDirty())
                Global.get().model().user().saveAndPush();
        }
    }

    @Subscribe
    public void onUserNotFound(ServiceScheduler.UserNotFoundEvent event) {
        // Passes true here, while a sign-out confirmed in the dialog passes false.
        AppUtil.doSignOut(this, true);
    }

    @Override public void onBackPressed() {
        Fa.get().send("SettingsAndroidBack");
        // finish() is overridden below, so this back press also gets the slide-right transition.
        finish();
    }

    @Override public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_right_in_faster, R.anim.slide_right_out_slower);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from any request except the share launch sends the settings view event again.
        if (requestCode != Constants.REQUEST_CODE_LAUNCH_SHARE) {
            Fa.get().send("SettingsView");
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        Global.get().bus().unregister(this);
    }

    /**
     * The title, message and both buttons come from string resources; each button only sends its
     * own event, and only Yes signs out.
     */
    private void showSignoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.settings_dialog_logout_title);
        builder.setMessage(R.string.settings_dialog_logout);
        builder.setNegativeButton(R.string.settings_dialog_logout_button_no, signoutDialogNo);
        builder.setPositiveButton(R.string.settings_dialog_logout_button_yes, signoutDialogYes);
        builder.create().show();
    }

    /**
     * Flips the toggle's current state and writes it to the user model. For example, a toggle
     * showing off gives on = true, so setPushOn(true) runs, the user is marked dirty and the
     * toggle is drawn on. Nothing is sent to the server until onPause.
     */
    private final View.OnClickListener onNoteClick = new View.OnClickListener() {
        public void onClick(View v) {
            boolean on = !noteToggle.isOn();
            Global.get().model().user().setPushOn(on);
            Global.get().model().user().setDirty();
            noteToggle.setOn(on);
            Fa.get().send(on ? "SettingsTurnOnPushNotification" : "SettingsTurnOffPushNotification");
        }
    };

    /**
     * Same flow as onNoteClick for the email setting: the state flips, setEmailOn stores it, and
     * the dirty mark defers saving to onPause.
     */
    private final View.OnClickListener onEmailClick = new View.OnClickListener() {
        public void onClick(View v) {
            boolean on = !emailToggle.isOn();
            Global.get().model().user().setEmailOn(on);
            Global.get().model().user().setDirty();
            emailToggle.setOn(on);
            Fa.get().send(on ? "SettingsTurnOnEmailNotification" : "SettingsTurnOffEmailNotification");
        }
    };

    private final View.OnClickListener onShareClick = new View.OnClickListener() {
        public void onClick(View v) {
            Fa.get().send("SettingsShareOpen");
            TextShareUtil.doAppShare(NewSettingsActivity.this);
        }
    };

    private final View.OnClickListener onSendFeedbackClick = new View.OnClickListener() {
        public void onClick(View v) {
            Fa.get().send("SettingsFeedbackOpen");
            // The SENDTO mailto intent goes through a chooser so the user picks a mail app; the
            // recipient is set both in the URI and in EXTRA_EMAIL, with a fixed subject.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@mail.example", null));
            intent.putExtra(Intent.EXTRA_SUBJECT, "Thoughts about Primer");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example" });
            startActivity(Intent.createChooser(intent, "Send email..."));
        }
    };

    private final View.OnClickListener onLanguageClick = new View.OnClickListener() {
        public void onClick(View v) {
            Fa.get().send("SettingsOpenLanguage");
            // Uses the same slide-left transition as the terms screen, and the return runs
            // onResume here again.
            startActivity(new Intent(NewSettingsActivity.this, SettingsLanguageActivity.class));
            overridePendingTransition(R.anim.slide_left_in_faster, R.anim.slide_left_out_slower);
        }
    };

    private final DialogInterface.OnClickListener signoutDialogNo = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            Fa.get().send("SettingsTapLogoutNo");
        }
    };

    private final DialogInterface.OnClickListener signoutDialogYes = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            Fa.get().send("SettingsTapLogoutYes");
            // The asset scheduler is reset before signing out, as in the login path; sign-out gets
            // false here, unlike the user-not-found handler.
            Global.get().assetScheduler().reset();
            AppUtil.doSignOut(NewSettingsActivity.this, false);
        }
    };

    private final View.OnLongClickListener onButtonLongClick = new View.OnLongClickListener() {
        public boolean onLongClick(View v) {
            if (v.getContentDescription() != null)
                ViewUtil.showToolTipToast(v, v.getContentDescription().toString());
            // Returning true consumes the long press, so the normal click handler does not also
            // fire.
            return true;
        }
    };
}
