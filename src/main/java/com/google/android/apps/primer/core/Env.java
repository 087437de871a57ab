/*
 * Holds process-wide environment values that init() computes once at startup and the static
 * accessors then return: the asset server URL, storage paths under the app files directory,
 * display size and dp/px factors, touch thresholds, device country and market, and version-code
 * bookkeeping. The accessors only read fields that init() sets, so before init() they return zero,
 * false or null. The path and URL helpers join lessonFilesBasePath, packageAssetsDirname or
 * assetsUrl with fixed file names, and the localized variants also pass the result through Lang.
 * init() also writes the current version code to Prefs, so the install and update checks compare
 * against the copy it read before that write.
 */
package com.google.android.apps.primer.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.util.SystemUtil;
import com.google.android.apps.primer.util.Util;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.android.gsf.Gservices;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.util.Locale;

public class Env {

    public static final String LESSON_FILES_DIRNAME_LEGACY = "lessons";
    public static final String LESSON_FILES_DIRNAME_V5 = "lessons_v5";

    public static final String DOWNLOADED_ZIPS_DIRNAME = "zips";
    public static final String STATE_DIRNAME = "state";
    public static final String SHARED_IMAGES_DIR_NAME = "user_shared_images";

    public static final String MASTER_JSON_FILENAME_BASE = "PrimerMaster";
    public static final String MASTER_JSON_DEFAULT_FILENAME = "PrimerMaster.json";
    private static final String MASTER_JSON_TEMP_FILENAME = "PrimerMasterTemp.json";
    private static final String LIKES_JSON_FILENAME = "likes.json";

    public static final String APP_PACKAGE_FONTS_PATH = "file:///android_asset/webfonts";

    /**
     * These display, dp/px and touch fields stay zero until init() fills them.
     */
    private static float density;
    private static float displayHeight;
    private static float displayWidth;
    /**
     * pxToDp is the reciprocal of dpToPx, so converting one way and then back returns the starting
     * value apart from float rounding.
     */
    private static float pxToDp;
    private static float dpToPx;
    /**
     * Captured when the Env class is first initialized, which happens before init() runs.
     */
    public static final long APP_START_TIME = System.currentTimeMillis();
    private static float dragThresholdPx;
    private static float maxFlingVel;

    /**
     * Always upper case after initDeviceCountry(), because the value is upper-cased whichever
     * source supplied it.
     */
    private static String deviceCountry;

    // NOTE: Make sure to set market override AFTER deviceCountry in init()
    private static Market market = Market.GENERAL;

    private static String assetsUrl;
    private static String packageAssetsDirname;

    /**
     * Both lesson roots and the state directory sit under the app's internal files directory, and
     * init() builds them from filesDirPath().
     */
    private static String legacyLessonFilesPath;
    private static String lessonFilesBasePath;
    private static String statePath;

    private static boolean isSmallScreen;

    private static AccessibilityManager accessibilityManager;

    /**
     * The version code that Prefs held before init() replaced it with the current one; 0 marks a
     * fresh install.
     */
    private static int lastStoredVersionCode;

    private static boolean isOreoOrGreater;
    private static final int VERSION_CODE_TIRAMISU = 33;
    private static boolean isTiramisuOrGreater;


    private static final String GSERVICES_DEVICE_COUNTRY_KEY = "device_country";
    private static final String GSERVICES_DEVICE_COUNTRY_INDIA = "IN";


    public static Context appContext() {
        return App.get().getApplicationContext();
    }

    public static AssetManager assets() {
        return appContext().getAssets();
    }

    public static String assetsUrl() {
        return assetsUrl;
    }

    /**
     * Pixel density of display
     */
    public static float density() {
        return density;
    }

    /**
     * Upper-case country code from Gservices, falling back to the default locale's country
     */
    public static String deviceCountry() {
        return deviceCountry;
    }

    public static float displayHeight() {
        return displayHeight;
    }

    public static float displayWidth() {
        return displayWidth;
    }

    public static float dpToPx() {
        return dpToPx(1);
    }

    public static float dragThreshold() {
        return dragThresholdPx;
    }

    public static String filesDirPath() {
        return appContext().getFilesDir().getAbsolutePath();
    }

