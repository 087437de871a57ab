/*
 * Opens a lesson's bonus link in a Custom Tab and can pre-warm the browser service. launch records
 * the lesson id on a PrimerActivity, builds a tab intent with a white toolbar and slide
 * animations, adds an http scheme when the url lacks "//", and starts the tab for a result under
 * the bonus request code. warmup binds to the browser package in PACKAGE_NAME through the
 * application context and asks it to warm up once connected.
 */
package com.google.android.apps.primer.lesson;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ComponentName;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.PrimerActivity;
import com.google.android.apps.primer.util.general.L;

public class BonusCustomTabsUtil {
  public static final String PACKAGE_NAME = "com.android.chrome";

  // Utility for working with bonus adventures through the Chrome Custom Tabs API.
  private BonusCustomTabsUtil() {}

  public static void launch(Activity activity, String lessonId, String url) {
    // Callers that are not a PrimerActivity still get the tab, but no lesson id is recorded for
    // the result.
    if (activity instanceof PrimerActivity) {
      ((PrimerActivity) activity).setBonusCustomTabLessonId(lessonId);
    }

    final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
    int bgColor = ResourcesCompat.getColor(activity.getResources(), R.color.white, null);

    builder.setDefaultColorSchemeParams(
        new CustomTabColorSchemeParams.Builder().setToolbarColor(bgColor).build());

    // The browser slides up on entry and slides back down on exit.
    builder.setExitAnimations(
        activity, R.anim.noop_base_duration, R.anim.slide_out_downward);

    CustomTabsIntent customTabsIntent = builder.build();
    String scheme = "//";
    if (!url.contains(scheme)) {
      // Force a fallback scheme when none is specified, and log that it happened.
      url = "http://" + url;
      L.i("url is missing schema; prepending 'http://' as a failsafe: " + url);
    }
    customTabsIntent.intent.setData(Uri.parse(url));
    int animIn = R.anim.slide_in_upwards;
    int animOut = R.anim.noop_base_duration;
    // On entry the tab slides in upward while the launching activity holds still for the base
    // duration; the builder's exit animations cover the way back.
    ActivityOptions anims = ActivityOptions.makeCustomAnimation(activity, animIn, animOut);
    activity.startActivityForResult(
        customTabsIntent.intent, Constants.REQUEST_CODE_BONUS_CUSTOM_TAB, anims.toBundle());
  }

  public static void warmup() {
    CustomTabsServiceConnection connection = new CustomTabsServiceConnection() {
      @Override
      public void onCustomTabsServiceConnected(ComponentName componentName,
          CustomTabsClient customTabsClient) {
        // The argument 0 passes no warmup flags.
        customTabsClient.warmup(0L);
      }

      @Override
      public void onServiceDisconnected(ComponentName componentName) {
        // NOOP
      }
    };
    // Binding goes through the application context, so the connection is not tied to any activity;
    // a false result only logs a warning, and launch does not depend on it.
    boolean didBind = CustomTabsClient.bindCustomTabsService(App.get(), PACKAGE_NAME, connection);
    if (!didBind) {
      L.w("bind failed");
    }
  }
}
