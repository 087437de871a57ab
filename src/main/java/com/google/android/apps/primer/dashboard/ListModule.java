/*
 * Runs the dashboard's list area, which switches one RecyclerView between the feed and search
 * results, with a SearchBar and a SkillsListView layered over it in search mode. When the user
 * types, SearchBar posts an EditTextUserChangeEvent; onEditTextUserChange builds results with
 * SearchUtil and swaps the adapter list. Skill, all-lessons and checkbox events arrive through the
 * Otto @Subscribe handlers. The state shared across calls is mode, scrollOffset,
 * didListChangeInSearchMode, hasScrolled and attachedToutId. The scroll listener posts
 * HeaderDropShadowEvent only when the list leaves or returns to the top. onFinishInflate must run
 * before the public methods, because they use the views it looks up.
 */
package com.google.android.apps.primer.dashboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.BlockableFrameLayout;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.FeedUtil;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.SearchUtil;
import com.google.android.apps.primer.lesson.LessonLaunchType;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.lesson.vos.SkillVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.squareup.otto.Subscribe;

import java.util.List;

public class ListModule extends BlockableFrameLayout {

    /**
     * Posted with the tout's vo id each time a ToutListItem child attaches to the window.
     */
    public static class ToutListItemAttached {
        public final String id;

        public ToutListItemAttached(String id) {
            this.id = id;
        }
    }

    /**
     * Posted only by showSearchMode, and only when it animates.
     */
    public static class TransitionStartEvent {

    }

    public enum Mode {
        FEED, SEARCH
    }

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private DashboardListItemAnimator listAnimator;
    private Mode mode;
    private SearchBar searchBar;
    private SkillsListView skillsList;
    private Animator searchBarAnim;
    /**
     * Vertical scroll offset from the last onScrolled, where 0 means the top; scrollToTop also
     * resets it, and drop-shadow events fire on changes across zero.
     */
    private int scrollOffset;
    private DashboardListAdapter adapter;
    /**
     * Set when search results, a skill pick or all lessons replace the adapter list; showFeedMode
     * then rebuilds the feed instead of keeping it.
     */
    private boolean didListChangeInSearchMode;
    /**
     * One-shot latch, so the scroll event is sent once per mode until resetHasScrolled clears it.
     */
    private boolean hasScrolled;
    private int recyclerViewMarginTopFeed;
    private int recyclerViewMarginTopSearch;
    /**
     * Id of the tout attached at the moment, or null after any ToutListItem detaches.
     */
    private String attachedToutId;

