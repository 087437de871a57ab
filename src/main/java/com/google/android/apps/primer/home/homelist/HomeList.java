/*
 * Base for a home-screen list that wires a RecyclerView to its own HomeListAdapter and a vertical
 * LinearLayoutManager, leaving populate to subclasses. A scroll listener keeps a running offset
 * and posts a HomeListScrollEvent on the global bus for every scroll callback. It also passes the
 * type's scroll event name to Fa.get().send once, until clearHasScrolledFlag re-arms it. Callers
 * can jump or smooth-scroll to the top, and find the on-screen view for an item id or a launched
 * item.
 */
package com.google.android.apps.primer.home.homelist;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.ListItemMatchable;
import com.google.android.apps.primer.core.download.Downloader;
import com.google.android.apps.primer.home.HomeListType;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.util.RecyclerViewCustomCountAccessibilityDelegate;
import com.google.android.apps.primer.util.app.AppUtil;

public abstract class HomeList {

    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final HomeListAdapter adapter;
    private final HomeListType type;
    private RecyclerView.SmoothScroller smoothScroller;
    /**
     * Set on the first callback with a nonzero offset so the scroll event name is sent only once
     * until clearHasScrolledFlag resets it.
     */
    private boolean hasScrolled;
    /**
     * Running vertical offset built by summing dy deltas rather than read from the view; forced
     * back to 0 whenever the list can no longer scroll up.
     */
    private int scrollY;
    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            // Example: deltas of 30, 20 and -50 give offsets 30, 50 and then 0.
            scrollY += dy;

            boolean isAtTop = !view.canScrollVertically(-1);
            if (isAtTop) {
                // tries to keep 0 value when some delta scrolling adjustments might cause
                // a bounce
                scrollY = 0;
            }
            HomeListScrollEvent e = new HomeListScrollEvent(HomeList.this, scrollY, dy, isAtTop);
            Global.get().bus().post(e);
            // Testing the offset rather than dy means a callback that lands at the top, where the
            // offset was just reset to 0, never counts as a first scroll.
            if (scrollY != 0 && !hasScrolled) {
                hasScrolled = true;
                Fa.get().send(scrollEventName());
            }
        }
    };

    public HomeList(RecyclerView recyclerView, HomeListType type, int customA11yItemCount) {
        this.recyclerView = recyclerView;
        this.type = type;
        this.adapter = new HomeListAdapter();
        layoutManager = new LinearLayoutManager(recyclerView.getContext());

        recyclerView.addOnScrollListener(onScrollListener);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        // A count of 0 keeps the default accessibility delegate; any other value installs a
        // delegate built with that count.
        if (customA11yItemCount != 0) {
            recyclerView.setAccessibilityDelegateCompat(
                    new RecyclerViewCustomCountAccessibilityDelegate(recyclerView,
                            customA11yItemCount));
        }
    }

    public HomeListAdapter adapter() {
        return adapter;
    }

    protected String scrollEventName() {
        return type.scrollEventName();
    }

    public RecyclerView recyclerView() {
        return recyclerView;
    }

    public LinearLayoutManager layoutManager() {
        return layoutManager;
    }

    /**
     * Subclasses fill the adapter here; the constructor does not call it.
     */
    public abstract void populate();

    public HomeListType type() {
        return type;
    }

    /**
     * Does nothing by default; subclasses override it to react to download events.
     */
    public void onLessonDownload(Downloader.Event e) {
    }

    public void scrollToTop() {
        layoutManager.scrollToPosition(0);
    }

    public void smoothScrollToTop() {
        // The smooth scroller is created once on first use and reused, with its target set again
        // before every start.
        if (smoothScroller == null) {
            smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                protected int getVerticalSnapPreference() {
                    // SNAP_TO_START aligns item 0 with the top edge instead of stopping as soon as
                    // it becomes visible.
                    return SNAP_TO_START;
                }
            };
        }
        smoothScroller.setTargetPosition(0);
        layoutManager.startSmoothScroll(smoothScroller);
    }

    public void setAnimInFlag(HomeListAdapter.AnimInType flag) {
        adapter.setAnimInFlag(flag);
    }

    public void clearHasScrolledFlag() {
        hasScrolled = false;
    }

    public View findVisibleListItem(String id) {
        return AppUtil.findVisibleListItemById(id, adapter, layoutManager);
    }

    /**
     * Scans only the visible positions and returns the view of the first item whose data
     * implements ListItemMatchable and matches; returns null when nothing is laid out or nothing
     * matches.
     */
    public View findVisibleListItem(LaunchedItemVo launchedItem) {
        if (launchedItem == null) {
            return null;
        }
        int firstVisI = layoutManager.findFirstVisibleItemPosition();
        int lastVisI = layoutManager.findLastVisibleItemPosition();
        if (firstVisI == RecyclerView.NO_POSITION || lastVisI == RecyclerView.NO_POSITION) {
            return null;
        }
        for (int i = firstVisI; i <= lastVisI; i++) {
            // The visible range can be out of step with the adapter's count after a data change,
            // so positions outside it are skipped rather than indexed.
            if (i < 0 || i >= adapter.getItemCount()) {
                continue;
            }
            ListableVo data = adapter.getListableVos().get(i);
            if (data instanceof ListItemMatchable && ((ListItemMatchable) data).isMatch(
                    launchedItem)) {
                return layoutManager.findViewByPosition(i);
            }
        }
        return null;
    }

    /**
     * Returns the accumulated offset, not a value queried from the RecyclerView.
     */
    public int getScrollY() {
        return scrollY;
    }

    public void kill() {
    }
}
