/*
 * Holds app-wide constants plus a few static values that init fills in once: the build type read
 * from manifest meta-data, the logging level that follows from it, and the maps from lesson-card
 * and interaction value-object classes to their layout ids. init has to run before buildType,
 * ixVoClassToLayoutId and lessonCardVoClassToLayoutId are used, since until then those fields are
 * null. The interaction-type names are instead built lazily on first request, and the animation
 * durations are fixed when the class loads.
 */
package com.google.android.apps.primer.core;

import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.ix.vos.IxBinaryButtonVo;
import com.google.android.apps.primer.ix.vos.IxCheckListVo;
import com.google.android.apps.primer.ix.vos.IxDragDropVo;
import com.google.android.apps.primer.ix.vos.IxMultipleChoiceVo;
import com.google.android.apps.primer.ix.vos.IxMultipleImageVo;
import com.google.android.apps.primer.ix.vos.IxQuestVo;
import com.google.android.apps.primer.ix.vos.IxThisThatVo;
import com.google.android.apps.primer.ix.vos.IxVo;
import com.google.android.apps.primer.lesson.vos.LessonCardVo;
import com.google.android.apps.primer.lesson.vos.LessonCoverCardVo;
import com.google.android.apps.primer.lesson.vos.LessonEndCardVo;
import com.google.android.apps.primer.lesson.vos.LessonGalleryCardVo;
import com.google.android.apps.primer.lesson.vos.LessonIxCardVo;
import com.google.android.apps.primer.lesson.vos.LessonNormalCardVo;
import com.google.android.apps.primer.lesson.vos.LessonSummaryCardVo;
import com.google.android.apps.primer.lesson.vos.LessonTapRevealCardVo;
import com.google.android.apps.primer.lesson.vos.LessonTipCardVo;
import com.google.android.apps.primer.util.general.L;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Constants {

    public static final boolean IS_KIOSK_MODE = false;

    public static final int APP_VERSION_BASE = 36100;
    public static final int APP_VERSION_NEW_FEATURE_DIALOG = 0;
    /**
     * Equals APP_VERSION_BASE, 36100.
     */
    public static final int APP_VERSION_SPEC_V5 = APP_VERSION_BASE;

    public enum BuildType {
        DEV,
        PROD
    }

    public static final String KEY_SHOW_USER_NOT_FOUND_MESSAGE = "showUserNotFoundMessage";
    public static final int REQUEST_CODE_LAUNCH_BUNDLE_DETAIL = 107;
    public static final int REQUEST_CODE_LAUNCH_LESSON = 100;
    public static final int REQUEST_CODE_LAUNCH_CHEATSHEET = 101;
    public static final int REQUEST_CODE_LAUNCH_SETTINGS = 109;

    public static final int REQUEST_CODE_BONUS_CUSTOM_TAB = 150;

    public static final int REQUEST_CODE_LAUNCH_SKILL_SELECTOR_FROM_HOMESCREEN = 112;
    /**
     * Shares request code 112 with the skill selector, so results from either launch arrive under
     * the same code.
     */
    public static final int REQUEST_CODE_LAUNCH_SEGMENT_SELECTOR_FROM_HOMESCREEN = REQUEST_CODE_LAUNCH_SKILL_SELECTOR_FROM_HOMESCREEN;

    public static final int REQUEST_CODE_LAUNCH_SHARE = 149;

    public static final String INTENT_RESULT_EXTRA_BGCOLOR = "resultBgColor";

    public enum InternalAssetUrl {
        FTP,
        STAGING,
        PRODUCTION;

        /**
         * Reads the URL from string resources, so App must already be available.
         */
        public String toUrlString() {
            switch (this) {
                case FTP: return App.get().getResources().getString(R.string.assets_url_ftp);
                case STAGING: return App.get().getResources().getString(R.string.assets_url_staging);
                case PRODUCTION: return App.get().getResources().getString(R.string.assets_url_production);
            }
            // Reached for no constant; Java still needs a return after a switch statement.
            return null;
        }
    }

    public static final String KEY_SYSTEM_NOTIFICATION_DEEPLINK = "deeplink";

    /**
     * The key text ends with a space, so extras must be written and read through this constant.
     */
    public static final String KEY_CUSTOM_NOTIFICATION = "customNotification ";
    public static final String KEY_CUSTOM_NOTIFICATION_DEEPLINK= "customNotificationDeeplink";

    public static final int REQUEST_CODE_SETTINGS_USER_SKILLS = 111;

    public static final int SKILL_TOUCHED_CARD_THRESHOLD = 4;
    public static final int GC_PAUSE_DURATION = 200;

    /**
     * Null until init runs.
     */
    private static BuildType buildType;
    /**
     * Filled by init; ixVoClassToIxType below is filled lazily instead.
     */
    private static Map<Class<? extends IxVo>, Integer> ixVoClassToLayoutId;
    private static Map<Class<? extends LessonCardVo>, Integer> lessonCardVoClassToLayoutId;
    private static Map<Class<? extends IxVo>, String> ixVoClassToIxType;

    // DEV SETTINGS

    public static final boolean DEV_DONT_PREFETCH_LESSONS = true;
    public static final boolean DEV_DO_DEEPLINK_SCREENSHOTS = false;
    public static final boolean DEV_SKIP_1P_SIGNIN = false;
    public static final Market DEV_FORCED_MARKET = null;

     public static final String DEV_DEEPLINK = null;
    // END DEV SETTINGS ^^^

    public static final long UPDATE_DIALOG_MIN_INTERVAL = TimeUnit.DAYS.toMillis(7);

    /**
     * Returns null if init hasn't run.
     */
    public static BuildType buildType() {
        return buildType;
    }

    /**
     * The typeface a style id names: "w_regular", "w_medium", "w_bold" or "w_italic"; null for
     * any other id.
     */
    public static Typeface getTypefaceById(String id) {
        // Switching on a null String throws NullPointerException, so id must be non-null.
        switch (id) {
            case "w_regular":
                return Typeface.create("sans-serif", Typeface.NORMAL);
            case "w_medium":
                return Typeface.create("sans-serif-medium", Typeface.NORMAL);
            case "w_bold":
                return Typeface.create("sans-serif", Typeface.BOLD);
            case "w_italic":
                return Typeface.create("sans-serif", Typeface.ITALIC);
            default:
                return null;
        }
    }

    /**
     * Registers the layout each interaction class is inflated with; ixVoClassToLayoutId looks
     * classes up here.
     */
    private static void initInteractionClassToLayoutMap() {
        ixVoClassToLayoutId = new HashMap<>();
        ixVoClassToLayoutId.put(IxDragDropVo.class, R.layout.ix_dragdrop);
        ixVoClassToLayoutId.put(IxQuestVo.class, R.layout.ix_questionnaire);
        ixVoClassToLayoutId.put(IxThisThatVo.class, R.layout.ix_thisthat);
        ixVoClassToLayoutId.put(IxBinaryButtonVo.class, R.layout.ix_binarybutton);
        // Multiple-image and multiple-choice interactions share one layout.
        ixVoClassToLayoutId.put(IxMultipleImageVo.class, R.layout.ix_multiplechoice);
        ixVoClassToLayoutId.put(IxMultipleChoiceVo.class, R.layout.ix_multiplechoice);
        ixVoClassToLayoutId.put(IxCheckListVo.class, R.layout.ix_checklist_maker);
    }

    private static void initLessonCardMap() {
        lessonCardVoClassToLayoutId = new HashMap<>();
        lessonCardVoClassToLayoutId.put(LessonCoverCardVo.class, R.layout.lessoncard_cover);
        lessonCardVoClassToLayoutId.put(LessonNormalCardVo.class, R.layout.lessoncard_normal);
        lessonCardVoClassToLayoutId.put(LessonTipCardVo.class, R.layout.lessoncard_tip);
        lessonCardVoClassToLayoutId.put(LessonIxCardVo.class, R.layout.lessoncard_ix);
        lessonCardVoClassToLayoutId.put(LessonSummaryCardVo.class, R.layout.lessoncard_summary);
        lessonCardVoClassToLayoutId.put(LessonTapRevealCardVo.class, R.layout.lessoncard_tapreveal);
        lessonCardVoClassToLayoutId.put(LessonGalleryCardVo.class, R.layout.lessoncard_gallery);
        lessonCardVoClassToLayoutId.put(LessonEndCardVo.class, R.layout.lessoncard_end);
    }

    /**
     * Built on first call, and the same mutable map is returned afterwards; it does not depend on
     * init.
     */
    public static Map<Class<? extends IxVo>, String> ixVoClassToIxType() {

        if (ixVoClassToIxType == null) {
            ixVoClassToIxType = new HashMap<>();
            ixVoClassToIxType.put(IxDragDropVo.class, "drag-and-drop");
            ixVoClassToIxType.put(IxQuestVo.class, "questionnaire");
            ixVoClassToIxType.put(IxBinaryButtonVo.class, "binary-button");
            ixVoClassToIxType.put(IxMultipleImageVo.class, "multiple-image");
            ixVoClassToIxType.put(IxMultipleChoiceVo.class, "multiple-choice");
            ixVoClassToIxType.put(IxThisThatVo.class, "this-or-that");
            ixVoClassToIxType.put(IxCheckListVo.class, "list-maker");
        }

        return ixVoClassToIxType;
    }

    public static int ixVoClassToLayoutId(Class<? extends IxVo> clazz) {
        // The Integer is unboxed, so a class with no entry, or a call before init, throws
        // NullPointerException.
        return ixVoClassToLayoutId.get(clazz);
    }

    public static int lessonCardVoClassToLayoutId(Class<? extends LessonCardVo> clazz) {
        // Same rule as above: an unmapped card class or a call before init throws
        // NullPointerException.
        return lessonCardVoClassToLayoutId.get(clazz);
    }

    /**
     * Reads the "isProd" manifest meta-data flag to determine the build type.
     */
    public static void init() {
        // Stays PROD when the package lookup fails or there is no meta-data at all.
        boolean isProd = true;

        try {
            Bundle metaData = App.get().getPackageManager().getApplicationInfo(App.get().getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                // Bundle.getBoolean returns false for a missing key, so meta-data without isProd
                // yields a DEV build.
                isProd = metaData.getBoolean("isProd");
            }
        } catch (PackageManager.NameNotFoundException e) {
            L.e("Failed to load metadata", true);
        }
        buildType = isProd ? BuildType.PROD : BuildType.DEV;
        // PROD logs from debug level upward; DEV also logs verbose messages.
        L.levelFilter = buildType == BuildType.PROD ? L.LEVEL_DEBUG : L.LEVEL_VERBOSE;
        initLessonCardMap();
        initInteractionClassToLayoutMap();
    }

    public static int baseDuration = 290;
    /**
     * Derived once at class load from 290, giving 145, 362 (362.5 truncated), 435 and 580; later
     * changes to baseDuration don't update them.
     */
    public static int baseDuration50Percent = (int) (baseDuration * 0.5);
    public static int baseDuration125Percent = (int) (baseDuration * 1.25);
    public static int baseDuration150Percent = (int) (baseDuration * 1.5);
    public static int baseDuration200Percent = (int) (baseDuration * 2.0);

}
