/*
 * Runs the home screen, which shows three stacked list layers: the main lists, the search list
 * over them and the overlay list on top. Two flags, isOverlayListVisible and isSearchVisible,
 * record which layers are open, and currentList() picks the topmost open one. The constructor
 * registers the view on the global bus, and the @Subscribe handlers turn nav, tab, search-bar,
 * download and scroll events into calls to showMainList, setSearchOn/setSearchOff and
 * showOverlayListView. Each flag change is followed by updateAccessibilityFocusability so that
 * layers underneath are hidden from accessibility services. The layer state is saved to a Bundle
 * that wraps the superclass state, and kill() must be called to unregister from the bus.
 */
package com.google.android.apps.primer.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.ListLauncherView;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Prefs;
import com.google.android.apps.primer.core.download.Downloader;
import com.google.android.apps.primer.dashboard.SkillInfoItem;
import com.google.android.apps.primer.events.UserLessonsChangedEvent;
import com.google.android.apps.primer.home.homelist.HomeList;
import com.google.android.apps.primer.home.homelist.HomeListAdapter;
import com.google.android.apps.primer.home.homelist.HomeListScrollEvent;
import com.google.android.apps.primer.home.homelist.OverlayListType;
import com.google.android.apps.primer.home.homelist.concrete.DefaultHomeList;
import com.google.android.apps.primer.home.homelist.concrete.SearchHomeList;
import com.google.android.apps.primer.lesson.vos.SkillVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;
import com.squareup.otto.Subscribe;

public class HomeContentView extends ListLauncherView {
    /**
     * Keys of the Bundle built in onSaveInstanceState; the superclass state sits nested under
     * superState and is unwrapped again on restore.
     */
    private static final String BUNDLE_KEY_SUPER_STATE = "superState";
    private static final String BUNDLE_KEY_MAIN_LIST_TYPE = "mainListType";
    private static final String BUNDLE_KEY_IS_SEARCH_VISIBLE = "isSearchVisible";
    private static final String BUNDLE_KEY_SEARCH_TEXT = "searchText";
    private static final String BUNDLE_KEY_OVERLAY_LIST_TYPE = "overlayListType";
    private static final String BUNDLE_KEY_OVERLAY_SKILL_ID = "overlayListSkillId";

    private OverlayListView overlayListView;
    private MainHomeListsView mainListsView;
    private HomeSearchBar searchBar;
    private BottomNav bottomNav;
    private ProfileTabBar profileTabBar;
    private boolean isOverlayListVisible;
    private boolean isSearchVisible;
    /**
     * Last profile tab that was shown, so the SAVED bottom-nav button returns to it; showMainList
     * updates it whenever a profile type is shown.
     */
    private HomeListType profileListType = HomeListType.RESOURCES;
    private SearchHomeList searchList;
    private RecyclerView searchRecyclerView;
    /**
     * Makes "SearchViewBeginTyping" go out at most once per search session; onSearchFocus resets
     * it when the search list opens.
     */
    private boolean hasSentTextChangeEvent;

