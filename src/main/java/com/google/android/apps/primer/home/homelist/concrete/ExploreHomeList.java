/*
 * Fills the explore tab with the list FeedUtil.makeExploreList builds, setting it straight on the
 * adapter. The list keeps no state of its own, so each populate call rebuilds the whole list.
 */
package com.google.android.apps.primer.home.homelist.concrete;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.apps.primer.core.FeedUtil;
import com.google.android.apps.primer.home.HomeListType;
import com.google.android.apps.primer.home.homelist.HomeList;
import com.google.android.apps.primer.lesson.vos.ListableVo;

import java.util.List;

public class ExploreHomeList extends HomeList {
    public ExploreHomeList(RecyclerView rv) {
        super(rv, HomeListType.EXPLORE, -1);
    }

    @Override
    public void populate() {
        List<ListableVo> list = FeedUtil.makeExploreList();
        adapter().setList(list);
    }
}
