/*
 * Base activity for the app's screens, adding locale handling, capture of system-bar insets,
 * tracking of the bonus custom tab and saving of user data to the AppCompat lifecycle. Each
 * lifecycle override calls super first and, in DEV builds only, logs the class name. The app
 * locale is applied when the base context is attached, and the app language is enforced again on
 * create, on restart and on configuration change. Subclasses call initWindowInsetsListener and
 * override onWindowInsets to lay out around the bars, and call setBonusCustomTabLessonId before
 * opening the bonus tab so its close can be reported.
 */
package com.google.android.apps.primer.core;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.apps.primer.LauncherFlags;
import com.google.android.apps.primer.util.HttpUtil;
import com.google.android.apps.primer.util.general.L;

public abstract class PrimerActivity extends AppCompatActivity {

  /**
   * Lesson id of the open bonus custom tab. It is cleared after the close event is sent, so each
   * set id is reported at most once.
   */
  protected String bonusCustomTabLessonIdFlag;
  /**
   * System-bar sizes in pixels; they stay 0 until the first insets arrive.
   */
  protected int bottomWindowInset;
  protected int topWindowInset;

  @Override
  protected void attachBaseContext(Context newBase) {
    // Wraps the base context in a configuration with the app's locale, so resources resolve in the
    // chosen language from the start.
    Context localeContext = newBase.createConfigurationContext(
        Lang.localeConfiguration());
    super.attachBaseContext(localeContext);
  }

  @Override
  public void finish() {
    super.finish();
    if (Constants.buildType() == Constants.BuildType.DEV) {
      L.d(getClass().getSimpleName());
    }
  }

  /**
   * Captures insets only once: the listener removes itself after its first callback, so later
   * inset changes don't update the fields. getInsetsIgnoringVisibility reports bar sizes even
   * while the bars are hidden.
   */
  protected void initWindowInsetsListener(View foregroundViewToInset) {
    ViewCompat.setOnApplyWindowInsetsListener(
        foregroundViewToInset,
        (v, insets) -> {
          Insets windowInsets = insets.getInsetsIgnoringVisibility(
              WindowInsetsCompat.Type.systemBars()
          );
          topWindowInset = windowInsets.top;
          bottomWindowInset = windowInsets.bottom;
          ViewCompat.setOnApplyWindowInsetsListener(foregroundViewToInset, null);
          // Posting runs onWindowInsets after the current inset dispatch has finished, when both
          // fields are already set.
          v.post(this::onWindowInsets);
          // Returning the insets unconsumed lets child views still receive them.
          return insets;
        }
    );
  }

  protected boolean isSignInFlowActivity() {
    return false;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (Constants.buildType() == Constants.BuildType.DEV) {
      L.d(getClass().getSimpleName() + " " + requestCode + " " + resultCode);
    }

    // Request code of the bonus custom tab
    if (requestCode == Constants.REQUEST_CODE_BONUS_CUSTOM_TAB) {
      if (bonusCustomTabLessonIdFlag == null) {
        return;
      }

      Fa.get().send("LessonBonusWebpageClose", "lessonId", bonusCustomTabLessonIdFlag);
      bonusCustomTabLessonIdFlag = null;
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (Constants.buildType() == Constants.BuildType.DEV) {
      L.d(getClass().getSimpleName());
    }
    Lang.localeConfigChangeHandler(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (Constants.buildType() == Constants.BuildType.DEV) {
      if (savedInstanceState != null) {
        L.d(getClass().getSimpleName() + " w/ instance state");
      } else {
        L.d(getClass().getSimpleName());
      }
    }
    Lang.forceAppLanguageIfNecessary();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (Constants.buildType() == Constants.BuildType.DEV) {
      L.d(getClass().getSimpleName());
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (Constants.buildType() == Constants.BuildType.DEV) {
      L.d(getClass().getSimpleName());
    }
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    if (Constants.buildType() == Constants.BuildType.DEV) {
      L.d(getClass().getSimpleName());
    }
    Lang.forceAppLanguageIfNecessary();
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    if (Constants.buildType() == Constants.BuildType.DEV) {
      L.d(getClass().getSimpleName());
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (Constants.buildType() == Constants.BuildType.DEV) {
      L.d(getClass().getSimpleName());
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (Constants.buildType() == Constants.BuildType.DEV) {
      L.d(getClass().getSimpleName());
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    if (Constants.buildType() == Constants.BuildType.DEV) {
      L.d(getClass().getSimpleName());
    }
    // Resets the launcher's bonus custom tab flag on every start and refreshes the
    // connectivity_status user property each time.
    LauncherFlags.setBonusCustomTabActive(false);
    Fa.get().setUserProperty("connectivity_status", HttpUtil.connectivityStatusString());
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (Constants.buildType() == Constants.BuildType.DEV) {
      L.d(getClass().getSimpleName());
    }
    // Saves and pushes unsaved user changes whenever an activity stops; the null check covers a
    // model that hasn't been loaded yet.
    if (Global.get().model() != null && Global.get().model().user().isDirty()) {
      Global.get().model().user().saveAndPush();
    }
  }

  /**
   * Runs on the UI thread after the first insets are captured; the base version does nothing.
   */
  protected void onWindowInsets() {
    // Subclasses override to react to the window insets
  }

  public void setBonusCustomTabLessonId(String lessonId) {
    bonusCustomTabLessonIdFlag = lessonId;
  }
}
