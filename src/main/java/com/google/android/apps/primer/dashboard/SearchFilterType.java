/*
 * Search filter modes; both show-both values leave the two filter buttons unselected.
 */
package com.google.android.apps.primer.dashboard;

public enum SearchFilterType {
    MINICOURSES,
    LESSONS,
    SHOW_BOTH_CLAMP_MINICOURSES,
    SHOW_BOTH
}
