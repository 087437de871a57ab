/*
 * Turns app deeplink URLs into DeeplinkAction values and, in DEV builds, can switch the app
 * language from a deeplink. getContentFromDeeplinkUrl normalizes a URL to the path after the known
 * scheme and host prefixes, and the other two parsing methods build on it. makeDeeplinkAction
 * reads the slash-separated segments as language, category, filename, index and flag, maps the
 * category to an action type and prefixes ids. shouldTreatAsManualDeeplink is a separate substring
 * test against resource strings.
 */
package com.google.android.apps.primer.util;

import android.app.Activity;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.util.app.DeeplinkAction;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;

public class DeeplinkUtil {

    /**
     * Acts only in DEV builds. The first path segment is compared with the current language's
     * standard code, and an unknown code or a code that already matches leaves the language
     * unchanged.
     */
    public static void doDeeplinkLanguageChangeIfNecessary(Activity activity, String url) {
        if ( Constants.buildType() != Constants.BuildType.DEV) return;
        url = getContentFromDeeplinkUrl(url);
        if (url == null) return;
        String[] parts = url.split("/");
        String languageCode = parts[0];
        if (languageCode.equals(Lang.appLanguageItem().standardLanguageCode)) return;
        Lang.Item item = Lang.getItemByStandardLanguageCode(languageCode);
        if (item == null) return;
        L.i("Overriding app language: " + languageCode);
        Lang.doUserInitiatedLanguageChange(activity, item.javaLanguageCode);
    }

    /**
     * Example: "<prefix>/en/lesson/foo?x=1" becomes "/en/lesson/foo" and then "en/lesson/foo". A
     * bare prefix yields "", and a URL matching none of the prefixes keeps a first character other
     * than '/' and yields null. replace removes a prefix anywhere in the string, not only at the
     * start.
     */
    public static String getContentFromDeeplinkUrl(String url) {
        // strip query string
        if (url.contains("?")) url = url.substring(0, url.indexOf('?'));

        // strip down to canonical deeplink
        url = url.replace("comgoogleprimer://app", "");
        url = url.replace("https://www.learnapp.example/app", "");
        url = url.replace("https://learnapp.example/app", "");
        if (url.isEmpty()) return "";
        if (url.charAt(0) != '/') return null;
        url = url.substring(1);
        return url;
    }


    public static DeeplinkAction makeDeeplinkAction(String url) {
        if (url == null) return null;
        String content = getContentFromDeeplinkUrl(url);
        if (content == null) return null;

        DeeplinkAction action = new DeeplinkAction();
        // Query parameters come from the original url because content has already had its query
        // string removed.
        action.queryParams = StringUtil.getQueryParamMapFromUrl(url);
        String[] parts = content.split("/");
        parts = StringUtil.stripEmptyElementsFromArray(parts);
        // No usable segments, as for a bare prefix, means the home screen.
        if (parts.length == 0) {
            action.type = DeeplinkAction.Type.HOME;
            return action;
        }

        String languageCode;
        String category;
        String filename;
        String index;
        String flag;

        languageCode = parts[0];
        // The language segment must have exactly two characters; a mismatch with the app language
        // is only logged, and the action is still built.
        if (languageCode.length() != 2) {
            L.w("bad format for language code element: " + languageCode);
            return null;
        }
        if (!languageCode.equals(Lang.appLanguage())) {
            L.i("FYI: deeplink language code does not equal app language");
        }
        // Missing trailing segments become "", so the checks below can rely on isEmpty instead of
        // bounds checks.
        category = (parts.length > 1) ? parts[1].trim() : "";
        filename = (parts.length > 2) ? parts[2].trim() : "";
        index = (parts.length > 3) ? parts[3].trim() : "";
        flag = (parts.length > 4) ? parts[4].trim() : "";

        if (category.isEmpty()) {
            action.type = DeeplinkAction.Type.HOME;
            return action;
        }

        if (category.equals("lesson")) {
            if (filename.isEmpty()) {
                return null;
            }
            action.type = DeeplinkAction.Type.LESSON;
            // Ids are normalized to carry their prefix once: "foo" becomes "lesson-foo", and
            // "lesson-foo" stays as it is.
            action.id = filename.startsWith("lesson-") ? filename : ("lesson-" + filename);
            if (!index.isEmpty()) {
                try {
                    // An index that is not a number is ignored, and action.index keeps whatever
                    // value DeeplinkAction starts with.
                    action.index = Integer.parseInt(index, 10);
                } catch (Exception ex) {}
            }
            // The "run" flag is honoured only in DEV builds.
            if (Constants.buildType() == Constants.BuildType.DEV) {
                if (flag.equals("run")) action.flag = true;
            }
            L.i(action.toString());
            return action;
        } else if (category.equals("set")) {
            if (filename.isEmpty()) {
                return null;
            }
            action.type = DeeplinkAction.Type.MINICOURSE;
            action.id = filename.startsWith("bundle-") ? filename : ("bundle-" + filename);
            L.i(action.toString());
            return action;
        } else if (category.equals("skills")) {
            action.type = DeeplinkAction.Type.SKILL_LIST;
            return action;
        } else if (category.equals("skill")) {
            if (filename.isEmpty()) {
                return null;
            }
            action.type = DeeplinkAction.Type.SKILL;
            action.id = filename.startsWith("skill-") ? filename : ("skill-" + filename);
            return action;
        } else if (category.equals("home")) {
            action.type = DeeplinkAction.Type.HOME;
            return action;
        } else if (category.equals("explore")) {
            action.type = DeeplinkAction.Type.EXPLORE;
            return action;
        } else if (category.equals("saved")) {
            action.type = DeeplinkAction.Type.SAVED;
            return action;
        } else if (category.equals("completed")) {
            action.type = DeeplinkAction.Type.COMPLETED;
            return action;
        } else if (category.equals("inprogress")) {
            action.type = DeeplinkAction.Type.IN_PROGRESS;
            return action;
        } else if (category.equals("resources") || category.equals("pinned")) {
            action.type = DeeplinkAction.Type.RESOURCES;
            return action;
        } else if (category.equals("selectskills")) {
            action.type = DeeplinkAction.Type.USER_SKILLS;
            return action;
        } else if (category.equals("recap")) {
            // Recap links work only in DEV builds; elsewhere they give null, the same result as an
            // unknown category.
            if (Constants.buildType() != Constants.BuildType.DEV) return null;
            if (filename.isEmpty()) {
                return null;
            } else {
                String id = filename.startsWith("lesson-") ? filename : ("lesson-" + filename);
                action.type = DeeplinkAction.Type.RECAP;
                action.id = id;
                return action;
            }
        } else {
            // An unrecognized category gives null, as do lesson, set and skill links with no
            // filename.
            return null;
        }
    }

    public static boolean shouldTreatAsManualDeeplink(String url) {
        // A plain substring test of the host string followed directly by the path prefix, both
        // read from resources; the URL itself is not parsed.
        return url.contains(App.get().getString(R.string.deeplink_host)
                + App.get().getString(R.string.deeplink_pathprefix));
    }
}
