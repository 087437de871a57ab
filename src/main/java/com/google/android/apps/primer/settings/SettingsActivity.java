/*
 * Builds the settings screen: push and email notification toggles, a skills summary with a button
 * into skill selection, rows for about, citations, licenses, sharing and feedback, an account
 * delete action, and a language picker in one market. Toggle state is read from and written to the
 * user held by the global model. Bus events for user changes and user-not-found keep the screen in
 * step while it is started. Child screens are opened for result so onActivityResult can refresh
 * the skill text and log the view again. A flag set when the system app settings are opened is
 * checked in the next onStart, which turns push on if notifications were allowed there.
 */
package com.google.android.apps.primer.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.AppHeader;
import com.google.android.apps.primer.base.ToggleSwitch;
import com.google.android.apps.primer.base.WrappedCapsuleButton;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.core.Market;
import com.google.android.apps.primer.core.Prefs;
import com.google.android.apps.primer.core.PrimerActivity;
import com.google.android.apps.primer.core.ServiceScheduler;
import com.google.android.apps.primer.core.ServiceTasks;
import com.google.android.apps.primer.events.UserVoChangedEvent;
import com.google.android.apps.primer.onboard.SettingsNewUserSkillsActivity;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.TextShareUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.app.VersionService;
import com.google.android.apps.primer.util.general.StringUtil;
import com.squareup.otto.Subscribe;

import java.util.Set;

public class SettingsActivity extends PrimerActivity {

    /**
     * Shared request code for the about, language and web view screens. Only onActivityResult's
     * default path acts on it, by logging the view again.
     */
    private final static int REQUEST_CODE_MISC = 1;

    private View aboutItem;
    private TextView skillsCopy;
    private WrappedCapsuleButton skillsButton;
    private ToggleSwitch noteToggle;
    private ToggleSwitch emailToggle;
    private View shareItem;
    private View sendFeedbackItem;
    private View citationsItem;
    private TextView languageItem;
    private View emailItem;
    private View noteItem;
    private View deleteItem;
    private View licensesItem;

    /**
     * Set while a delete request is in flight so a second confirm tap does not start another;
     * cleared in the request callback whatever the outcome.
     */
    private boolean isDeleting;
    /**
     * Set when the system app details screen is launched from the permission dialog, and consumed
     * in the next onStart.
     */
    private boolean launchedAppSettingsFlag;

    ///////////////////////////////////////////////////////////////////////////////////
    // helpers
    ///////////////////////////////////////////////////////////////////////////////////

