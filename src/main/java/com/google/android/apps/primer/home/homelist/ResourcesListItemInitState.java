/*
 * States of a resources item's data: lesson zip needed, lesson JSON needed, data present, or
 * failed.
 */
package com.google.android.apps.primer.home.homelist;

public enum ResourcesListItemInitState {
    NEEDS_LESSON_ZIP, NEEDS_LESSON_JSON, HAS_DATA, FAILED
}
