/*
 * The five kinds of list that the profile screen can show.
 */
package com.google.android.apps.primer.settings;

public enum NewProfileListType {

    BUNDLES_IN_PROGRESS,
    BUNDLES_COMPLETED,
    LESSONS_IN_PROGRESS,
    LESSONS_COMPLETED,
    NO_PROGRESS

}
