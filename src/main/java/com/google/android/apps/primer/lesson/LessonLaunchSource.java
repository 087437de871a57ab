/*
 * Where a lesson was launched from, with each constant carrying the string sent to analytics.
 * fromString parses the constant's name, not its analytics value, and returns null for null or
 * unknown input.
 */
package com.google.android.apps.primer.lesson;

import com.google.android.apps.primer.util.general.L;

public enum LessonLaunchSource {
  MAIN_CTA("dominant_cta"),
  CUSTOM_LESSONS("custom_lesson"),
  FEATURED_LESSONS("explore"),
  SEARCH("search"),
  ALL_LESSONS("all_lessons"),
  SKILL_LIST("skill_list"),
  MINICOURSE("lesson_set"),
  SAVED_IN_PROGRESS("in_progress"),
  SAVED_COMPLETED("completed"),
  RECAP("recap"),
  LESSON("lesson"),
  DEEPLINK("deeplink"),
  PINNED_CARD("pinned"),
  ;

  public final String analyticsValue;
  LessonLaunchSource(String analyticsValue) {
    this.analyticsValue = analyticsValue;
  }

  public static LessonLaunchSource fromString(String v) {
    if (null == v) { return null; }
    try {
      // Example: "SEARCH" gives SEARCH, while "search" throws and yields null.
      return LessonLaunchSource.valueOf(v);
    } catch(IllegalArgumentException e) {
      L.w("Unrecognized value: " + v);
      return null;
    }
  }
}
