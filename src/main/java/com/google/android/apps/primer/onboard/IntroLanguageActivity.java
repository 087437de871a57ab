/*
 * Shows the first-run language picker and relabels its text whenever the language changes.
 * onCreate binds the views, fills in the strings, registers on the event bus and logs a view.
 * Clicks in IntroLanguageButtons come back over the bus as SelectedEvents: a new language is
 * logged, applied through Lang, and the text is refreshed. Continue logs the chosen code, sets the
 * skip-picker preference, and hands off to LauncherLogic. The activity unregisters from the bus
 * when it is destroyed.
 */
package com.google.android.apps.primer.onboard;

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
import com.squareup.otto.Subscribe;

public class IntroLanguageActivity extends PrimerActivity {
  private TextView title;
  private TextView subtitle;
  private TextView info;
  private View continueButton;
  private TextView continueButtonText;

  private final View.OnClickListener onContinueClick =
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Fa.get()
              .send(
                  "IntroLanguageContinue",
                  "languageCode",
                  Lang.appLanguageItem().standardLanguageCode);
          // The preference is written before the launch, so it is already stored when
          // LauncherLogic picks the next screen.
          Prefs.get().setSkipIntroLanguagePicker(true);
          LauncherLogic.launchNextActivity(IntroLanguageActivity.this);
        }
      };

  private void updateText() {
    // Strings are read from Lang.localeContext() rather than this activity's resources, so they
    // follow the locale Lang currently holds.
    Resources r = Lang.localeContext().getResources();
    title.setText(r.getString(R.string.intro_language_title));
    subtitle.setText(r.getString(R.string.intro_language_subtitle));
    info.setText(r.getString(R.string.intro_language_info));
    continueButtonText.setText(r.getString(R.string.generic_continue_button));
  }

  @Override
  protected boolean isSignInFlowActivity() {
    return true;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // After a configuration change, the text and the highlighted button are both rebuilt from
    // Lang's current language.
    updateText();
    IntroLanguageButtons buttons = findViewById(R.id.intro_language_buttons);
    buttons.setSelectedButtonByLanguage(Lang.appLanguage());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.intro_language_activity);
    title = findViewById(R.id.title);
    subtitle = findViewById(R.id.subtitle);
    info = findViewById(R.id.info);
    continueButton = findViewById(R.id.continue_button);
    continueButton.setOnClickListener(onContinueClick);
    continueButtonText = findViewById(R.id.continue_button_text);

    updateText();
    // Registration must come after the views are bound, because the subscriber calls updateText,
    // which dereferences them.
    Global.get().bus().register(this);

    Fa.get().send("IntroLanguageView");
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Otto's unregister throws if this object is not registered, and the exception is swallowed so
    // that destroy always completes.
    try {
      Global.get().bus().unregister(this);
    } catch (Exception ignored) {
    }
  }

  @Subscribe
  public void onIntroLanguageButtonClickEvent(IntroLanguageButtons.SelectedEvent e) {
    // Ignore a click on the language already in use
    if (e.languageCode.equals(Lang.appLanguage())) {
      return;
    }

    Fa.get().send("IntroLanguageChange", "languageCode", e.languageCode);
    // For example, with the app in "en", tapping the "es" button logs IntroLanguageChange with
    // "es", switches the language, then relabels the screen. Tapping "en" stops at the check
    // above.
    Lang.doUserInitiatedLanguageChange(this, e.languageCode);
    updateText();
  }

  @Override
  protected void onStart() {
    super.onStart();
    AppUtil.setLightStatusBarIfPossible(this);
  }
}
