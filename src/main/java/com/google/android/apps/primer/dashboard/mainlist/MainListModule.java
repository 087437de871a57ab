/*
 * Switches one dashboard list between a feed mode, a search mode and an idle NONE mode, changing
 * the adapter's data and the shared tag list state to match. A mode change runs at once when the
 * list is at its top. Otherwise the target mode is stored, a smooth scroll to the top starts, and
 * the scroll listener applies the mode when scrolling goes idle. While searching, input arrives as
 * bus events from SearchBar and TagListView, and the handlers either load search results or fall
 * back to the feed. Bus registration is tracked in a flag so that inflation and window attach
 * register once, and detach unregisters.
 */
package com.google.android.apps.primer.dashboard.mainlist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.FeedListDataUtil;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.ListDataUtil;
import com.google.android.apps.primer.core.SearchListDataUtil;
import com.google.android.apps.primer.dashboard.ListAdapter;
import com.google.android.apps.primer.dashboard.NewDashboardView;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.lesson.vos.TagListVo;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.squareup.otto.Subscribe;

import java.util.List;

public class MainListModule extends FrameLayout {
    public static class FeedModeAnimatedStartEvent {

    }

    public static class SearchModeAnimatedStartEvent {

    }

    public enum Mode {
        FEED,
        SEARCH,
        NONE
    }

    private RecyclerView recyclerView;
    private ListAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Last vertical offset seen by the scroll listener; zero means the list is at its top, which
     * decides whether a mode change runs now or waits for a smooth scroll.
     */
    private int scrollOffset;
    /**
     * Set on the first scroll away from the top, so each mode's scroll report is sent once until
     * resetHasScrolled clears it.
     */
    private boolean hasScrolled;
    private TagListVo tagListVo;
    private SearchBar searchBar;
    private Mode mode;
    /**
     * True once search results have replaced the feed in search mode; setFeedModeAnimated then
     * empties the list and flags an anim-in. Both search entry paths and showFeedWhileInSearchMode
     * reset it to false.
     */
    private boolean didListChangeInSearchMode;
    /**
     * Mode to enter when a pending smooth scroll to the top goes idle; null when no scroll is
     * pending.
     */
    private Mode smoothScrollCompleteAction;
    /**
     * onFinishInflate registers first, and onAttachedToWindow registers again only after a detach
     * has cleared this flag, so the bus never holds this view twice.
     */
    private boolean isBusRegistered;

    public MainListModule(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setModeInternal changes the bundle detail context only for FEED and SEARCH, so starting
        // in NONE touches no global state.
        setModeInternal(Mode.NONE);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The layout editor has no app runtime or bus, so setup stops here.
        if (isInEditMode()) {
            return;
        }

        searchBar = (SearchBar) findViewById(R.id.search_box);

        recyclerView = (RecyclerView) findViewById(R.id.search_recycler_view);

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnItemTouchListener(recyclerViewOnItemTouch);
        tagListVo = ListDataUtil.makeTagListVo();
        this.adapter = new ListAdapter(tagListVo);
        recyclerView.setAdapter(this.adapter);

        // setModeNone uses searchBar, so it must run after the view lookups above.
        setModeNone();

        Global.get().bus().register(this);
        isBusRegistered = true;

        recyclerView.addOnScrollListener(onScrollListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode() && !isBusRegistered) {
            Global.get().bus().register(this);
            isBusRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (isBusRegistered) {
            Global.get().bus().unregister(this);
            isBusRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    public ListAdapter adapter() {
        return adapter;
    }

    public TagListVo tagListVo() {
        return tagListVo;
    }

    public View findListItemById(String id) {
        return AppUtil.findVisibleListItem(id, adapter, layoutManager);
    }


    /**
     * Only the mode and the bundle context change here; the list keeps the data it was given at
     * inflation.
     */
    public void onAnimateInComplete() {
        setModeInternal(Mode.FEED);
    }

    public void setItemAnimInFlag(ListAdapter.AnimInType type) {
        adapter.setAnimInFlag(type);
    }

    //
    //
    // Public Mode stuff

    public Mode mode() {
        return mode;
    }

    /**
     * Resets everything to feed mode without animation. The text is cleared with the ignore flag
     * set, so no user change event is posted. The tag selection is cleared, the tag list is set to
     * TOUT or COLLAPSED, the feed data is loaded, and the bar and keyboard are hidden.
     */
    public void setFeedMode() {
        setModeInternal(Mode.FEED);
        setSearchText("", true);
        setTagListSelectedStateUsing(null);
        setAndUpdateTagState(tagListVo.hasTout()? TagListVo.State.TOUT : TagListVo.State.COLLAPSED, false);
        adapter.setData(FeedListDataUtil.make());
        searchBar.setVisibility(INVISIBLE);
        ViewUtil.hideKeyboard(MainListModule.this);
    }

    /**
     * Posts the start event, then resets at once if already in FEED. Otherwise the visible tag
     * list animates to its feed state and setFeedMode runs when that animation ends. Returns that
     * animator, or null when nothing animated.
     */
    public Animator setFeedModeAnimated() {
        Global.get().bus().post(new FeedModeAnimatedStartEvent());
        Animator anim = null;
        if (mode == Mode.FEED) {
            setFeedMode();
        }
        else {
            setModeInternal(Mode.FEED);

            if (didListChangeInSearchMode) {
                // Search results were showing, so the list data is cleared and the items are
                // flagged to animate in when setFeedMode loads the feed.
                adapter.setData(null, true);
                setItemAnimInFlag(ListAdapter.AnimInType.NORMAL);
            }

            searchBar.clearEditTextFocus();
            anim = setAndUpdateTagState(tagListVo.hasTout()? TagListVo.State.TOUT : TagListVo.State.COLLAPSED, true);

            if (anim != null) {
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setFeedMode();
                    }
                });
            }
            else {
                // no visible tag list to animate, so change mode immediately
                setFeedMode();
            }
        }

        return anim;
    }

