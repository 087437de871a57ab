/*
 * Picks the screen that follows app launch. launchNextActivity tries each step in a fixed order:
 * internal picker, India-only intro language picker, sign-in when no user model exists, the user
 * customizer while onboarding selectors are pending, and otherwise the home dashboard. Each step
 * that fires starts its activity, sets the transition, finishes the current activity and returns
 * true, so the steps after it are skipped.
 */
package com.google.android.apps.primer.core;

import android.app.Activity;
import android.content.Intent;

import com.google.android.apps.primer.InternalPickerActivity;
import com.google.android.apps.primer.LauncherFlags;
import com.google.android.apps.primer.R;
import com.google.android.apps.primer.home.HomeActivity;
import com.google.android.apps.primer.onboard.IntroLanguageActivity;
import com.google.android.apps.primer.onboard.OnboardSignInActivity;
import com.google.android.apps.primer.onboard.customizer.UserCustomizerActivity;
import com.google.android.apps.primer.onboard.customizer.UserCustomizerLaunchType;
import com.google.android.apps.primer.util.HttpUtil;

public class LauncherLogic {

    /**
     * The final fallback. It sends a startup event with the connectivity status, resets the asset
     * scheduler and, when Prefs reports the app is behind the latest version, flags the update
     * dialog for HomeActivity before opening it.
     */
    private static void launchDashboard(Activity act) {
        Fa.get().send(
                    "SystemStartupSyncStatus",
                    "status",
                     HttpUtil.connectivityStatusString()
                );

        Global.get().assetScheduler().reset();

        if (Prefs.get().isBehindLatest()) {
            LauncherFlags.setShouldShowUpdateDialog(true);
        }

        Intent intent = new Intent(act, HomeActivity.class);
        LauncherFlags.addNewTaskIntentFlagsIfNecessary(intent);
        act.startActivity(intent);
        act.overridePendingTransition(R.anim.fadein_base_duration, R.anim.noop_base_duration);
        act.finish();
    }

    /**
     * The flag is one-shot: it is cleared before launching, so the next pass through the launcher
     * moves on to the later steps.
     */
    private static boolean launchInternalPickerActivityIfNecessary(Activity act) {
        if (!LauncherFlags.shouldLaunchInternalActivity()) {
            return false;
        }
        LauncherFlags.setShouldLaunchInternalActivity(false);

        Intent intent = new Intent(act, InternalPickerActivity.class);
        LauncherFlags.addNewTaskIntentFlagsIfNecessary(intent);
        act.startActivity(intent);
        act.overridePendingTransition(0, 0);
        act.finish();
        return true;
    }

    /**
     * Runs only in the India market. Once a user model exists and internal mode is off, the skip
     * preference is set permanently. In internal mode the picker can still appear after sign-in
     * unless that preference is already set.
     */
    private static boolean launchIntroLanguageActivityIfNecessary(Activity act) {
        if (Env.market() != Market.INDIA) {
            return false;
        }
        if (Global.get().model() != null) {
            if (!Prefs.get().isInternalMode()) {
                // don't bother the user after we have synced, they can change it in their
                // settings if they really want (later).
                Prefs.get().setSkipIntroLanguagePicker(true);
                return false;
            }
        }
        if (Prefs.get().shouldSkipIntroLanguagePicker()) {
            return false;
        }

        Intent intent = new Intent(act, IntroLanguageActivity.class);
        LauncherFlags.addNewTaskIntentFlagsIfNecessary(intent);
        act.startActivity(intent);
        act.overridePendingTransition(R.anim.fadein_base_duration, R.anim.noop_base_duration);
        act.finish();
        return true;
    }

    public static void launchNextActivity(Activity currentActivity) {
        if (launchInternalPickerActivityIfNecessary(currentActivity)) return;
        if (launchIntroLanguageActivityIfNecessary(currentActivity)) return;
        if (launchOnboardSignInActivityIfNecessary(currentActivity)) return;
        if (launchUserCustomizerActivityIfNecessary(currentActivity)) return;
        launchDashboard(currentActivity);
    }

    private static boolean launchOnboardSignInActivityIfNecessary(Activity currentActivity) {
        // A null model means nobody is signed in yet, so sign-in comes before customization and
        // the dashboard.
        boolean userExists = Global.get().model() != null;
        if (userExists) return false;

        Intent intent = new Intent(currentActivity, OnboardSignInActivity.class);
        LauncherFlags.addNewTaskIntentFlagsIfNecessary(intent);
        currentActivity.startActivity(intent);
        // no transition animation when launched from a deeplink
        int entranceAnimion, exitAnimation;
        if (LauncherFlags.deeplinkUrl() != null) {
            entranceAnimion = 0;
            exitAnimation = 0;
        } else {
            entranceAnimion = R.anim.fadein_base_duration;
            exitAnimation = R.anim.fadeout_base_duration;
        }
        currentActivity.overridePendingTransition(entranceAnimion, exitAnimation);
        currentActivity.finish();
        return true;
    }

    /**
     * Runs while either onboarding selector is pending. The segment selector takes precedence:
     * NEW_USER when it is pending, otherwise NEW_USER_SKILLS_ONLY.
     */
    private static boolean launchUserCustomizerActivityIfNecessary(Activity currentActivity) {
        if (!Prefs.get().shouldShowOnboardingSegmentSelector() && !Prefs.get().shouldShowOnboardingSkillsSelector()) {
            return false;
        }
        UserCustomizerLaunchType launchType;
        if (Prefs.get().shouldShowOnboardingSegmentSelector()) {
            launchType = UserCustomizerLaunchType.NEW_USER;
        } else {
            launchType = UserCustomizerLaunchType.NEW_USER_SKILLS_ONLY;
        }
        Intent intent = new Intent(currentActivity, UserCustomizerActivity.class);
        // Passed as its string form under the "launchType" extra key.
        intent.putExtra("launchType", launchType.toString());
        LauncherFlags.addNewTaskIntentFlagsIfNecessary(intent);
        currentActivity.startActivity(intent);
        currentActivity.overridePendingTransition(R.anim.fadein_base_duration, R.anim.noop_base_duration);
        currentActivity.finish();
        return true;
    }


}
