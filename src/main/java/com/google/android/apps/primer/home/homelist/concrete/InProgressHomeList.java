/*
 * Fills the in-progress tab by passing false to ProfileHomeListsUtil.makeList, where the completed
 * list passes true. The returned list is set on the adapter each time populate runs.
 */
package com.google.android.apps.primer.home.homelist.concrete;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.apps.primer.home.HomeListType;
import com.google.android.apps.primer.home.homelist.HomeList;
import com.google.android.apps.primer.home.homelist.util.ProfileHomeListsUtil;
import com.google.android.apps.primer.lesson.vos.ListableVo;

import java.util.List;

public class InProgressHomeList extends HomeList {
    public InProgressHomeList(RecyclerView rv) {
        super(rv, HomeListType.IN_PROGRESS, -1);
    }

    @Override
    public void populate() {
        List<ListableVo> list = ProfileHomeListsUtil.makeList(false);
        adapter().setList(list);
    }
}