    /**
     * Stopping the current scroll first makes scrollOffset final. At offset zero the change runs
     * now; otherwise the target is stored for onScrollStateChanged to apply once the smooth scroll
     * reaches idle.
     */
    public void scrollToTopAndSetFeedModeAnimated() {
        recyclerView.stopScroll();
        if (scrollOffset == 0) {
            setFeedModeAnimated();
        }
        else {
            smoothScrollCompleteAction = Mode.FEED;
            layoutManager.smoothScrollToPosition(recyclerView, null, 0);
        }
    }

    /**
     * Shared part of both search entry paths. The clear is flagged so the emptied text posts no
     * user change event, and the list-changed flag starts false because the feed is still shown.
     */
    private void setSearchModeExcludingTagState() {
        setModeInternal(Mode.SEARCH);
        searchBar.setVisibility(VISIBLE);
        searchBar.clear(true);
        didListChangeInSearchMode = false;
    }

    public void setSearchMode() {
        setSearchModeExcludingTagState();
        setAndUpdateTagState(TagListVo.State.TAGLIST, false);
    }

    public void setSearchModeAnimated() {
        setSearchModeExcludingTagState();

        setAndUpdateTagState(TagListVo.State.TAGLIST, true);

        Global.get().bus().post(new SearchModeAnimatedStartEvent());
    }

    public void scrollToTopAndSetSearchModeAnimated() {
        recyclerView.stopScroll();
        if (scrollOffset == 0) {
            setSearchModeAnimated();
        }
        else {
            smoothScrollCompleteAction = Mode.SEARCH;
            layoutManager.smoothScrollToPosition(recyclerView, null, 0);
        }
    }

    public void setModeNone() {
        setModeInternal(Mode.NONE);
        searchBar.setVisibility(INVISIBLE);
    }

    /**
     * Scans only the rows now on screen and returns the first TagListView among them, or null when
     * none is visible.
     */
    public TagListView findVisibleTagListView() {
        TagListView tagListView = null;
        int start = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        for (int i = start; i <= end; i++) {
            View view = layoutManager.findViewByPosition(i);
            if (view instanceof TagListView) {
                tagListView = (TagListView) view;
                break;
            }
        }
        return tagListView;
    }

    //
    //
    // Search bar stuff

    public void setIgnoreTextChangeFlag() {
        searchBar.setIgnoreTextChangeFlag();
    }

    /**
     * Outside search mode, any text left in the bar is ignored and "" is returned.
     */
    public String searchText() {
        return mode != Mode.SEARCH? "" : searchBar.text();
    }

    public void setSearchText(String text, boolean ignoreTextChangeFlag) {
        searchBar.setText(text, ignoreTextChangeFlag);
    }

    /**
     * The state is always stored in tagListVo. Only a TagListView that is visible now is told to
     * update, and its animator (or null) is returned to the caller.
     */
    private Animator setAndUpdateTagState(TagListVo.State state, boolean updateAnimate) {
        tagListVo.setState(state);
        TagListView tagListView = findVisibleTagListView();
        return tagListView == null? null : tagListView.updateState(updateAnimate);
    }

    /**
     * A text equal to the all-lessons string selects "all lessons" and clears selectedTag. Any
     * other text, null included, sets isAllLessonsSelected false and looks up a tag by that label.
     */
    public void setTagListSelectedStateUsing(String searchText) {
        tagListVo.isAllLessonsSelected =
                getResources().getString(R.string.dashboard_taglist_all_lessons_value)
                        .equals(searchText);
        if (tagListVo.isAllLessonsSelected) {
            tagListVo.selectedTag = null;
        }
        else {
            tagListVo.selectedTag = ListDataUtil.getTagVoByLabel(searchText);
        }
        TagListView tagListView = findVisibleTagListView();
        if (tagListView != null) {
            tagListView.updateButtonSelectedness();
        }
    }

    /**
     * Used when the search text becomes empty or is cleared. Search mode is kept, but the feed is
     * shown under an expanded tag list after jumping to position 0 without animation.
     */
    public void showFeedWhileInSearchMode() {
        setTagListSelectedStateUsing(null);
        setAndUpdateTagState(TagListVo.State.TAGLIST, true);

        recyclerView.stopScroll();
        layoutManager.scrollToPosition(0);
        setItemAnimInFlag(ListAdapter.AnimInType.NORMAL);
        adapter.setData(FeedListDataUtil.make());
        didListChangeInSearchMode = false;
    }