    public HomeContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registration is undone only in kill(), so the bus keeps this view reachable until kill()
        // runs.
        Global.get().bus().register(this);
    }

    /**
     * Null entries are skipped, e.g. fields that stay null when onFinishInflate returns early in
     * edit mode.
     */
    private static void setImportantForAccessibility(View[] views, int mode) {
        for (View v : views) {
            if (v == null) {
                continue;
            }
            ViewCompat.setImportantForAccessibility(v, mode);
        }
    }

    /**
     * The overlay is checked first because it can sit over an open search; the overlay view itself
     * is never in these arrays, so it keeps its own setting.
     */
    private void updateAccessibilityFocusability() {
        // If a modal window is showing, make the behind stuff unavailable to TalkBack
        if (isOverlayListVisible) {
            setImportantForAccessibility(new View[]{
                    mainListsView, profileTabBar, bottomNav, searchRecyclerView, searchBar,
            }, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            return;
        }
        if (isSearchVisible) {
            setImportantForAccessibility(new View[]{
                    mainListsView, profileTabBar, bottomNav,
            }, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);

            setImportantForAccessibility(new View[]{
                    searchRecyclerView, searchBar
            }, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        } else {
            setImportantForAccessibility(new View[]{
                    mainListsView, profileTabBar, bottomNav, searchRecyclerView, searchBar,
            }, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        }
    }

    /**
     * The slower entrance flag is set on the target list before showMainList switches to it; if no
     * list exists for the type, the type is still shown.
     */
    public void animateIn(HomeListType type, HomeSearchBar.AnimInType animInType) {
        searchBar.animateIn(animInType);
        HomeList list = mainListsView.getListByType(type);
        if (list != null) {
            list.setAnimInFlag(HomeListAdapter.AnimInType.SLOWER);
        }
        showMainList(type);
    }

    public BottomNav bottomNav() {
        return bottomNav;
    }

    /**
     * Priority is overlay, then search, then main list, so handlers like onDownloaderEvent and
     * refreshCurrentList act on whatever layer the user is looking at.
     */
    public HomeList currentList() {
        if (isOverlayListVisible) {
            return overlayListView.list();
        } else if (isSearchVisible) {
            return searchList;
        } else {
            return mainListsView.currentList();
        }
    }

    @Override
    protected View findListItemById(String id) {
        // Always searches the main list's visible items, even while search or an overlay is
        // showing.
        return mainListsView.currentList().findVisibleListItem(id);
    }

    /**
     * The flag is cleared before refreshCurrentList so that currentList() resolves to the layer
     * beneath (search or main), which is repopulated before the overlay hides.
     */
    public void hideOverlayListView() {
        if (!isOverlayListVisible) {
            return;
        }
        isOverlayListVisible = false;
        updateAccessibilityFocusability();
        refreshCurrentList(false);
        overlayListView.hide();
    }

    public void kill() {
        // Unregistering first stops bus events from reaching child lists that are being killed.
        Global.get().bus().unregister(this);
        searchList.kill();
        mainListsView.kill();
    }

    public MainHomeListsView mainListsView() {
        return mainListsView;
    }

    /**
     * Returns true when the back press was consumed. Search takes two presses when it holds text:
     * with "abc" the first press clears the field and the second closes search.
     */
    public boolean onBack() {
        if (isOverlayListVisible) {
            hideOverlayListView();
            return true;
        } else if (isSearchVisible) {
            boolean isEmpty = !StringUtil.hasContent(searchBar.text());
            if (isEmpty) {
                Fa.get().send("SearchAndroidBack");
                setSearchOff();
            } else {
                searchBar.doClearEditText();
            }
            return true;
        }
        return false;
    }

    /**
     * Search always closes first; HOME maps to DEFAULT, FEATURED to EXPLORE, and SAVED to
     * whichever profile tab was last shown.
     */
    @Subscribe public void onBottomNavClickEvent(BottomNav.ClickEvent event) {
        setSearchOff();
        HomeListType type = null;
        switch (event.buttonType) {
            case HOME: type = HomeListType.DEFAULT; break;
            case FEATURED: type = HomeListType.EXPLORE; break;
            case SAVED: type = profileListType; break;
        }
        showMainList(type);
    }

    @Subscribe public void onDownloaderEvent(Downloader.Event event) {
        // Only downloads whose callbackId starts with "lesson-" count; they go to the current
        // layer's list, whether overlay, search or main.
        boolean isLessonDownload = event.item.callbackId != null
                && event.item.callbackId.startsWith("lesson-");
        if (isLessonDownload) {
            currentList().onLessonDownload(event);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In edit mode every view field stays null, so no other method can run safely there.
        if (isInEditMode()) {
            return;
        }
        searchBar = (HomeSearchBar) findViewById(R.id.search_bar);
        // The search bar is forced visible and fully opaque, undoing any hidden state from the
        // layout.
        searchBar.setVisibility(VISIBLE);
        searchBar.setAlpha(1);
        profileTabBar = (ProfileTabBar) findViewById(R.id.profile_tab_bar);
        bottomNav = (BottomNav) findViewById(R.id.bottom_nav);
        mainListsView = (MainHomeListsView) findViewById(R.id.home_lists_view);
        searchRecyclerView = (RecyclerView) findViewById(R.id.search_recycler_view);
        searchList = new SearchHomeList(searchRecyclerView);
        overlayListView = (OverlayListView) findViewById(R.id.skill_detail_view);
        // Both badges start visible while an unseen bonus item exists; showMainList(RESOURCES)
        // later clears the pref and the badges.
        if (Prefs.get().hasUnseenBonusItem()) {
            bottomNav.setSavedBadgeVisible(true);
            profileTabBar.setResourcesBadgeVisible(true);
        }
    }

    @Subscribe public void onGetRecapsListItemClick(GetRecapsListItem.ClickEvent event) {
        Fa.get().send("HomeRecapsButton");
        showMainList(HomeListType.COMPLETED);
    }

    @Subscribe public void onHomeListScroll(HomeListScrollEvent event) {
        // Scrolls from a list that is not current, and any scroll from the overlay list, are
        // ignored, so nothing behind an overlay reacts.
        if (event.list != currentList() || event.list == overlayListView.list()) {
            // Note that overlay list is also this type of event. If there's an overlay, we don't
            // care about any of the bottom views, including profile tab bar.
            return;
        }
        searchBar.onHomeListScroll(event.scrollY, event.deltaY, event.isAtTop);
        // The profile tab bar follows scrolling only on profile list types, where it is shown.
        if (currentList().type().isProfileType()) {
            profileTabBar.onHomeListScroll(event.scrollY, event.deltaY);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // On a touch down while the search list is visible, a touch outside the search bar (tested
        // in raw screen coordinates) hides the keyboard and drops focus; the event still goes to
        // super, so this never consumes it.
        if (searchList.recyclerView().getVisibility() == VISIBLE && ev.getAction() == MotionEvent.ACTION_DOWN) {
            boolean outsideSearchBar = !ViewUtil.hitTest(searchBar, ev.getRawX(), ev.getRawY());
            if (outsideSearchBar) {
                ViewUtil.hideKeyboard(this);
                searchBar.clearEditTextFocus();
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Subscribe public void onProfileTabEvent(ProfileTabBar.SelectEvent event) {
        setSearchOff(); // no combining saved/completed and search
        showMainList(event.type);
    }

    /**
     * Layers are rebuilt bottom up, first the main list, then search, then the overlay, matching
     * the order currentList() checks them. A main type name that no HomeListType matches falls
     * back to DEFAULT.
     */
    @Override public void onRestoreInstanceState(Parcelable parcelable) {
        if (parcelable instanceof Bundle) {
            Bundle b = (Bundle) parcelable;
            String rawMainTypeString = b.getString(BUNDLE_KEY_MAIN_LIST_TYPE);
            HomeListType type = null;
            try {
                type = HomeListType.valueOf(rawMainTypeString);
            } catch (IllegalArgumentException e) {
                L.e("Bad value for savedInstanceState/" + BUNDLE_KEY_MAIN_LIST_TYPE + ": " + rawMainTypeString);
                type = HomeListType.DEFAULT;
            }
            showMainList(type);

            if (b.getBoolean(BUNDLE_KEY_IS_SEARCH_VISIBLE, false)) {
                String searchText = b.getString(BUNDLE_KEY_SEARCH_TEXT, "");
                // The ignore flag is set before setSearchOn writes the restored text, and true
                // keeps the search list's scroll position when it repopulates.
                searchBar.setIgnoreTextChangeFlag();
                setSearchOn(searchText, true);
            }

            String overlayListType = b.getString(BUNDLE_KEY_OVERLAY_LIST_TYPE);
            String overlaySkillId = b.getString(BUNDLE_KEY_OVERLAY_SKILL_ID);
            // The skill id may be null; restoreOverlayList needs it only for SKILL.
            if (overlayListType != null) {
                restoreOverlayList(overlayListType, overlaySkillId);
            }

            // A Parcelable that is not a Bundle is passed to super unchanged.
            parcelable = b.getParcelable(BUNDLE_KEY_SUPER_STATE);
        }
        // Runs on every restore, even when the state was not a Bundle.
        searchBar.animateIn(HomeSearchBar.AnimInType.SYNCHRONOUS);
        super.onRestoreInstanceState(parcelable);
    }

    @Override public Parcelable onSaveInstanceState() {
        Bundle b = new Bundle();
        b.putParcelable(BUNDLE_KEY_SUPER_STATE, super.onSaveInstanceState());
        // Stores the main list's type rather than currentList(), because the search and overlay
        // layers are saved under their own keys.
        b.putString(BUNDLE_KEY_MAIN_LIST_TYPE, mainListsView.currentList().type().toString());
        if (isSearchVisible) {
            b.putBoolean(BUNDLE_KEY_IS_SEARCH_VISIBLE, true);
            String text = searchBarText();
            // Empty text is left out; restore then reads the "" default.
            if (StringUtil.hasContent(text)) {
                b.putString(BUNDLE_KEY_SEARCH_TEXT, text);
            }
        }
        if (isOverlayListVisible) {
            OverlayListType type = overlayListView.list().overlayType();
            b.putString(BUNDLE_KEY_OVERLAY_LIST_TYPE, type.toString());
            // The skill id is saved only for SKILL overlays with a non-null skill;
            // restoreOverlayList then looks the skill up again by id.
            if (type == OverlayListType.SKILL) {
                SkillVo skillVo = overlayListView.list().skillVo();
                if (skillVo != null) {
                    b.putString(BUNDLE_KEY_OVERLAY_SKILL_ID, skillVo.id);
                }
            }
        }
        return b;
    }

    @Subscribe public void onSearchBarBackButton(HomeSearchBar.BackButtonEvent event) {
        setSearchOff();
    }

    @Subscribe public void onSearchFocus(HomeSearchBar.FocusEvent event) {
        // Focus opens search only when the search list is hidden, which also starts a new typing
        // session.
        if (searchList.recyclerView().getVisibility() != VISIBLE) {
            hasSentTextChangeEvent = false;
            setSearchOn();
        }
    }

    @Subscribe public void onSearchTextChange(HomeSearchBar.EditTextUserChangeEvent event) {
        if (hasSentTextChangeEvent) {
            return;
        }
        // Only the first non-empty user edit counts; clearing the field does not re-arm the event.
        if (event.text != null && event.text.length() != 0) {
            hasSentTextChangeEvent = true;
            Fa.get().send("SearchViewBeginTyping");
        }
    }

    @Subscribe public void onShowResourcesEvent(ShowResourcesEvent event) {
        showMainList(HomeListType.RESOURCES);
    }

    @Subscribe public void onSkillClose(OverlayListView.CloseEvent event) {
        hideOverlayListView();
    }

    @Subscribe public void onSkillInfoItemCheckboxClick(SkillInfoItem.OnCheckboxClickEvent event) {
        // When no model exists, the checkbox is left unchanged.
        if (Global.get().model() == null) {
            return; // Safeguard
        }
        // The item's vo flag is toggled and the checkbox redrawn before the user model is updated,
        // so the row and the model end in the same state.
        boolean switchToChecked = !event.item.vo().isSelected;
        event.item.vo().isSelected = switchToChecked;
        event.item.updateCheckbox();
        String skillId = event.item.vo().skillVo.id;
        if (switchToChecked) {
            Global.get().model().user().addSkill(skillId);
        } else {
            Global.get().model().user().removeSkill(skillId);
        }
        Bundle b = new Bundle();
        b.putString("skillId", skillId);
        // Records the new state: "checked" after adding the skill, "unchecked" after removing it.
        b.putString("state", switchToChecked ? "checked" : "unchecked");
        Fa.get().send("SkillsUserSkillChange", b);
    }

    @Subscribe public void onUserLessonsChangedEvent(UserLessonsChangedEvent event) {
        // Passes true so a DefaultHomeList knows the refresh comes from a change to the user's
        // lessons.
        refreshCurrentList(true);
    }

    public void refreshCurrentList(boolean userChangeEvent) {
        HomeList list = currentList();
        // Only DefaultHomeList takes the user-change flag; every other list type gets a plain
        // populate().
        if (list instanceof DefaultHomeList) {
            ((DefaultHomeList) list).populate(userChangeEvent);
        } else {
            list.populate();
        }
    }

    public void scrollListToTop() {
        currentList().scrollToTop();
        searchBar.resetToTop();
        // The profile tab bar is reset only for profile types, where it is shown.
        if (currentList().type().isProfileType()) {
            profileTabBar.resetToTop();
        }
    }

    public HomeSearchBar searchBar() {
        return searchBar;
    }

    public String searchBarText() {
        // Returns "" while search is closed, even if the bar still holds text.
        return isSearchVisible ? searchBar.text() : "";
    }

    public void setSearchOff() {
        // Does nothing when search is already off, so repeated calls from nav and tab handlers are
        // harmless.
        if (!isSearchVisible) {
            return;
        }
        // The flag is cleared first so that currentList() in searchBar.show resolves to the main
        // list rather than the search list.
        isSearchVisible = false;
        updateAccessibilityFocusability();
        searchBar.show(currentList().type(), currentList().getScrollY());
        ViewUtil.hideKeyboard(searchBar);
        if (mainListsView.currentList().type().isProfileType()) {
            profileTabBar.showSynchronous();
        }
        mainListsView.currentList().populate();

        // Prevent (some?) clicks from going through views and hitting view behind.
        setInterceptTouchEvents(true);
        // Touch interception stays on for the whole fade, 0.75 × baseDuration, and the completion
        // callback turns it off.
        AnimUtil.fadeOut(
                searchList.recyclerView(),
                (int) (0.75 * Constants.baseDuration),
                0,
                () -> setInterceptTouchEvents(false)
        );

        // Fade out old text then fade in empty text.
        if (searchBar.text().length() > 0) {
            // The old text fades out over half a base duration and is cleared only once hidden;
            // the empty field then fades back in.
            AnimUtil.fadeOut(searchBar.editTextView(), Constants.baseDuration50Percent, 0, () -> {
                searchBar.setText("", true);
                AnimUtil.fadeIn(searchBar.editTextView(), Constants.baseDuration50Percent, 0, () -> {});
            });
        }
        Fa.get().send("MainView");
    }

    public void setSearchOn() {
        // Opens search with empty text and lets the search list scroll to top when it populates.
        setSearchOn("", false);
    }

    /**
     * Applies to this whole view; NO_HIDE_DESCENDANTS hides it and every child from accessibility
     * services, and AUTO restores normal handling.
     */
    public void setUiAccessibilityFocusable(boolean isFocusable) {
        setImportantForAccessibility(isFocusable
                ? ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_AUTO
                : ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
        );
    }

    public void showMainList(HomeListType type) {
        // oldType stays null when no main list has been set yet, which counts as a type change
        // below.
        HomeListType oldType = null;
        if (mainListsView.currentList() != null) {
            oldType = mainListsView.currentList().type();
        }
        if (type.isProfileType()) {
            // Set the profile type so that the the profile tabs show the right thing. But don't
            // switch to it.
            profileListType = type;
            // The tab is selected silently, and profileListType is remembered even when the same
            // type is shown again.
            profileTabBar.selectTabSilently(type);
        }
        // Asking for the type already shown scrolls that list smoothly to top instead of switching
        // lists.
        if (type == oldType) {
            mainListsView.currentList().smoothScrollToTop();
        } else {
            mainListsView.setList(type);
            mainListsView.currentList().clearHasScrolledFlag();
            // "SavedView" is sent only when entering the profile area from a non-profile type or
            // from no list, not when moving between profile tabs.
            if (type.isProfileType() && (oldType == null || !oldType.isProfileType())) {
                Fa.get().send("SavedView");
            }
            Fa.get().send(type.viewEventName());
        }
        // Showing RESOURCES consumes the unseen-bonus flag once: the pref is cleared and both
        // badges hide.
        if (type == HomeListType.RESOURCES) {
            if (Prefs.get().hasUnseenBonusItem()) {
                Fa.get().send("NotificationBadgeView", "type", "resources");
                Prefs.get().setHasUnseenBonusItem(false);
                updateBadges();
            }
        }
        int scrollY = mainListsView.currentList().getScrollY();
        searchBar.setVisibility(VISIBLE);
        searchBar.setAlpha(1);
        searchBar.show(currentList().type(), scrollY);
        if (type.isProfileType()) {
            // The tab bar is placed at the search bar's bottom edge, e.g. y 0 plus height 56 gives
            // 56 px.
            float y = searchBar.getY() + searchBar.getHeight();
            profileTabBar.show((int) y, scrollY);
        } else {
            profileTabBar.hide();
        }
        bottomNav.selectItemByHomeViewStateType(type);
    }

    public void showOverlayListView(OverlayListType type, SkillVo skillVo, boolean domainListTransition) {
        // The flag is set before the overlay shows, so currentList() already returns the overlay
        // list during show.
        isOverlayListVisible = true;
        overlayListView.show(type, skillVo, domainListTransition);
        updateAccessibilityFocusability();
    }

    public void updateBadges() {
        // Both badges follow the same pref, so they are always shown or hidden together.
        boolean is = Prefs.get().hasUnseenBonusItem();
        bottomNav.setSavedBadgeVisible(is);
        profileTabBar.setResourcesBadgeVisible(is);
    }

    private void restoreOverlayList(String savedTypeValue, String skillIdIfAny) {
        OverlayListType type = null;
        // An unrecognized type name leaves the overlay closed.
        try {
            type = OverlayListType.valueOf(savedTypeValue);
        } catch (IllegalArgumentException e) {
            return;
        }
        SkillVo skillVo = null;
        if (type == OverlayListType.SKILL) {
            // A SKILL overlay whose id no longer matches a skill is skipped; other types need no
            // skill.
            skillVo = Global.get().lessonsVo().getSkillVoById(skillIdIfAny);
            if (skillVo == null) {
                return;
            }
        }
        // Passes true for the domain-list transition, unlike the click handlers, which pass false.
        showOverlayListView(type, skillVo, true);
    }

    @Subscribe public void onCapsuleButtonListItemClick(CapsuleButtonListItem.ClickEvent event) {
        String eventString = null;
        // Only ALL_LESSONS and ALL_MINICOURSES are mapped to event names and, in the next switch,
        // to overlays.
        switch (event.item.vo().type) {
            case ALL_LESSONS:
                eventString = "ViewAllLessonsButton";
                break;
            case ALL_MINICOURSES:
                eventString = "ViewAllMinicoursesButton";
                break;
        }
        Fa.get().send(eventString);

        switch (event.item.vo().type) {
            case ALL_LESSONS:
                showOverlayListView(OverlayListType.ALL_LESSONS, null, false);
                break;
            case ALL_MINICOURSES:
                showOverlayListView(OverlayListType.ALL_MINICOURSES, null, false);
                break;
        }
    }

    public void setSearchOn(String initialText) {
        setSearchOn(initialText, false);
    }

    /**
     * Does not check whether search is already open. The recycler is made visible and opaque again
     * because setSearchOff leaves it faded out.
     */
    public void setSearchOn(String initialText, boolean dontScrollSearchListToTopOnPopulate) {
        isSearchVisible = true;
        updateAccessibilityFocusability();
        searchList.recyclerView().setVisibility(VISIBLE);
        searchList.recyclerView().setAlpha(1);
        // The flag is set before the text change that repopulates the search list, so that
        // populate keeps the current scroll position.
        if (dontScrollSearchListToTopOnPopulate) {
            searchList.setDontScrollToTopFlag();
        }
        searchList.clearHasScrolledFlag();
        searchBar.show(currentList().type(), currentList().getScrollY());
        searchBar.setText(initialText, false);
        // The profile tab bar is hidden while searching; setSearchOff brings it back for profile
        // types.
        profileTabBar.hide();
        Fa.get().send("SearchView");
    }

    /**
     * Empty marker event; a bus post of it is handled by onShowResourcesEvent, which shows the
     * RESOURCES list.
     */
    public static class ShowResourcesEvent { }
}