    public ListModule(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs before the views exist, so setModeInternal skips the margin because recyclerView is
        // null, but it still sets the bundle detail context.
        setModeInternal(Mode.FEED);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // In layout-editor preview the views are never looked up and the listeners are never
        // added.
        if (isInEditMode()) {
            return;
        }
        searchBar = (SearchBar) findViewById(R.id.search_bar);
        // Hidden at start; showSearchBar resets its alpha and fades it in.
        searchBar.setVisibility(INVISIBLE);

        recyclerView = (RecyclerView) findViewById(R.id.search_recycler_view);
        recyclerView.setHasFixedSize(true);
        listAnimator = new DashboardListItemAnimator();
        recyclerView.setItemAnimator(listAnimator);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Read once here; setModeInternal uses them as the list's top margin, placing it below the
        // app bar in FEED mode or below the search bar in SEARCH mode.
        recyclerViewMarginTopFeed = getResources().getDimensionPixelSize(R.dimen
                .app_bar_height);
        recyclerViewMarginTopSearch = getResources().getDimensionPixelSize(R.dimen
                .search_bar_height);

        adapter = new DashboardListAdapter();
        recyclerView.setAdapter(adapter);
        skillsList = (SkillsListView) findViewById(R.id.skills_list);
        // Called again now that recyclerView exists, so the feed top margin is actually applied.
        setModeInternal(Mode.FEED);
        recyclerView.addOnScrollListener(onScrollListener);
        recyclerView.addOnChildAttachStateChangeListener(onChildAttachStateChange);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A touch-down anywhere outside the search bar hides the keyboard and clears the field's
        // focus; super's result is still returned, so the touch is not taken over here.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!ViewUtil.hitTest(searchBar, ev.getRawX(), ev.getRawY())) {
                ViewUtil.hideKeyboard(this);
                searchBar.clearEditTextFocus();
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public DashboardListAdapter adapter() {
        return adapter;
    }

    public View findListItemById(String id) {
        return AppUtil.findVisibleListItemById(id, adapter, layoutManager);
    }

    public View findListItemByPosition(int position) {
        return layoutManager.findViewByPosition(position);
    }

    /**
     * Returns null for a null id, when nothing is laid out (-1 positions) or when no visible item
     * matches. For MAIN_CTA the lookup is by view class, so any visible MainCtaListItem is
     * returned whatever the id. Otherwise only the visible positions are scanned: for first=3 and
     * last=7, adapter vos 3..7 are checked for a matching id and launch type.
     */
    public View findLessonItemOfLaunchType(String id, LessonLaunchType type) {
        if (id == null) {
            return null;
        }
        if (type == LessonLaunchType.MAIN_CTA) {
            return AppUtil.findVisibleListItemByClass(MainCtaListItem.class, layoutManager);
        }

        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        if (first == -1 || last == -1) {
            return null;
        }
        for (int i = first; i <= last; i++) {
            ListableVo vo = adapter.getListableVos().get(i);

            if (vo instanceof LessonListItemVo) {
                LessonListItemVo lessonVo = (LessonListItemVo) vo;
                if (id.equals(lessonVo.getId()) && type == lessonVo.launchType) {
                    return layoutManager.findViewByPosition(i);
                }
            }
        }
        return null;
    }

    public void setItemAnimInFlag(DashboardListAdapter.AnimInType inAnimType) {
        adapter.setAnimInFlag(inAnimType);
    }

    public Mode mode() {
        return mode;
    }

    /**
     * setSearchText("", true) empties the bar with the ignore flag, so no search event fires. The
     * feed is rebuilt from FeedUtil.make() only when forced, when search replaced the list, or
     * when the adapter is empty; otherwise the old feed and its scroll position are kept.
     */
    public void showFeedMode(boolean animate, boolean forceListReset) {
        setModeInternal(Mode.FEED);
        setSearchText("", true);
        ViewUtil.hideKeyboard(this);
        recyclerView.setVisibility(VISIBLE);
        recyclerView.stopScroll();
        if (forceListReset || didListChangeInSearchMode || (adapter.getItemCount() == 0)) {
            layoutManager.scrollToPosition(0);
            // The in-animation flag must be set before setList so the new rows pick it up.
            adapter.setAnimInFlag(animate ? DashboardListAdapter.AnimInType.NORMAL : DashboardListAdapter.AnimInType.NONE);
            recyclerView.setVisibility(VISIBLE);
            adapter.setList(FeedUtil.make(), true);
        }
        if (!animate) {
            // The non-animated path hides everything at once and posts no drop-shadow event.
            searchBar.setVisibility(GONE);
            skillsList.setVisibility(INVISIBLE);
        } else {
            // The header keeps its shadow only if the kept feed is scrolled, e.g. scrollOffset 120
            // with an unchanged list gives true, while a rebuilt list gives false.
            final boolean showDropShadow = !didListChangeInSearchMode && scrollOffset > 0;
            if (skillsList.getVisibility() == VISIBLE) {
                // The skills list hides first and the search bar fades afterwards, so the two
                // animations run in sequence.
                skillsList.hide(true, new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        hideSearchBar(showDropShadow);
                    }
                });
            } else {
                hideSearchBar(showDropShadow);
            }
        }
    }

    /**
     * The flag is reset before posting because onSkillListItemClick sets it true again, and its
     * setText(label, false) triggers a search for the skill label.
     */
    public void animateInToSkill(SkillVo skillVo) {
        setVisibility(VISIBLE);
        showSearchBar(true);
        setModeInternal(Mode.SEARCH);
        didListChangeInSearchMode = false;
        Global.get().bus().post(new SkillListItem.ClickEvent(skillVo,
                DashboardListAdapter.AnimInType.SLOWER));
    }

    /**
     * clear(true) empties the text without posting a search event. The list is hidden when the
     * skills list finishes animating in, or at once if show returns no animator.
     */
    public void showSearchMode(boolean animate) {
        setModeInternal(Mode.SEARCH);

        searchBar.clear(true);
        showSearchBar(animate);

        Animator anim = skillsList.show(animate);

        if (anim != null) {
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    recyclerView.setVisibility(GONE);
                }
            });
        } else {
            recyclerView.setVisibility(GONE);
        }
        didListChangeInSearchMode = false;

        if (animate) {
            Global.get().bus().post(new DashboardEvents.HeaderDropShadowEvent(false, true));
            Global.get().bus().post(new TransitionStartEvent());
        }
    }

    public void setIgnoreTextChangeFlag() {
        searchBar.setIgnoreTextChangeFlag();
    }

    /**
     * Always "" in FEED mode, whatever text the bar still holds.
     */
    public String searchText() {
        return (mode == Mode.SEARCH) ? searchBar.text() : "";
    }

    public void setSearchText(String text, boolean ignoreChange) {
        searchBar.setText(text, ignoreChange);
    }

    public void repopulateSkillsList() {
        skillsList.populate();
    }

    public void showSkillsListWhileInSearchMode() {
        skillsList.show(true);
    }

    public void setListAnimatorEnabled(boolean enabled) {
        listAnimator.setEnabled(enabled);
    }

    /**
     * Each call sets both the top margin, when the view exists, and the global bundle detail
     * context for the new mode.
     */
    private void setModeInternal(Mode mode) {
        this.mode = mode;
        switch (this.mode) {
            case FEED:
                if (recyclerView != null) {
                    ViewUtil.setTopMargin(recyclerView, recyclerViewMarginTopFeed);
                }
                Global.get().setBundleDetailContext(Constants.BundleDetailContext.DASHBOARD_FEED);
                break;
            case SEARCH:
                if (recyclerView != null) {
                    ViewUtil.setTopMargin(recyclerView, recyclerViewMarginTopSearch);
                }
                Global.get().setBundleDetailContext(
                        Constants.BundleDetailContext.DASHBOARD_SEARCH);
                break;
        }
    }

    /**
     * Lesson rows refresh their vo before repopulating, while bundle rows only repopulate; other
     * rows are left untouched.
     */
    public void refreshVisibleItems() {
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        if (first == -1 || last == -1) {
            return;
        }
        for (int i = first; i <= last; i++) {
            View child = layoutManager.findViewByPosition(i);
            if (child instanceof LessonListItem) {
                LessonListItem item = (LessonListItem) child;
                item.vo().refresh();
                item.populate(item.vo());
            } else if (child instanceof BundleListItem) {
                BundleListItem item = (BundleListItem) child;
                item.populate(item.vo());
            }
        }
    }

    public void firstVisibleItemClearFocus() {
        int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
        if (firstVisiblePos == -1) {
            return;
        }
        View v = layoutManager.findViewByPosition(firstVisiblePos);
        v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
    }

    public void resetHasScrolled() {
        hasScrolled = false;
    }

    /**
     * The shadow-off event is posted only if the list had been scrolled; zeroing afterwards makes
     * the next onScrolled compare against the top.
     */
    public void scrollToTop() {
        layoutManager.scrollToPosition(0);
        if (scrollOffset > 0) {
            Global.get().bus().post(new DashboardEvents.HeaderDropShadowEvent(false,
                    mode == Mode.SEARCH));
        }
        scrollOffset = 0;
    }

    public String attachedToutId() {
        return attachedToutId;
    }

    private void hideSkillsListWhileInSearchMode() {
        skillsList.fadeOut();
    }

    private void showSearchBar(boolean animate) {
        // Any running fade is killed first, so a fade-out still in flight cannot fight this
        // fade-in.
        AnimUtil.kill(searchBarAnim);
        searchBar.setY(0);
        searchBar.setAlpha(0);
        // Half of Constants.baseDuration when animating, and 0 otherwise, so the bar appears at
        // once.
        int duration = animate ? Constants.baseDuration / 2 : 0;
        searchBarAnim = AnimUtil.fadeIn(searchBar, duration);
    }

    /**
     * Always animated; the posted shadow event carries search=false because the header is going
     * back to feed.
     */
    private void hideSearchBar(final boolean showDropShadow) {
        AnimUtil.kill(searchBarAnim);
        searchBarAnim = AnimUtil.fadeOut(searchBar, Constants.baseDuration / 2);
        Global.get().bus().post(new DashboardEvents.HeaderDropShadowEvent(showDropShadow, false));
    }

    @Subscribe
    public void onEditTextUserChange(SearchBar.EditTextUserChangeEvent event) {
        // Emptied text brings back the skills list and leaves the old results in the adapter.
        if (event.text.isEmpty()) {
            showSkillsListWhileInSearchMode();
            return;
        }

        // Stopping the scroll first keeps a running fling from carrying on over the new results.
        recyclerView.stopScroll();
        layoutManager.scrollToPosition(0);
        List<ListableVo> list = SearchUtil.makeResult(event.text);
        adapter.setList(list);
        recyclerView.setVisibility(VISIBLE);
        didListChangeInSearchMode = true;
        // The skills list fades out only when it is visible and fully opaque, so a list that is
        // hidden or mid-fade is left alone.
        if (skillsList.getVisibility() == VISIBLE && skillsList.getAlpha() == 1) {
            hideSkillsListWhileInSearchMode();
        }

        Global.get().bus().post(new DashboardEvents.HeaderDropShadowEvent(false, true));
    }

    @Subscribe
    public void onClearClick(SearchBar.ClearButtonEvent event) {
        searchBar.clear(true);
        searchBar.clearEditTextFocus();
        ViewUtil.hideKeyboard(this);
        showSkillsListWhileInSearchMode();
    }

    /**
     * setAllLessonsText sets the text with ignore=false, so the resulting EditTextUserChangeEvent
     * runs the search for that string, using the NORMAL in-animation set just before.
     */
    @Subscribe
    public void onAllLessonsClick(SkillsListView.AllLessonsClickEvent event) {
        didListChangeInSearchMode = true;
        adapter.setAnimInFlag(DashboardListAdapter.AnimInType.NORMAL);
        searchBar.setAllLessonsText();
        searchBar.clearEditTextFocus();
        Fa.get().send("AllLessonsView");
    }

    @Subscribe
    public void onSkillListItemClick(SkillListItem.ClickEvent event) {
        didListChangeInSearchMode = true;
        adapter.setAnimInFlag(event.animInType);
        searchBar.setText(event.vo.label, false);
        searchBar.setSelectionEnd();
        searchBar.clearEditTextFocus();
        hideSkillsListWhileInSearchMode();
        Fa.get().send("SearchSkillSelected",
                "skillId", event.vo.id);
    }

    @Subscribe
    public void onSkillInfoItemCheckboxClick(SkillInfoItem.OnCheckboxClickEvent event) {
        boolean isSelected = !event.item.vo().isSelected;
        event.item.vo().isSelected = isSelected;
        event.item.updateCheckbox();
        String skillId = event.item.vo().skillVo.id;
        if (isSelected) {
            Global.get().model().user().addSkill(skillId);
        } else {
            Global.get().model().user().removeSkill(skillId);
        }
        Bundle bundle = new Bundle();
        bundle.putString("skillId", skillId);
        bundle.putString("state",
                isSelected ? "checked" : "unchecked");
        Fa.get().send("SearchUserSkillChange", bundle);
    }

    /**
     * Shadow events fire only on crossings of zero: going from 0 to 35 turns the shadow on, 35 to
     * 80 posts nothing, and 80 to 0 turns it off.
     */
    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int oldOffset = scrollOffset;
            scrollOffset = recyclerView.computeVerticalScrollOffset();


            boolean search = mode == Mode.SEARCH;
            if ((scrollOffset > 0) && (oldOffset == 0)) {
                Global.get().bus().post(new DashboardEvents.HeaderDropShadowEvent(true, search));
            } else if ((scrollOffset == 0) && (oldOffset > 0)) {
                Global.get().bus().post(new DashboardEvents.HeaderDropShadowEvent(false, search));
            }

            // let the search cta item react to its position within the scrolled list
            if (mode == Mode.FEED) {
                SearchCtaListItem item = adapter.searchCtaListItem();
                if (item != null) {
                    // Passes the item's Y inside the list together with the list's height.
                    item.onContainerScrolled(item.getY(), recyclerView.getHeight());
                }
            }

            // for analytics
            if (!hasScrolled && scrollOffset > 0) {
                hasScrolled = true;
                if (mode == Mode.FEED) {
                    Fa.get().send("FeaturedScroll");
                } else if (mode == Mode.SEARCH) {
                    Fa.get().send("SearchScroll");
                }
            }

        }
    };

    /**
     * Detaching any ToutListItem clears the stored id, whichever tout it held.
     */
    private final RecyclerView.OnChildAttachStateChangeListener onChildAttachStateChange = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            if (view instanceof ToutListItem) {
                String id = ((ToutListItem) view).vo().id;
                attachedToutId = id;
                Global.get().bus().post(new ToutListItemAttached(id));
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            if (view instanceof ToutListItem) {
                attachedToutId = null;
            }
        }
    };
}
