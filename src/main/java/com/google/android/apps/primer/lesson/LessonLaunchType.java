/*
 * Lists the places a lesson can be opened from and maps each one to the string sent as an
 * analytics value.
 */
package com.google.android.apps.primer.lesson;

public enum LessonLaunchType {

    MAIN_CTA,
    CUSTOM_LESSONS,
    FEATURED_LESSONS,
    SEARCH,
    SKILL_LIST,
    ALL_LESSONS,
    LESSON_SET,
    LESSON_SET_MINICOURSE,
    PROFILE,
    RECAP_LIST,
    RECAP,
    LESSON,
    DEEPLINK;


    /**
     * The strings do not always echo the constant names: MAIN_CTA gives "dominant_cta", RECAP_LIST
     * gives "completed_lessons" and LESSON_SET_MINICOURSE gives "minicourse".
     */
    public String toAnalyticsValue(){
        switch (this){
            case MAIN_CTA:
                return "dominant_cta";
            case CUSTOM_LESSONS:
                return "custom_lesson";
            case FEATURED_LESSONS:
                return "featured";
            case SEARCH:
                return "search";
            case SKILL_LIST:
                return "skill_list";
            case ALL_LESSONS:
                return "all_lessons";
            case LESSON_SET:
                return "lesson_set";
            case LESSON_SET_MINICOURSE:
                return "minicourse";
            case PROFILE:
                return "profile";
            case RECAP_LIST:
                return "completed_lessons";
            case RECAP:
                return "recap";
            case LESSON:
                return "lesson";
            case DEEPLINK:
                return "deeplink";
            // Each current constant has a case, so this only runs for a constant added without
            // one, which would then report an empty string.
            default:
                return "";
        }
    }
}
