/*
 * Fills the completed-lessons tab by passing true to ProfileHomeListsUtil.makeList, where the
 * in-progress list passes false. The returned list goes straight to the adapter each time populate
 * runs.
 */
package com.google.android.apps.primer.home.homelist.concrete;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.apps.primer.home.HomeListType;
import com.google.android.apps.primer.home.homelist.HomeList;
import com.google.android.apps.primer.home.homelist.util.ProfileHomeListsUtil;
import com.google.android.apps.primer.lesson.vos.ListableVo;

import java.util.List;

public class CompletedLessonsHomeList extends HomeList {
    public CompletedLessonsHomeList(RecyclerView rv) {
        super(rv, HomeListType.COMPLETED, -1);
    }

    @Override
    public void populate() {
        List<ListableVo> data = ProfileHomeListsUtil.makeList(true);
        adapter().setList(data);
    }
}