    /**
     * Must run before any accessor is read, and once per process, since a second call would find
     * the current version code already stored and report no update.
     */
    public static void init() {
        L.v("BUILD TYPE: " + Constants.buildType());

        // An internal-mode asset URL from Prefs takes precedence over the URL chosen by build
        // type.
        if (Prefs.get().isInternalMode()) {
            assetsUrl = Prefs.get().internalAssetsUrl().toUrlString();
        } else {
            // Only the PROD and DEV build types assign assetsUrl here; any other build type leaves
            // it at its previous value, which is null on the first call.
            switch (Constants.buildType()) {
                case PROD:
                    assetsUrl = App.get().getResources().getString(R.string.assets_url_production);
                    break;
                case DEV:
                    assetsUrl = App.get().getResources().getString(R.string.assets_url_production);
                    break;
            }
        }

        L.v("assetsUrl: " + assetsUrl);

        legacyLessonFilesPath = filesDirPath() + "/" + LESSON_FILES_DIRNAME_LEGACY;
        lessonFilesBasePath = filesDirPath() + "/" + LESSON_FILES_DIRNAME_V5;
        L.v("lessonFilesBasePath: " + lessonFilesBasePath());

        statePath = filesDirPath() + "/" + STATE_DIRNAME;

        // Packaged assets keep the legacy directory name, so masterJsonPackagePath() resolves to
        // "lessons/PrimerMaster.json" inside the APK assets.
        packageAssetsDirname = LESSON_FILES_DIRNAME_LEGACY;

        L.v("packageName: " + App.get().getPackageName());

        L.v("gmscore version - installed: " + AppUtil.getInstalledGmsCoreVersion(App.get()));

        L.v("manufacturer: " + Build.MANUFACTURER);
        L.v("model: " + Build.MODEL);
        isOreoOrGreater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        isTiramisuOrGreater = Build.VERSION.SDK_INT >= VERSION_CODE_TIRAMISU;
        L.v("sdk version: " + Build.VERSION.SDK_INT);
        L.v("target sdk version: " + App.get().getApplicationInfo().targetSdkVersion);

        L.v("maxMemory " + Runtime.getRuntime().maxMemory() / (1024 * 1024) + "mb");

        ActivityManager am = (ActivityManager) App.get().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = am.getMemoryClass();
        L.v("memoryClass " + memoryClass + "mb");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            L.v("isLowRamDevice: " + am.isLowRamDevice());
        }

