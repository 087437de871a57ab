/*
 * Three progress levels for a lesson or minicourse, each carrying the string reported to
 * analytics.
 */
package com.google.android.apps.primer.core.model;

public enum UserProgressType {
    NO_PROGRESS("not_started"),
    IN_PROGRESS("in_progress"),
    COMPLETE("completed");

    public final String analyticsValue;

    UserProgressType(String analyticsValue) {
        this.analyticsValue = analyticsValue;
    }
}
