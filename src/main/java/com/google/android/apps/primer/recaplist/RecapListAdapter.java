/*
 * Maps each list item value type to its row layout, a text header row for TextHeader.Vo and a
 * lesson row for LessonListItemVo.
 */
package com.google.android.apps.primer.recaplist;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.ListAdapter;
import com.google.android.apps.primer.dashboard.LessonListItemVo;
import com.google.android.apps.primer.dashboard.TextHeader;

public class RecapListAdapter extends ListAdapter {

    public RecapListAdapter() {
        bind(R.layout.text_header, TextHeader.Vo.class);
        bind(R.layout.lesson_listitem, LessonListItemVo.class);
    }
}