    /**
     * changes the default alert dialog button colors to blue
     */
    private void changeAlertDialogButtonTextColors(AlertDialog dialog) {
        // Must run after show(): dialog buttons exist only once the dialog is shown, so before
        // that getButton yields null, which the checks below simply skip.
        Button button;
        button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button != null) { button.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.blue)); }
        button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (button != null) { button.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.blue)); }
    }

    /**
     * Passes the title and the path or URL as extras, under the shared request code, with the same
     * slide-left transition used for other child screens.
     */
    private void launchWebViewActivity(String title, String pathOrUrl) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("webViewActivityTitle", title);
        intent.putExtra("webViewPathOrUrl", pathOrUrl);
        startActivityForResult(intent, SettingsActivity.REQUEST_CODE_MISC);
        overridePendingTransition(R.anim.slide_left_in_faster, R.anim.slide_left_out_slower);
    }

    private void showAppSettingsDialog() {

        // Positive opens this app's details page in system settings, using a package URI built
        // from the package name. It then raises the flag so onStart can recheck notification
        // permission when the user comes back.
        DialogInterface.OnClickListener onPos = (dialog, which) -> {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
            launchedAppSettingsFlag = true;
        };

        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(R.string.dialog_permission_setting_title);
        b.setMessage(R.string.dialog_permission_setting_copy);
        // Cancel has a null listener, so it only dismisses and leaves the notification toggle off.
        b.setNegativeButton(R.string.generic_cancel_button, null);
        b.setPositiveButton(R.string.dialog_permission_setting_button_yes, onPos);
        AlertDialog dialog = b.create();
        dialog.show();
        changeAlertDialogButtonTextColors(dialog);
    }

    private void showDeleteDialog() {
        // "No" only logs; the dialog dismisses itself.
        DialogInterface.OnClickListener onNeg = (dialog, which) -> {
            Fa.get().send("TermsTapDeleteAccountNo");
        };
        DialogInterface.OnClickListener onPos = (dialog, which) -> {
            // Ignores repeated taps while the delete service call is pending.
            if (isDeleting) return;
            Fa.get().send("TermsTapDeleteAccountYes");
            isDeleting = true;
            // The callback result is cast to boolean: true signs the user out, false shows a
            // generic error and leaves the user signed in. In both cases the busy flag is cleared
            // first, so the action can be retried.
            new ServiceTasks.DeleteUser(result -> {
                isDeleting = false;
                if ((boolean) result) {
                    AppUtil.doSignOut(this, false);
                } else {
                    ViewUtil.showAlert(this, R.string.generic_sorry_title, R.string.dialog_generic_error_message, R.string.generic_okay_button);
                }
            });
        };
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(R.string.generic_confirm_button);
        b.setMessage(R.string.terms_delete_dialog_copy);

        b.setNegativeButton(R.string.generic_no, onNeg);

        b.setPositiveButton(R.string.terms_delete_dialog_yes, onPos);
        AlertDialog dialog = b.create();
        dialog.show();
        changeAlertDialogButtonTextColors(dialog);
    }

    private void syncViewWithUser() {
        // Returns early without a model. Each toggle is set only when it differs from the user
        // value, so an unchanged setting does not call setOn again.
        if (Global.get().model() == null) return;

        if (noteToggle.isOn() != Global.get().model().user().isPushOn()) {
            noteToggle.setOn(Global.get().model().user().isPushOn());
        }
        if (emailToggle.isOn() != Global.get().model().user().isEmailOn()) {
            emailToggle.setOn(Global.get().model().user().isEmailOn());
        }
    }

    private void updateSkillTexts() {

        // count lesson skills
        Set<String> skills = Global.get().model().user().skills();
        // Counts only the user's skills that are also lesson skill ids, so stored skills absent
        // from the loaded lessons are ignored; a null set counts as zero. Example: user skills {a,
        // b, c} with lesson ids containing a and c gives 2.
        int count = 0;
        if (skills != null) {
            for (String skill : skills) {
                if (Global.get().lessonsVo().getSkillIds().contains(skill)) {
                    count++;
                }
            }
        }

        // Picks the zero, singular or plural copy by count and puts the count into its "%1$d"
        // token; a count of 2 uses the plural text.
        String s = StringUtil.interpolatePlural(R.string.settings_skills_copy_singular
                , R.string.settings_skills_copy_plural
                , R.string.settings_skills_copy_zero
                , "%1$d"
                , count);
        skillsCopy.setText(s);

        // button text
        String buttonText;
        // With zero counted skills the button shows the skills navigation title; otherwise it
        // shows the skills button label.
        if (count == 0) {
            buttonText = Lang.getString(R.string.settings_skills_nav_title);
        } else {
            buttonText = Lang.getString(R.string.settings_skills_button);
        }
        skillsButton.setText(buttonText);
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // listeners
    ///////////////////////////////////////////////////////////////////////////////////

    private final View.OnClickListener onSkillsButton = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Fa.get().send("SettingsTapUserSkills");
            // Opened for result so that onActivityResult sees the skills request code and recounts
            // the skills shown here.
            Intent intent = new Intent(SettingsActivity.this, SettingsNewUserSkillsActivity.class);
            // 111: skills request code
            startActivityForResult(intent, Constants.REQUEST_CODE_SETTINGS_USER_SKILLS);
            overridePendingTransition(R.anim.slide_left_in_faster, R.anim.slide_left_out_slower);
        }
    };

    private final View.OnClickListener onNoteClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The new state is the inverse of the toggle's current state.
            boolean isOn = !noteToggle.isOn();

            // if we're turning it on
            if (isOn) {
                // check to see if the notification permission will be allowed
                if (!AppUtil.areNotificationsEnabled()) {
                    // Turning on while system notifications are blocked opens the app settings
                    // dialog and returns, leaving the user setting and the toggle unchanged.
                    // Turning off never needs this check.
                    showAppSettingsDialog();
                    return;
                }
            }

            // The user value is written before the toggle flips. The toggle's new content
            // description is then announced for accessibility, and the on or off event is logged.
            Global.get().model().user().setPushOn(isOn);
            noteToggle.setOn(isOn);
            ViewUtil.announce(noteToggle, noteToggle.getContentDescription().toString());
            Fa.get().send(isOn
                    ? "SettingsTurnOnPushNotification"
                    : "SettingsTurnOffPushNotification");
        }
    };

    private final View.OnClickListener onEmailClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Same flow as the notification toggle, but with no system permission check before
            // turning on.
            boolean isOn = !emailToggle.isOn();
            Global.get().model().user().setEmailOn(isOn);
            emailToggle.setOn(isOn);
            ViewUtil.announce(emailToggle, emailToggle.getContentDescription().toString());
            Fa.get().send(isOn
                    ? "SettingsTurnOnEmailNotification"
                    : "SettingsTurnOffEmailNotification");
        }
    };

    private final View.OnClickListener onShareClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Fa.get().send("SettingsShareOpen");
            TextShareUtil.doAppShare(SettingsActivity.this);
        }
    };

    private final View.OnClickListener onSendFeedbackClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Fa.get().send("SettingsFeedbackOpen");
            // The subject is URI-encoded so spaces and punctuation in the localized text survive
            // inside the mailto URI. ACTION_SENDTO with a mailto URI limits the chooser to apps
            // that handle mail links.
            Uri uri = Uri.parse("mailto:hello@feedback.example?subject=" + Uri.encode(Lang.getString(R.string.settings_email_subject)));
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(uri);

            String title = Lang.getString(R.string.settings_feedback);
            startActivity(Intent.createChooser(emailIntent, title));
        }
    };

    private final View.OnClickListener onLanguageClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Fa.get().send("SettingsOpenLanguage");
            // The language screen uses the shared request code, so returning from it here only
            // logs the view again.
            startActivityForResult(new Intent(SettingsActivity.this, SettingsLanguageActivity.class), REQUEST_CODE_MISC);
            overridePendingTransition(R.anim.slide_left_in_faster, R.anim.slide_left_out_slower);
        }
    };

    ///////////////////////////////////////////////////////////////////////////////////
    // lifecycle + overrides
    ///////////////////////////////////////////////////////////////////////////////////

    @Override
    public void finish() {
        super.finish();
        // Settings leaves with a downward slide, paired with the noop base-duration animation for
        // the screen underneath.
        overridePendingTransition(R.anim.noop_base_duration, R.anim.slide_out_downward);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from a share ends here without logging a view.
        if (requestCode == Constants.REQUEST_CODE_LAUNCH_SHARE) { return; }

        // Only the skills screen changes what the skill copy counts, so only it triggers a
        // recount. Every other request code still logs SettingsView, since the screen is seen
        // again.
        if (requestCode == Constants.REQUEST_CODE_SETTINGS_USER_SKILLS) {
            updateSkillTexts();
        }
        Fa.get().send("SettingsView");
    }

    @Subscribe
    public void onAppHeaderLeftButton(AppHeader.LeftButtonClickEvent event) {
        // Header back and system back each log their own event, then both go through finish() and
        // its slide-down animation.
        Fa.get().send("SettingsTapBackButton");
        finish();
    }

    @Override
    public void onBackPressed() {
        Fa.get().send("SettingsAndroidBack");
        finish();
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.settings_activity);

        AppHeader appHeader = (AppHeader) findViewById(R.id.app_header);
        appHeader.setText(R.string.generic_settings);
        appHeader.setStrokeAlwaysShows();

        NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        scrollView.setOnScrollChangeListener(ViewUtil.onScrollChangeListenerDropShadow);

        aboutItem = findViewById(R.id.about);
        aboutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fa.get().send("SettingsOpenAbout");
                // About opens under the shared request code, so returning from it only logs the
                // view again.
                startActivityForResult(new Intent(SettingsActivity.this, AboutActivity.class), REQUEST_CODE_MISC);
                overridePendingTransition(R.anim.slide_left_in_faster, R.anim.slide_left_out_slower);
            }
        });

        skillsCopy = (TextView) findViewById(R.id.skills_copy);
        skillsButton = (WrappedCapsuleButton) findViewById(R.id.user_skills_button);
        skillsButton.setOnClickListener(onSkillsButton);
        // Skill texts are set once here; afterwards they are refreshed only when the skills screen
        // returns.
        updateSkillTexts();


        noteItem = findViewById(R.id.note_item);
        noteItem.setOnClickListener(onNoteClick);
        noteToggle = (ToggleSwitch) noteItem.findViewById(R.id.toggle);
        noteToggle.setContentDescriptions(R.string.settings_notifications_switch_on_description, R.string.settings_notifications_switch_off_description);
        noteToggle.synchronousFlag = true;
        // Initial toggle states come straight from the user in the global model; later outside
        // changes arrive through syncViewWithUser.
        noteToggle.setOn(Global.get().model().user().isPushOn());


        emailItem = findViewById(R.id.email_item);
        emailItem.setOnClickListener(onEmailClick);
        emailToggle = (ToggleSwitch) emailItem.findViewById(R.id.toggle);
        emailToggle.setContentDescriptions(R.string.settings_emails_switch_on_description, R.string.settings_emails_switch_off_description);
        emailToggle.synchronousFlag = true;
        emailToggle.setOn(Global.get().model().user().isEmailOn());

        sendFeedbackItem = findViewById(R.id.send_feedback);
        sendFeedbackItem.setOnClickListener(onSendFeedbackClick);
        shareItem = findViewById(R.id.share_app);
        shareItem.setOnClickListener(onShareClick);

        citationsItem = findViewById(R.id.citations);
        citationsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fa.get().send("TermsOpenStatisticCitations");
                // The citations URL gets the current app language's file qualifier in its "%1$s"
                // placeholder, so the page matches the app language.
                String url = StringUtil.interpolate(R.string.citations_url, "%1$s", Lang.appLanguageItem().fileQualifier);
                launchWebViewActivity(
                        Lang.getString(R.string.generic_statistic_citations),
                        url);
            }
        });

        licensesItem = findViewById(R.id.licenses);
        licensesItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fa.get().send("TermsOpenLicenses");
                // licenses.html is passed as a bare path, under the same extra that carries full
                // URLs for other pages.
                launchWebViewActivity(
                        Lang.getString(R.string.generic_licenses),
                        "licenses.html");
            }
        });


        deleteItem = findViewById(R.id.clear);
        // In guest mode the delete row and the stroke above it are removed, so no delete listener
        // is ever attached.
        if (Prefs.get().isGuestMode()) {
            ViewUtil.removeView(deleteItem);
            ViewUtil.removeView(findViewById(R.id.stroke_above_delete));
        } else {
            deleteItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignores taps once the activity is finishing, so no dialog opens on a closing
                    // window.
                    if (isFinishing()) return;
                    Fa.get().send("TermsTapDeleteAccount");
                    showDeleteDialog();
                }
            });
        }


        languageItem = (TextView) findViewById(R.id.lang);
        // The language row appears only in the India market, showing the current language's native
        // name. Elsewhere the row, its heading and its bottom stroke are set to GONE so they take
        // no space.
        if (Env.market() == Market.INDIA) {
            languageItem.setText(Lang.getNativeLanguageName(Lang.appLanguage()));
            languageItem.setOnClickListener(onLanguageClick);
        } else {
            languageItem.setVisibility(View.GONE);
            findViewById(R.id.lang_heading).setVisibility(View.GONE);
            findViewById(R.id.lang_bottom_stroke).setVisibility(View.GONE);
        }


        // A user sync is queued only when a model exists and the user does not report itself
        // dirty.
        if (Global.get().model() != null && !Global.get().model().user().isDirty()) {
            // make sure the user's info is up to date
            Global.get().serviceScheduler().addCommand(ServiceScheduler.Command.Type.SYNC_USER);
        }

        // Logs the view only on a fresh creation, not when the activity is recreated from saved
        // state.
        if (savedState == null) {
            Fa.get().send("SettingsView");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppUtil.setLightStatusBarIfPossible(this);
        Global.get().bus().register(this);
        Global.get().assetScheduler().ping();
        VersionService.ping();

        // if the user had left and launched the app permission screen, hopefully
        // they'll now be allowing notifications
        if (launchedAppSettingsFlag) {
            // The flag is cleared before the check, so the permission is rechecked only once per
            // trip to system settings.
            launchedAppSettingsFlag = false;
            // If notifications are now allowed, push is turned on, saved and pushed. Otherwise
            // nothing changes and the toggle stays off.
            if (AppUtil.areNotificationsEnabled()) {
                if (Global.get().model() != null) {
                    Global.get().model().user().setPushOn(true);
                    Global.get().model().user().saveAndPush();

                    // wait a moment then animate it on
                    long delay = Constants.baseDuration150Percent;
                    // The toggle flips after a delay of 150 percent of the base duration, so the
                    // change is animated once the screen is back in view.
                    AnimUtil.animateDummy(delay, () -> {
                        noteToggle.setOn(true);
                    });
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Global.get().bus().unregister(this);
    }

    @Subscribe
    public void onUserNotFound(ServiceScheduler.UserNotFoundEvent event) {
        // A user-not-found event signs out with true, unlike the false passed after a successful
        // delete.
        AppUtil.doSignOut(this, true);
    }

    @Subscribe
    public void onUserVoChanged(UserVoChangedEvent event) {
        // Toggles are resynced from the user only when the model exists and the user is not dirty.
        if (Global.get().model() != null && !Global.get().model().user().isDirty()) {
            syncViewWithUser();
        }
    }
}