    public void showTagListPreview() {
        setAndUpdateTagState(TagListVo.State.TAGLIST, true);
    }

    //
    //
    // Private

    private void setModeInternal(Mode mode) {
        this.mode = mode;
        if (this.mode == Mode.FEED) {
            Global.get().setBundleDetailContext(Constants.BundleDetailContext.DASHBOARD_FEED);
        }
        else if (this.mode == Mode.SEARCH) {
            Global.get().setBundleDetailContext(Constants.BundleDetailContext.DASHBOARD_SEARCH);
        }
    }

    public void resetHasScrolled() {
        hasScrolled = false;
    }

    //
    //
    // Bus

    @Subscribe
    public void onEditTextUserChange(SearchBar.EditTextUserChangeEvent event) {
        if (event.text.isEmpty()) {
            showFeedWhileInSearchMode();
        }
        else {
            recyclerView.stopScroll();
            layoutManager.scrollToPosition(0);
            List<ListableVo> data = SearchListDataUtil.makeListWithUserSearchText(event.text);
            adapter.setData(data);
            didListChangeInSearchMode = true;
            setTagListSelectedStateUsing(event.text);
        }
    }

    @Subscribe
    public void onEditTextFocus(SearchBar.EditTextFocusEvent event) {
        setAndUpdateTagState(TagListVo.State.TAGLIST, true);
    }

    @Subscribe
    public void onEditTextClick(SearchBar.EditTextClickEvent event) {
        setAndUpdateTagState(TagListVo.State.TAGLIST, true);
    }

    @Subscribe
    public void onClearClick(SearchBar.ClearButtonEvent event) {
        searchBar.clear(true);
        searchBar.setEditTextFocus();
        showFeedWhileInSearchMode();
    }

    /**
     * The list is not rebuilt here. setTextFromTag changes the text without the ignore flag, so
     * the bar's watcher posts a user change event and onEditTextUserChange loads the results.
     */
    @Subscribe
    public void onTagClick(TagListView.TagClickEvent event) {
        ViewUtil.hideKeyboard(MainListModule.this);
        didListChangeInSearchMode = true;
        adapter.setAnimInFlag(ListAdapter.AnimInType.NORMAL);
        searchBar.setTextFromTag(event.vo);
        searchBar.clearEditTextFocus();
        setAndUpdateTagState(TagListVo.State.TAGLIST, true);
    }

    /**
     * Same path as onTagClick, using the all-lessons string, which setTagListSelectedStateUsing
     * recognizes to select the all-lessons button.
     */
    @Subscribe
    public void onAllLessonsClick(TagListView.AllLessonsClickEvent event) {
        ViewUtil.hideKeyboard(MainListModule.this);
        didListChangeInSearchMode = true;
        adapter.setAnimInFlag(ListAdapter.AnimInType.NORMAL);
        searchBar.setAllLessonsText();
        searchBar.clearEditTextFocus();
        setAndUpdateTagState(TagListVo.State.TAGLIST, true);
        Fa.get().send("AllLessonsView");
    }

    //
    //
    // Listeners

    private final RecyclerView.OnItemTouchListener recyclerViewOnItemTouch = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent motionEvent) {
            // Touching the list while searching dismisses the keyboard and unfocuses the field;
            // returning false lets the touch go on to the rows.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && mode == Mode.SEARCH) {
                ViewUtil.hideKeyboard(MainListModule.this);
                searchBar.clearEditTextFocus();
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    };

    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Crossing zero posts ListTopStatusChangeEvent: false when the list leaves its top (0
            // to 120, say) and true when it returns (120 to 0). Moves that stay above zero post
            // nothing.
            int oldScrollOffset = scrollOffset;
            MainListModule.this.scrollOffset = recyclerView.computeVerticalScrollOffset();

            if (MainListModule.this.scrollOffset > 0 && oldScrollOffset == 0) {
                Global.get().bus().post(new NewDashboardView.ListTopStatusChangeEvent(false));
            }
            else if (MainListModule.this.scrollOffset == 0 && oldScrollOffset > 0) {
                Global.get().bus().post(new NewDashboardView.ListTopStatusChangeEvent(true));
            }

            // Runs once until resetHasScrolled; NONE mode sends no report but still sets the flag.
            if (!hasScrolled && MainListModule.this.scrollOffset > 0) {
                hasScrolled = true;
                if (mode == Mode.FEED) {
                    Fa.get().send("FeaturedScroll");
                }
                else if (mode == Mode.SEARCH) {
                    Fa.get().send("SearchScroll");
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Idle after a requested smooth scroll applies the stored mode. The target is cleared
            // afterwards, so later idle states do nothing.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && smoothScrollCompleteAction != null) {
                if (smoothScrollCompleteAction == Mode.FEED) {
                    setFeedModeAnimated();
                } else if (smoothScrollCompleteAction == Mode.SEARCH) {
                    setSearchModeAnimated();
                }
                smoothScrollCompleteAction = null;
            }
        }
    };
}
