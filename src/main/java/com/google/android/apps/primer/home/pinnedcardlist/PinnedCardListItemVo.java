/*
 * A list item for a pinned card that can be turned into a LaunchedItemVo and matched back against
 * one, using class name, lesson id and card index.
 */
package com.google.android.apps.primer.home.pinnedcardlist;

import com.google.android.apps.primer.core.ListItemMatchable;
import com.google.android.apps.primer.home.homelist.LaunchedItemVo;
import com.google.android.apps.primer.home.homelist.ResourcesListItemVo;
import com.google.android.apps.primer.util.general.StringUtil;

public class PinnedCardListItemVo extends ResourcesListItemVo implements ListItemMatchable {
    public PinnedCardListItemData data;
    public int cardIndex;
    public String lessonTitle;

    public long timestamp;

    @Override
    public boolean isMatch(LaunchedItemVo launched) {
        // All three must agree: class name and lesson id ignoring case, and card index exactly, so
        // two cards pinned from the same lesson stay distinct.
        return StringUtil.equalsIgnoreCase(getClass().getCanonicalName(), launched.dataClassName)
                && StringUtil.equalsIgnoreCase(lessonId, launched.id)
                && cardIndex == launched.pinnedCardIndex;
    }

    @Override
    public LaunchedItemVo toLaunchedItemVo() {
        // Passes the lesson id, the canonical class name and the card index, the three values
        // isMatch compares.
        return new LaunchedItemVo(lessonId, getClass().getCanonicalName(), cardIndex);
    }

}
