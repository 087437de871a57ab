/*
 * Shows the intro language picker screen and lets the user change the app language on it. The
 * title, subtitle, info and continue texts come from the resources of the current locale context,
 * so they can be refreshed in place without recreating the activity. While created, the activity
 * listens on the global bus for SelectedEvent posts from the IntroLanguageButtons view. A
 * different language triggers a user-initiated language change and a text refresh. A configuration
 * change also refreshes the text and re-syncs the button selection. Continue logs the chosen
 * language, stores that the picker is no longer needed and hands off to LauncherLogic for the next
 * screen.
 */
package com.google.android.apps.primer.introlanguage;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.core.LauncherLogic;
import com.google.android.apps.primer.core.Prefs;
import com.google.android.apps.primer.core.PrimerActivity;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.squareup.otto.Subscribe;

public class IntroLanguageActivity extends PrimerActivity {
    private TextView title, subtitle, info, continueButtonText;
    private View continueButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_language_activity);

        title = (TextView) findViewById(R.id.title);
        subtitle = (TextView) findViewById(R.id.subtitle);
        info = (TextView) findViewById(R.id.info);
        continueButton = findViewById(R.id.continue_button);
        continueButton.setOnClickListener(onContinueClick);
        continueButtonText = (TextView) findViewById(R.id.continue_button_text);

        updateText();

        // This pairs with the unregister in onDestroy; while registered, button selections arrive
        // in onIntroLanguageButtonClickEvent.
        Global.get().bus().register(this);

        Fa.get().send("IntroLanguageView");
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppUtil.setLightStatusBarIfPossible(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregister errors are swallowed, so a failed or already removed registration doesn't
        // crash teardown.
        try {
            Global.get().bus().unregister(this);
        } catch (Exception e) {
            // Ignore
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateText();

        // Re-highlight the button that matches the app language after the change.
        IntroLanguageButtons buttons = (IntroLanguageButtons) findViewById(R.id.intro_language_buttons);
        buttons.setSelectedButtonByLanguage(Lang.appLanguage());
    }

    private void updateText() {
        // Strings are read through Lang's locale context instead of the activity's own resources,
        // so a language picked here shows at once.
        Resources res = Lang.localeContext().getResources();
        String text = res.getString(R.string.intro_language_title);
        title.setText(text);

        text = res.getString(R.string.intro_language_subtitle);
        subtitle.setText(text);

        text = res.getString(R.string.intro_language_info);
        info.setText(text);

        text = res.getString(R.string.generic_continue_button);
        continueButtonText.setText(text);

        TextViewUtil.applyTextViewStyle(title);
        TextViewUtil.applyTextViewStyle(subtitle);
        TextViewUtil.applyTextViewStyle(info);
        TextViewUtil.applyTextViewStyle(continueButtonText);
    }

    private final View.OnClickListener onContinueClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Fa.get().send("IntroLanguageContinue", "languageCode", Lang.appLanguageItem().standardLanguageCode);
            // The flag is stored before launchNextActivity runs, so it is already set when the
            // next activity is chosen.
            Prefs.get().setDoesntNeedToShowIntroLanguagePicker();
            LauncherLogic.launchNextActivity(IntroLanguageActivity.this);
        }
    };

    @Subscribe
    public void onIntroLanguageButtonClickEvent(IntroLanguageButtons.SelectedEvent e) {
        // Tapping the language that is already active does nothing: no analytics event and no
        // language change.
        if (e.languageCode.equals(Lang.appLanguage())) return;

        Fa.get().send("IntroLanguageChange", "languageCode", e.languageCode);
        Lang.doUserInitiatedLanguageChange(this, e.languageCode);
        updateText();
    }

}
