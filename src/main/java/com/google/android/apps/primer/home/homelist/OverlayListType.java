/*
 * Kinds of overlay list: one skill, all lessons or all minicourses.
 */
package com.google.android.apps.primer.home.homelist;

public enum OverlayListType {
    SKILL,
    ALL_LESSONS,
    ALL_MINICOURSES
}
