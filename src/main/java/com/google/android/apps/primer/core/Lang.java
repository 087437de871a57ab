/*
 * Keeps the app's display language as static state and serves every localized string from it. init
 * must run first: it builds the table of supported languages, picks this market's subset, resolves
 * the system language against that subset (falling back to English), overlays a stored user choice
 * (read only in the India market), then applies the result by setting the default Locale and
 * building a locale-specific Context that getString reads from. A registered locale-change
 * receiver only records the new system language and raises a flag; localeConfigChangeHandler later
 * consumes that flag and switches languages unless the user has picked one. Both automatic and
 * user-initiated switches go through doAppLanguageChange, which persists the choice, deletes
 * downloaded lesson data, and recreates or relaunches screens.
 */
package com.google.android.apps.primer.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.google.android.apps.primer.InternalPickerActivity;
import com.google.android.apps.primer.LauncherActivity;
import com.google.android.apps.primer.R;
import com.google.android.apps.primer.home.HomeActivity;
import com.google.android.apps.primer.onboard.IntroLanguageActivity;
import com.google.android.apps.primer.onboard.OnboardSignInActivity;
import com.google.android.apps.primer.util.Util;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/*
 * This class centralizes all language management and should do the following:
 *
 * - figure out what language to display in the UI based on platform value, market and app prefs
 * - load string resources, even if they are out of sync and in a different language
 * - handle plurals, globally based on app language
 * - discover items that should appear as language choices
 * - apply the language change logic that applies for each market and language
 */

public class Lang {

    /**
     * One supported language. javaLanguageCode is the key used everywhere in this class;
     * standardLanguageCode differs from it only for Indonesian ("in" vs "id"). fileQualifier is
     * the suffix localizePathOrUrl inserts before a file extension. introButtonResourceId and
     * nativeStringResourceId stay 0 where not set, and gwgResourceId keeps the English drawable
     * unless a language overrides it.
     */
    public static class Item {
        public String javaLanguageCode;  // TODO: document difference between this and fileQualifier
        public String fileQualifier; // TODO: document also why one is empty and one is populated
        public String standardLanguageCode;
        public int nativeStringResourceId;
        public boolean isLatinCharset;
        public int introButtonResourceId;
        public int gwgResourceId = R.drawable.gwg_logo_en;
    }

    /**
     * Fallback returned by getBestLanguage whenever a language is not in the current market's
     * list.
     */
    private static final String DEFAULT_LANGUAGE = "en";

    // these are set once on app launch
    private static String resolvedSystemLanguage; // the Java language code based on the system language
    private static String userSelectedLanguage; // the Java language code selected by the user, separate from system selection
    private static String appLanguage; // the Java language code the entire app should use right now (based on prefs)
    /**
     * Looked up from allItems by setAppLanguage; localizePathOrUrl reads its fileQualifier.
     */
    private static Item appLanguageItem;
    /**
     * Configuration and Context rebuilt by applyAppLanguage; getString reads localeContext, so no
     * string can be loaded before init.
     */
    private static Configuration localeConfiguration;
    private static Context localeContext;
    /**
     * Every supported language, keyed by Java language code; marketItems is drawn from it, so it
     * must be filled first.
     */
    private static Map<String, Item> allItems;
    /**
     * Only this market's languages, in display order, because a LinkedHashMap keeps the insertion
     * order of the list in initMarketLanguages.
     */
    private static Map<String, Item> marketItems;
    private static boolean shouldChangeLanguageFlag; // whether we should change languages when we can
    private static String appLanguageTestString;  // test string for making sure app language has not 'reverted'
    /**
     * The probe string whose text is compared in forceAppLanguageIfNecessary.
     */
    private static final int APP_LANGUAGE_TEST_STRING_ID = R.string.onboard_go;

    /**
     * Only sets the flag when the resolved value really changes. For example, outside India a
     * switch from French to German resolves to "en" both times, so nothing happens. If the new
     * system language equals the user's stored choice, the choice is cleared so the app follows
     * the system from then on. The switch itself is deferred to localeConfigChangeHandler.
     */
    private static final BroadcastReceiver localeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String old = resolvedSystemLanguage;
            resolvedSystemLanguage = getBestLanguage(Locale.getDefault().getLanguage());
            if (StringUtil.equalsIgnoreCase(old, resolvedSystemLanguage)) {
                shouldChangeLanguageFlag = false;
                return;
            }
            shouldChangeLanguageFlag = true;

