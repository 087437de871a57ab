/*
 * The Application singleton stores itself in a static field during onCreate, so get and getApp
 * return null before that. onCreate runs startup in a fixed order: night mode, Firebase, the app's
 * static initializers and bus registration, first-run and upgrade cleanup, activity tracking, then
 * loading lesson data and any saved model. It also subscribes to bonus-link clicks on the bus and
 * opens them in a custom tab. WorkManager is given a default configuration.
 */
package com.google.android.apps.primer.core;

import android.app.Activity;
import android.content.Context;
import androidx.multidex.MultiDex;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.work.Configuration;

import com.google.android.apps.primer.LauncherFlags;
import com.google.android.apps.primer.core.download.LessonDownloadAnalytics;
import com.google.android.apps.primer.core.model.Model;
import com.google.android.apps.primer.dashboard.BonusListItem;
import com.google.android.apps.primer.lesson.BonusCustomTabsUtil;
import com.google.android.apps.primer.util.DevUtil;
import com.google.android.apps.primer.util.FileUtil;
import com.google.android.apps.primer.util.HttpUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.Terps;
import com.google.firebase.FirebaseApp;
import com.squareup.otto.Subscribe;

import dagger.hilt.android.HiltAndroidApp;

import java.io.File;
import java.util.Locale;

@HiltAndroidApp
public class App extends Hilt_App implements Configuration.Provider {
    private static App instance;

    public static Context get() {
        return instance;
    }

    public static App getApp() {
        return instance; // same as get() but more type explicit
    }

    private AppActivityTracker activityTracker;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can be
        // loaded during startup.
        MultiDex.install(this);
    }

    @SuppressWarnings("unused")
    public Activity currentActivity() {
        // These delegate to the tracker created in onCreate, so they must not be called earlier.
        return activityTracker.currentActivity();
    }

    public Class<? extends Activity> currentActivityClass() {
        return activityTracker.currentActivityClass();
    }

    public Class<? extends Activity> previousActivityClass() {
        return activityTracker.previousActivityClass();
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onBonusLinkClicked(BonusListItem.LinkClickEvent e) {
        // Clicks are ignored while a bonus tab is flagged as active; the flag is set before
        // launching, so a quick second click is also dropped.
        if (LauncherFlags.isBonusCustomTabActive()) return;

        Fa.get().send("LessonRecapOpenBonus",
                "lessonId", e.vo.lessonId,
                "source", e.vo.location.analyticsValue);

        LauncherFlags.setBonusCustomTabActive(true);
        BonusCustomTabsUtil.launch(App.getApp().currentActivity(), e.vo.lessonId, e.url);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the init calls below, which can reach the context through App.get.
        instance = this;

        L.d("----------------------------------");
        L.d("--- START ------------------------");
        L.d("---------------------------------- ");

        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        FirebaseApp.initializeApp(this);

        Constants.init();
        Env.init();
        Global.get().init();
        // Registration comes after Global.init, because the bus is obtained from Global.
        Global.get().bus().register(this);
        Lang.init();
        AppColorways.init();
        Terps.init();
        HttpUtil.init();
        LessonDownloadAnalytics.get().touch();

        // Only the first launch sees an untouched Prefs, so the fresh-session flag is set once.
        if (!Prefs.get().isTouched()) {
            Prefs.get().setIsTouched();
            LessonDownloadAnalytics.get().setFreshSessionFlag();
        }

        // Images shared earlier are cleared from the cache folder on every launch.
        FileUtil.deleteRecursive(new File(get().getCacheDir(), "user_shared_images"));

        Fa.get().setUserProperty("locale", Locale.getDefault().toString());
        Fa.get().setUserProperty("device_country", Env.deviceCountry());
        Fa.get().setUserProperty("market", Env.market().toString());

        // From here on, background and foreground changes reach AppActivityTracker, which
        // schedules or cancels lesson downloads.
        activityTracker = new AppActivityTracker();
        registerActivityLifecycleCallbacks(activityTracker);

        // For an upgrade from the older lesson spec, old lesson files, the localized master JSON
        // and cached asset images are removed before lessons load.
        if (Env.wasAppPreviouslySpecV4()) {
            FileUtil.deleteRecursive(new File(Env.legacyLessonFilesPath()));
            Fa.get().send("ClearedOldMasterJson");
            AppUtil.deleteLocalizedMasterJsonFile();
            AppUtil.deleteAssetsCachedImages();
        }

        if(Env.isAppUpdated()) {
            Prefs.get().setHasSentPrimerAppFirstOpen();
        }

        AppUtil.createNotificationChannel(this);

        // Lesson data loads before the saved model is restored and before lesson user properties
        // are computed.
        Global.get().loadAndSetLessonsVo();

        Model restoredModel = Model.load();
        // A null model means no saved state, so service setup and user segmentation are skipped.
        if (restoredModel != null) {
            Global.get().setModelAndInitService(restoredModel);
            if (Constants.buildType() == Constants.BuildType.DEV && restoredModel.user() != null) {
                L.v(restoredModel.user().toString());
            }

            Fa.get().pushUserPropertySegment();

            LauncherFlags.setUpgradeRelatedFlagsIfNecessary(restoredModel.user());
        }

        AppUtil.updateLessonFirebaseUserProperties();
        DevUtil.initDevDeeplinksIfNecessary();
    }

    // WorkManager starts on demand with this (library manifests, and their initializer, aren't merged)
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
