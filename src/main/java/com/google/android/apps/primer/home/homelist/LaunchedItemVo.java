/*
 * Identifies an item launched from a list by its id and data class name, with an optional
 * pinned-card index. These values round-trip through a Bundle via saveToBundle and makeFromBundle.
 * HomeList.findVisibleListItem uses an instance to find that item's row on screen.
 */
package com.google.android.apps.primer.home.homelist;

import android.os.Bundle;

public class LaunchedItemVo {

    public static final String BUNDLE_KEY_DATA_CLASSNAME = "LaunchedItemVo.dataClassName";
    public static final String BUNDLE_KEY_ID = "LaunchedItemVo.id";

    public static final String BUNDLE_KEY_PINNED_CARD_INDEX = "LaunchedItemVo.pinnedCardIndex";


    public final String dataClassName;
    public String id;
    /**
     * -1 means no pinned card; only non-negative values are written to a bundle.
     */
    public final int pinnedCardIndex;

    public LaunchedItemVo(String id, String dataClassName) {
        this(id, dataClassName, -1);
    }

    public LaunchedItemVo(String id, String dataClassName, int pinnedCardIndex) {
        this.id = id;
        this.dataClassName = dataClassName;
        this.pinnedCardIndex = pinnedCardIndex;
    }



    /**
     * Returns null if either the id or the class name is missing; an absent index reads back as
     * -1.
     */
    public static LaunchedItemVo makeFromBundle(Bundle b) {
        String id = b.getString(BUNDLE_KEY_ID);
        String dataClass = b.getString(BUNDLE_KEY_DATA_CLASSNAME);
        if (id == null || dataClass == null) {
            return null;
        } else {
            int pinnedCardIndex = b.getInt(BUNDLE_KEY_PINNED_CARD_INDEX, -1);
            return new LaunchedItemVo(id, dataClass, pinnedCardIndex);
        }
    }

    public void saveToBundle(Bundle b) {
        b.putString(BUNDLE_KEY_ID, id);
        b.putString(BUNDLE_KEY_DATA_CLASSNAME, dataClassName);
        // Leaving the key out for negative indexes lets makeFromBundle fall back to -1.
        if (pinnedCardIndex >= 0) {
            b.putInt(BUNDLE_KEY_PINNED_CARD_INDEX, pinnedCardIndex);
        }
    }
}
