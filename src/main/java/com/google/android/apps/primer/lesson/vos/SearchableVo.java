package com.google.android.apps.primer.lesson.vos;

/**
 * Contract for items that supply a text string to search against.
 */
public interface SearchableVo {
    String searchText();
}
