/*
 * Shows search results for the last text typed in the home search bar, filtered by a
 * SearchFilterType. It rebuilds them through SearchUtil on each bus event that changes the text or
 * the filter, and listens on the bus from construction until kill.
 */
package com.google.android.apps.primer.home.homelist.concrete;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.SearchUtil;
import com.google.android.apps.primer.dashboard.LoadMoreListItem;
import com.google.android.apps.primer.dashboard.SearchFilterListItem;
import com.google.android.apps.primer.dashboard.SearchFilterType;
import com.google.android.apps.primer.home.HomeListType;
import com.google.android.apps.primer.home.HomeSearchBar;
import com.google.android.apps.primer.home.homelist.HomeList;
import com.google.android.apps.primer.home.homelist.HomeListAdapter;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.squareup.otto.Subscribe;

import java.util.List;

public class SearchHomeList extends HomeList {
    /**
     * Starts clamped. The load-more button widens it to SHOW_BOTH, and the filter items set it
     * directly.
     */
    private SearchFilterType filterType = SearchFilterType.SHOW_BOTH_CLAMP_MINICOURSES;
    private String lastSearchText = "";
    private boolean dontScrollToTopFlag;

    public SearchHomeList(RecyclerView rv) {
        super(rv, HomeListType.SEARCH, 0);
        Global.get().bus().register(this);
    }

    @Override
    public void kill() {
        Global.get().bus().unregister(this);
    }

    @Override
    public void populate() {
        List<ListableVo> list = SearchUtil.makeResult(lastSearchText, filterType);
        adapter().setList(list);
    }

    @Subscribe
    public void onLoadMoreButton(LoadMoreListItem.ClickEvent e) {
        if (e.vo.location != LoadMoreListItem.Vo.Location.SEARCH) return;
        filterType = SearchFilterType.SHOW_BOTH;
        Fa.get().send("SearchTapLoadMoreSets");
        populate();
    }

    @Subscribe
    public void onSearchFilterButton(SearchFilterListItem.SelectEvent e) {
        filterType = e.vo.type;
        setAnimInFlag(HomeListAdapter.AnimInType.NORMAL_SKIP_FIRST);
        populate();
    }

    @Subscribe
    public void onTextChange(HomeSearchBar.EditTextUserChangeEvent e) {
        lastSearchText = e.text;
        // A widened SHOW_BOTH view falls back to the clamped default, and so does any filter once
        // the text is cleared. For example, after load more, typing one more letter clamps again,
        // while a filter picked from the filter items survives non-empty text.
        if (filterType == SearchFilterType.SHOW_BOTH || lastSearchText.isEmpty()) {
            filterType = SearchFilterType.SHOW_BOTH_CLAMP_MINICOURSES;
        }
        populate();

        // The flag skips the scroll to top for one text change only and is then cleared.
        if (dontScrollToTopFlag) {
            dontScrollToTopFlag = false;
        } else {
            scrollToTop();
        }
    }

    public void setDontScrollToTopFlag() {
        this.dontScrollToTopFlag = true;
    }
}
