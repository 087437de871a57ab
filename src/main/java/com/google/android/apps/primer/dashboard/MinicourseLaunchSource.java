/*
 * Ways the set screen can be opened, each paired with the value sent to analytics; fromString
 * turns an intent extra back into a constant by its exact name.
 */
package com.google.android.apps.primer.dashboard;

import com.google.android.apps.primer.util.general.L;

public enum MinicourseLaunchSource {

    EXPLORE_LIST("explore"),
    SEARCH("search"),
    /**
     * Sends 'search' like SEARCH, but the activity treats this source as a code entry for
     * first-entry analytics.
     */
    SEARCH_MINICOURSE_CODE("search"),
    SKILL_LIST("skill_list"),
    IN_PROGRESS_LIST("in_progress"),
    COMPLETED_LIST("completed"),
    DCTA("dominant_cta"),
    MINICOURSE_COMPLETE("lesson_set"),
    MINICOURSE_COMPLETE_CODED("minicourse"),
    DEEPLINK("deeplink"),
    TOUT("tout"),
    ALL_MINICOURSES("all_sets"),
    ;

    public final String analyticsValue;

    MinicourseLaunchSource(String analyticsValue) {
        this.analyticsValue = analyticsValue;
    }

    /**
     * Null, or a string that isn't an exact constant name (such as 'explore'), gives null; only
     * the unrecognized case is logged.
     */
    public static MinicourseLaunchSource fromString(String t) {
        if (t == null) return null;
        MinicourseLaunchSource tt = null;
        try {
            tt = valueOf(t);
        } catch (IllegalArgumentException e) {
            L.w("Unrecognized value: " + t);
            return null;
        }
        return tt;
    }
}