        WindowManager wm = (WindowManager) App.get().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        // Pixels per dp, taken from the display metrics; for example, a density of 2.625 gives
        // dpToPx 2.625 and pxToDp of about 0.381.
        dpToPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources().getDisplayMetrics());
        pxToDp = 1 / dpToPx;

        L.v("dpToPx = " + dpToPx);
        L.v("pxToDp = " + pxToDp);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        density = displaymetrics.density;
        L.v("density = " + density);

        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);

        // Hard set display width and height depending on orientation
        if (size.y > size.x) {
            // With this swap, height is always the longer side and width the shorter, so a
            // 1920x1080 landscape reading still gives width 1080 and height 1920.
            displayHeight = size.y;
            displayWidth = size.x;
        } else {
            displayHeight = size.x;
            displayWidth = size.y;
        }

        L.v("displayWidth = " + displayWidth + "px");
        L.v("displayWidth = " + (displayWidth / dpToPx) + "dp");
        L.v("displayHeight = " + displayHeight + "px");
        // Compares the shorter side in dp against 320; for example, 720 px at dpToPx 2.0 is 360 dp
        // and is not small, while 640 px at 2.0 is 320 dp and counts as small.
        isSmallScreen = (displayWidth / dpToPx) <= 320;
        L.v("is 'small' screen = " + isSmallScreen);

        // The scaled ViewConfiguration values are already in pixels for this display, so no dp
        // conversion is applied.
        dragThresholdPx = ViewConfiguration.get(App.get()).getScaledTouchSlop();
        maxFlingVel = ViewConfiguration.get(App.get()).getScaledMaximumFlingVelocity();
        L.v("screen size: " + Util.getScreenSizeName(App.get().getApplicationContext()));

        L.v("is currently metered: " + SystemUtil.isConnectionMetered());
        L.v("is currently powered: " + SystemUtil.isCharging());

        L.v("are notifications enabled: " + AppUtil.areNotificationsEnabled());

        // Logs "failure" when no FirebaseInstanceId instance exists; a non-null token is passed
        // through StringUtil.truncatedString, but only in PROD builds.
        String firebaseInstanceId = FirebaseInstanceId.getInstance() != null ? FirebaseInstanceId.getInstance().getToken() : "failure";
        if (firebaseInstanceId != null && Constants.buildType() == Constants.BuildType.PROD) {
            firebaseInstanceId = StringUtil.truncatedString(firebaseInstanceId);
        }
        L.v("firebase instance id:" + firebaseInstanceId);

        // initMarket() reads deviceCountry, so initDeviceCountry() has to run first.
        initDeviceCountry();
        initMarket();

        accessibilityManager = (AccessibilityManager) App.get().getSystemService(Context.ACCESSIBILITY_SERVICE);

        lastStoredVersionCode = Prefs.get().storedVersionCode();
        int currentVersionCode = Util.getAppVersionCode();

        L.v("lastVersionCode: " + lastStoredVersionCode);
        L.v("currentVersionCode: " + currentVersionCode);
        L.v("versionName: " + Util.getAppVersionName());

        Prefs.get().setStoredVersionCode(currentVersionCode);

        L.v("isAppNewInstall: " + Env.isAppNewInstall());
        L.v("isAppUpdated: " + Env.isAppUpdated());
        L.v("wasAppPreviouslySpecV4: " + Env.wasAppPreviouslySpecV4());

        L.v("isBehindLatest: " + Prefs.get().isBehindLatest());
    }

    /**
     * Derives the market from deviceCountry and then applies the overrides. For example, a device
     * in "IN" on a DEV build with DEV_FORCED_MARKET set ends with the forced market rather than
     * INDIA.
     */
    private static void initMarket() {
        if (StringUtil.equalsIgnoreCase(deviceCountry, GSERVICES_DEVICE_COUNTRY_INDIA)) {
            market = Market.INDIA;
        } else {
            market = Market.GENERAL;
        }

        // Internal mode always wins
        if (Prefs.get().isInternalMode()) {
            market = Prefs.get().internalMarket();
        } else if (Constants.buildType() == Constants.BuildType.DEV && Constants.DEV_FORCED_MARKET != null) {
            market = Constants.DEV_FORCED_MARKET;
        }

        L.v("market: " + market);
    }

    public static boolean isAppNewInstall() {
        return lastStoredVersionCode == 0;
    }

    /**
     * With a stored code of 50 and a current code of 52 this returns true; with a stored code of 0
     * it returns false whatever the current code is.
     */
    public static boolean isAppUpdated() {
        return !Env.isAppNewInstall() && Util.getAppVersionCode() != lastStoredVersionCode;

    }

    public static boolean isGteKitkat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isLtLollipop() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * This build carries the newer design (captions, dialogs and zoom controls) of the screens
     * from other versions that ask.
     */
    public static boolean isNewVersion() {
        return true;
    }

    public static boolean isOreoOrGreater() {
        return isOreoOrGreater;
    }

    public static boolean isSmallScreen() {
        return isSmallScreen;
    }

    public static boolean isTiramisuOrGreater() {
        return isTiramisuOrGreater;
    }

    /**
     * Needs init() to have set accessibilityManager; before that the field is null and this call
     * throws.
     */
    public static boolean isTouchExplorationEnabled() {
        return accessibilityManager.isTouchExplorationEnabled();
    }

    public static int lastStoredVersionCode() {
        return lastStoredVersionCode;
    }

    public static String legacyLessonFilesPath() {
        return legacyLessonFilesPath;
    }

    public static String lessonFilesBasePath() {
        return lessonFilesBasePath;
    }

    /**
     * The per-lesson like counts, kept beside the master JSON.
     */
    public static String likesJsonLocalPath() {
        return lessonFilesBasePath + "/" + LIKES_JSON_FILENAME;
    }

    /**
     * The language subdirectory of the v5 lesson root, named by Lang.appLanguage() at the time of
     * the call.
     */
    public static String localizedLessonFilesPath() {
        return lessonFilesBasePath + File.separator + Lang.appLanguage();
    }

    /**
     * These three localized helpers take the plain path or URL and pass it through
     * Lang.localizePathOrUrl.
     */
    public static String localizedMasterJsonPackagePath() {
        return Lang.localizePathOrUrl(masterJsonPackagePath());
    }

    public static String localizedMasterJsonPath() {
        return Lang.localizePathOrUrl(masterJsonPath());
    }

    public static String localizedMasterJsonUrl() {
        return Lang.localizePathOrUrl(masterJsonUrl());
    }

    public static Market market() {
        return market;
    }

    /**
     * A relative path into the APK assets, meant for the AssetManager from assets() rather than a
     * filesystem path.
     */
    public static String masterJsonPackagePath() {
        return packageAssetsDirname + "/" + MASTER_JSON_DEFAULT_FILENAME;
    }

    public static String masterJsonPath() {
        return lessonFilesBasePath + "/" + MASTER_JSON_DEFAULT_FILENAME;
    }

    /**
     * The temporary master JSON sits in the same directory as masterJsonPath(), with a different
     * file name.
     */
    public static String masterJsonTempPath() {
        return lessonFilesBasePath + "/" + MASTER_JSON_TEMP_FILENAME;
    }

    public static String masterJsonUrl() {
        return assetsUrl + "/" + MASTER_JSON_DEFAULT_FILENAME;
    }

    public static float maxFlingVelocity() {
        return maxFlingVel;
    }

    public static String packageAssetsPath() {
        return packageAssetsDirname;
    }

    public static float pxToDp() {
        return pxToDp(1);
    }

    public static Resources resources() {
        return App.get().getApplicationContext().getResources();
    }

    /**
     * Replaces the value that init() derived; calling init() again would overwrite it.
     */
    public static void setAssetsUrl(String assetsUrl) {
        Env.assetsUrl = assetsUrl;
    }

    /**
     * Replaces the market that initMarket() chose, including any internal-mode or DEV override;
     * calling init() again recomputes it.
     */
    public static void setMarket(Market market) {
        Env.market = market;
    }

    public static String statePath() {
        return statePath;
    }

    /**
     * A fresh install (stored code 0) returns false; otherwise any stored code below
     * APP_VERSION_SPEC_V5 returns true.
     */
    public static boolean wasAppPreviouslySpecV4() {
        if (isAppNewInstall()) {
            return false;
        }

        return lastStoredVersionCode < Constants.APP_VERSION_SPEC_V5;

    }

    /**
     * Linear scaling by the factor from init(); for example, 16 dp at dpToPx 2.0 gives 32 px.
     */
    public static float dpToPx(float dp) {
        return dpToPx * dp;
    }

    /**
     * Prefers the Gservices "device_country" value. A SecurityException is reported through Fa and
     * leaves the value null, which falls through to the default locale's country. The string
     * "unknown" in any letter case is also rejected, and either result is upper-cased, so "us"
     * becomes "US".
     */
    private static void initDeviceCountry() {
        String gsCountry = null;
        try {
            gsCountry = Gservices.getString(App.get().getContentResolver(), GSERVICES_DEVICE_COUNTRY_KEY);
            L.v("device country: " + gsCountry);
        } catch (SecurityException se) {
            Fa.get().exception(se);
        }

        // Fall back to the default locale's country when Gservices gives nothing usable
        if (StringUtil.hasContent(gsCountry) && !gsCountry.toLowerCase().equals("unknown")) {
            deviceCountry = gsCountry;
        } else {
            Fa.get().exception(new Exception("Bad value for " + GSERVICES_DEVICE_COUNTRY_KEY));
            L.e("bad device_country value: " + gsCountry + "; will use: " + Locale.getDefault().getCountry());
            deviceCountry = Locale.getDefault().getCountry();
        }

        deviceCountry = deviceCountry.toUpperCase();

        L.v("derived device country: " + deviceCountry);
    }

    public static float pxToDp(float px) {
        return pxToDp * px;
    }
}