            if (Lang.resolvedSystemLanguage.equals(userSelectedLanguage)) {
                setUserSelectedLanguage(null);
            }

            L.i("locale changed to " + Locale.getDefault());
            L.i("resolvedSystemLanguage is now " + resolvedSystemLanguage);
        }
    };


    public static String appLanguage() {
        return appLanguage;
    }

    public static Item appLanguageItem() {
        return appLanguageItem;
    }

    /**
     * Makes appLanguage live: sets the JVM default Locale, builds localeContext from a
     * configuration carrying that locale, and re-captures the probe string. Requires appLanguage
     * to be non-null, since the Locale constructor throws on null.
     */
    private static void applyAppLanguage() {
        Resources resources = App.get().getResources();

        Locale locale;
        // Any code starting with "es" maps to es-US; other codes get a language-only Locale.
        if (appLanguage != null && appLanguage.startsWith("es")) {
            // load the default Spanish resources by specifying "US"
            locale = new Locale("es", "US");
        } else {
            locale = new Locale(appLanguage);
        }

        Locale.setDefault(locale);
        localeConfiguration = resources.getConfiguration();
        localeConfiguration.setLocale(locale);
        localeContext = App.get().createConfigurationContext(localeConfiguration);

        // Runs only after localeContext has been rebuilt for the new locale.
        AppColorways.init();

        // Captured after the new context exists, so it holds the text in the new language;
        // forceAppLanguageIfNecessary compares later reads against it.
        Lang.appLanguageTestString = getString(APP_LANGUAGE_TEST_STRING_ID);
    }

    /**
     * Downloaded lesson files and the stored master json etag belong to the previous language, so
     * both are dropped together.
     */
    private static void clearLanguageDependentLocalValues() {
        // the json needs to be reloaded, anything on user prefs is invalid
        AppUtil.deleteLessonDirectory();
        Prefs.get().setMasterjsonLastEtag(null);
    }

    public static void clearUserSelectedLanguage() {
        setUserSelectedLanguage(null);
    }

    /**
     * Persists and applies the language, drops language-bound data and reloads lessons before
     * deciding how to refresh the UI. The intro language screen handles its own refresh, so
     * nothing more is done for it. Launcher, internal picker and sign-in screens are recreated in
     * place. Any other screen restarts the app at HomeActivity.
     */
    private static void doAppLanguageChange(Activity currentActivity, String newLanguage) {
        setAppLanguage(newLanguage);
        applyAppLanguage();

        clearLanguageDependentLocalValues();
        Global.get().assetScheduler().reset();
        Global.get().loadAndSetLessonsVo();

        if (currentActivity instanceof IntroLanguageActivity) {
            return;
        }

        boolean shouldRecreate =
                currentActivity instanceof LauncherActivity ||
                        currentActivity instanceof InternalPickerActivity ||
                        currentActivity instanceof OnboardSignInActivity;
        if (shouldRecreate) {
            currentActivity.recreate();
            return;
        }

        // A user update is queued only when a user model exists, i.e. after sign-in.
        if (Global.get().model() != null) {
            Global.get().serviceScheduler().addCommand(
                        ServiceScheduler.Command.Type.UPDATE_USER
                    );
        }

        // delete any pending commands. don't do this prior to adding the
        // UPDATE_USER command.
        Global.get().killAndReinstantiateServiceScheduler();

        Global.get().loadAndSetLessonsVo();
        Intent intent = new Intent(App.get(), HomeActivity.class);
        // Clearing the task removes every existing screen, so none of them keeps strings from the
        // old language.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        currentActivity.startActivity(intent);
    }

    /**
     * Does nothing when the language is unchanged.
     */
    public static void doUserInitiatedLanguageChange(Activity currentActivity, String newLanguage) {
        if (StringUtil.equals(newLanguage, Lang.appLanguage)) {
            return;
        }
        // Choosing the current system language stores null, so the app keeps following later
        // system changes. For example, with the system resolved to "hi", picking "hi" stores null,
        // while picking "te" stores "te".
        setUserSelectedLanguage(resolvedSystemLanguage.equals(newLanguage) ? null : newLanguage);
        doAppLanguageChange(currentActivity, newLanguage);
    }

    /**
     * Applies only while a user choice overrides the system language. It re-applies the app
     * language when either the default Locale's language no longer matches appLanguage or the
     * probe string reads differently from the text captured in applyAppLanguage.
     */
    public static void forceAppLanguageIfNecessary() {
        if (userSelectedLanguage() == null) {
            return;
        }

        boolean codeHasReverted = !Locale.getDefault().getLanguage().equals(appLanguage());
        if (codeHasReverted) {
            L.d("language code has 'reverted': " + appLanguage() + " vs " + Locale.getDefault().getLanguage());
            applyAppLanguage();
            return;
        }

        // see if actual device has reverted language strings
        String testString = getString(APP_LANGUAGE_TEST_STRING_ID);
        if (!testString.equals(appLanguageTestString)) {
            L.d("language has 'reverted':" + testString + " vs " + appLanguageTestString);
            applyAppLanguage();
        }
    }

    /**
     * For example, "fr" gives "en" in every market, and "pt" gives "pt" in the default market but
     * "en" in India.
     */
    private static String getBestLanguage(String lang) {
        return isMarketLanguage(lang) ? lang : DEFAULT_LANGUAGE;
    }

    /**
     * Linear search over market languages only; it returns null for codes outside the market. "id"
     * finds Indonesian, while "in" finds nothing because it is a Java code. stdLangCode must be
     * non-null.
     */
    public static Item getItemByStandardLanguageCode(String stdLangCode) {
        for (Item i : marketItems.values()) {
            if (stdLangCode.equals(i.standardLanguageCode)) {
                return i;
            }
        }
        return null;
    }

    /**
     * Reads the configuration built by applyAppLanguage, so it needs init first.
     */
    public static Locale getLocale() {
        return Util.configurationDefaultLocale(localeConfiguration);
    }

    /**
     * Returns null for codes that are not in the full table; market membership is not checked.
     */
    public static String getNativeLanguageName(String javaLang) {
        if (!allItems.containsKey(javaLang)) return null;
        return getString(allItems.get(javaLang).nativeStringResourceId);
    }

    /**
     * Chooses by exact quantity only: 0 uses zeroResId, 1 uses oneResId, and everything else
     * (including 5 and -1) uses manyResId, whatever the language's own plural rules.
     */
    public static String getPluralizedString(
            int quantity,
            int oneResId,
            int manyResId,
            int zeroResId) {
        int id;

        // just handle the "simple" cases
        if (quantity == 0) {
            id = zeroResId;
        } else if (quantity == 1) {
            id = oneResId;
        } else {
            id = manyResId;
        }

        return getString(id);
    }

    public static String getString(int resId) {
        // load from the localized context so we are always only using the app language setting and not the system language
        return localeContext.getResources().getString(resId);
    }

    /**
     * The order matters: getBestLanguage reads marketItems, which is built from allItems. A stored
     * user choice equal to the system language is cleared, and the previous run's stored
     * appLanguage is compared after applying to detect a change. The receiver is registered last,
     * so locale changes before this point are not observed.
     */
    public static void init() {
        initAllLanguages();
        initMarketLanguages();

        // initialize the "between" system & app
        resolvedSystemLanguage = getBestLanguage(Locale.getDefault().getLanguage());
        // Outside India any stored user choice is ignored.
        userSelectedLanguage = Env.market() == Market.INDIA ?
                Prefs.get().prefs().getString("userSelectedLanguage", null) : null;
        if (resolvedSystemLanguage.equals(userSelectedLanguage)) {
            setUserSelectedLanguage(null);
        }

        // Read before setAppLanguage overwrites the same preference key.
        String oldAppLanguage = Prefs.get().prefs().getString("appLanguage", null);
        // The user choice wins when StringUtil.hasContent accepts it; otherwise the resolved
        // system language is used.
        setAppLanguage(StringUtil.hasContent(userSelectedLanguage) ? userSelectedLanguage : resolvedSystemLanguage);
        applyAppLanguage();

        if (!StringUtil.equals(appLanguage, oldAppLanguage)) {
            // app language has been changed, clear all the language dependent values
            L.v("app language changed since last run: " + oldAppLanguage + " > " + appLanguage);
            clearLanguageDependentLocalValues();
        }


        printLanguageInfo();

        // listen for locale changes
        IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        App.get().registerReceiver(localeChangedReceiver, filter);
    }

    /**
     * Items added without further settings (Vietnamese, Malay, Thai) keep 0 for their native-name
     * and intro-button resources and the English logo.
     */
    private static void initAllLanguages() {
        allItems = new HashMap<>();

        // NOTE: pay careful attention to languages with capitalized language codes. for example: 'es' will work correctly, while 'ES' will not
        Item i;

        // English
        i = new Item();
        i.javaLanguageCode = "en";
        i.standardLanguageCode = "en";
        // An empty qualifier leaves paths unchanged in localizePathOrUrl.
        i.fileQualifier = "";
        i.isLatinCharset = true;
        i.nativeStringResourceId = R.string.language_english_native;
        i.introButtonResourceId = R.id.intro_language_button_en;
        allItems.put(i.javaLanguageCode, i);

        // Portuguese
        i = new Item();
        i.javaLanguageCode = "pt";
        i.standardLanguageCode = "pt";
        i.fileQualifier = "_pt";
        i.isLatinCharset = true;
        i.nativeStringResourceId = R.string.language_portuguese_native;
        i.introButtonResourceId = 0;
        i.gwgResourceId = R.drawable.gwg_logo_pt;
        allItems.put(i.javaLanguageCode, i);

        // Espanol
        i = new Item();
        i.javaLanguageCode = "es";
        i.standardLanguageCode = "es";
        i.fileQualifier = "_es";
        i.isLatinCharset = true;
        i.nativeStringResourceId = R.string.language_spanish_native;
        i.introButtonResourceId = 0;
        i.gwgResourceId = R.drawable.gwg_logo_es;
        allItems.put(i.javaLanguageCode, i);

        // Bahasa Indonesia
        i = new Item();
        // The Java code "in" keys the maps, while "id" is used for the standard code and file
        // suffix.
        i.javaLanguageCode = "in";
        i.standardLanguageCode = "id";
        i.fileQualifier = "_id";
        i.isLatinCharset = true;
        i.nativeStringResourceId = R.string.language_indonesian_native;
        i.introButtonResourceId = 0;
        allItems.put(i.javaLanguageCode, i);

        // Hindi
        i = new Item();
        i.javaLanguageCode = "hi";
        i.standardLanguageCode = "hi";
        i.fileQualifier = "_hi";
        i.isLatinCharset = false;
        i.nativeStringResourceId = R.string.language_hindi_native;
        i.introButtonResourceId = R.id.intro_language_button_hi;
        allItems.put(i.javaLanguageCode, i);

        // Telegu
        i = new Item();
        i.javaLanguageCode = "te";
        i.standardLanguageCode = "te";
        i.fileQualifier = "_te";
        i.isLatinCharset = false;
        i.nativeStringResourceId = R.string.language_telegu_native;
        i.introButtonResourceId = R.id.intro_language_button_te;
        allItems.put(i.javaLanguageCode, i);

        // Vietnamese
        i = new Item();
        i.javaLanguageCode = "vi";
        i.standardLanguageCode = "vi";
        i.fileQualifier = "_vi";
        i.isLatinCharset = false; // TODO: run tests for this one
        allItems.put(i.javaLanguageCode, i);

        // Malay
        i = new Item();
        i.javaLanguageCode = "ms";
        i.standardLanguageCode = "ms";
        i.fileQualifier = "_ms";
        i.isLatinCharset = true; // TODO: run tests for this one
        allItems.put(i.javaLanguageCode, i);

        // Thai
        i = new Item();
        i.javaLanguageCode = "th";
        i.standardLanguageCode = "th";
        i.fileQualifier = "_th";
        i.isLatinCharset = false; // TODO: run tests for this one
        allItems.put(i.javaLanguageCode, i);
    }

    /**
     * Each market code is looked up in allItems, so allItems must already be built. India offers
     * en, hi and te; every other market offers all nine languages in the order listed.
     */
    private static void initMarketLanguages() {
        String[] languageList;
        switch (Env.market()) {
            case INDIA:
                languageList = new String[]{
                        "en",
                        "hi",
                        "te",
                };
                break;

            default:
                languageList = new String[]{
                        "en",
                        "pt",
                        "es",
                        "in",
                        "vi",
                        "hi",
                        "te",
                        "ms",
                        "th",
                };
                break;
        }

        marketItems = new LinkedHashMap<>();
        for (String javaLang : languageList) {
            Item i = allItems.get(javaLang);
            marketItems.put(javaLang, i);
            L.v("market language: " + javaLang);
        }
    }

    /**
     * Requires init, since appLanguage is null before it.
     */
    public static boolean isAppLanguageDefault() {
        return appLanguage.equals(DEFAULT_LANGUAGE);
    }

    /**
     * Keys are Java codes, so "in" is true and "id" is false.
     */
    public static boolean isMarketLanguage(String lang) {
        return marketItems.containsKey(lang);
    }

    /**
     * Consumes the flag raised by the receiver exactly once. A user choice still clears the flag
     * but blocks the switch.
     */
    public static void localeConfigChangeHandler(Activity currentActivity) {
        if (!shouldChangeLanguageFlag) {
            return;
        }
        shouldChangeLanguageFlag = false;
        if (userSelectedLanguage != null) {
            return;
        }

        doAppLanguageChange(currentActivity, resolvedSystemLanguage);
    }

    public static Configuration localeConfiguration() {
        return localeConfiguration;
    }

    public static Context localeContext() {
        return localeContext;
    }

    // translate a url to a url for the current language if possible
    public static String localizePathOrUrl(String pathOrUrl) {
        // For example, "lesson.json" becomes "lesson_pt.json" in Portuguese and stays unchanged in
        // English; a string with no dot is returned as is.
        final int extensionIndex = pathOrUrl.lastIndexOf(".");
        if (extensionIndex == -1) {
            return pathOrUrl;
        }

        String qualifier = appLanguageItem.fileQualifier.isEmpty() ? "" : appLanguageItem.fileQualifier;
        return pathOrUrl.substring(0, extensionIndex) + qualifier + pathOrUrl.substring(extensionIndex);
    }

    public static Map<String, Item> marketItems() {
        return marketItems;
    }

    public static void printLanguageInfo() {
        L.v("appLanguage           : " + Lang.appLanguage);
        L.v("userSelectedLanguage  : " + Lang.userSelectedLanguage);
        L.v("resolvedSystemLanguage: " + Lang.resolvedSystemLanguage);
        L.v("Locale.getDefault()   : " + Locale.getDefault());
    }

    public static String resolvedSystemLanguage() {
        return resolvedSystemLanguage;
    }

    /**
     * lang must be a key of allItems, or appLanguageItem becomes null and the next line throws.
     * The raw value is persisted before being replaced by the item's own code.
     */
    private static void setAppLanguage(String lang) {
        Lang.appLanguage = lang;
        Prefs.get().prefsEditor().putString("appLanguage", Lang.appLanguage).commit();

        Lang.appLanguageItem = allItems.get(Lang.appLanguage);
        Lang.appLanguage = appLanguageItem.javaLanguageCode;

        Fa.get().pushUserPropertyAppLanguage();
    }

    private static void setUserSelectedLanguage(String lang) {
        Lang.userSelectedLanguage = lang;
        // commit writes synchronously; storing null removes the key, so the next init reads the
        // default null.
        Prefs.get().prefsEditor().putString("userSelectedLanguage", Lang.userSelectedLanguage).commit();
    }

    public static String userSelectedLanguage() {
        return userSelectedLanguage;
    }

}
