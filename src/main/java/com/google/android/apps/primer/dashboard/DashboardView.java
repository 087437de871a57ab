/*
 * Runs the dashboard screen: a header with profile and search buttons, a drop shadow and stroke
 * under it, and a ListModule that switches between feed mode and search mode. onFinishInflate
 * wires the buttons, hides the header and list, and posts a LayoutCompleteEvent after the first
 * global layout; animateIn or doRestoreInstanceState later reveals them, filling the adapter from
 * FeedUtil.make or from search results. Each transition sets touch interception on and stores a
 * timed dummy animation in currentAnim whose callback turns it off, so input is blocked while
 * views move. registerBus and unregisterBus add and remove listModule on the bus together with
 * this view.
 */
package com.google.android.apps.primer.dashboard;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.ListLauncherView;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.FeedUtil;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.SearchUtil;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.lesson.vos.SkillVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.StringUtil;
import com.squareup.otto.Subscribe;

import java.util.List;

// TODO - save previously viewed skill and scroll state.
public class DashboardView extends ListLauncherView {
    private ListModule listModule;
    /**
     * Built in onFinishInflate over listModule and used only by doCustomLessonsSwapAnim.
     */
    private CustomLessonsSwapUtil swapUtil;
    private DashboardHeader header;
    private ImageView headerDropShadow;
    private View headerStroke;
    /**
     * Kept so showHeaderDropShadow can kill a running fade before it starts a new one.
     * headerStrokeAnim is first set by the delayed stroke fade in animateIn.
     */
    private Animator headerDropShadowAnim;
    private Animator headerStrokeAnim;

    public DashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In the layout editor, lookups and listeners are skipped, so every view field stays null.
        if (isInEditMode()) return;

        header = (DashboardHeader) findViewById(R.id.header);
        header.profileButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Global.get().bus().post(new DashboardEvents.ProfileButtonClickEvent());
            }
        });
        header.profileButton().setOnLongClickListener(AppUtil.onButtonLongClick);
        header.searchButton().setOnClickListener(onSearchButtonClick);
        header.searchButton().setOnLongClickListener(AppUtil.onButtonLongClick);
        // Stays hidden until animateInHeaderViewWithDelay or doRestoreInstanceState makes it
        // visible.
        header.setVisibility(INVISIBLE);

        headerDropShadow = (ImageView) findViewById(R.id.header_drop_shadow);
        headerStroke = findViewById(R.id.header_stroke);

        listModule = (ListModule) findViewById(R.id.list_module);
        // Hidden until the first dummy animation in animateIn completes, or until a restore.
        listModule.setVisibility(INVISIBLE);
        swapUtil = new CustomLessonsSwapUtil(listModule);

        TextViewUtil.applyTextViewStyles(this);

        // Posted once, after layout, so subscribers can read final view sizes.
        ViewUtil.onGlobalLayout(this, new OnCompleteListener() {
            public void onComplete() {
                Global.get().bus().post(new DashboardEvents.LayoutCompleteEvent());
            }
        });
    }

    public ListModule listModule() {
        return listModule;
    }

    /**
     * Timeline in units of baseDuration: the header slides in after a delay of 1, and the list is
     * filled at 1. With the hint, search mode opens at 3, so the feed shows for about 2 units
     * first. currentAnim ends up holding the later of the two dummies.
     */
    public void animateIn(boolean showSkillsListHint) {
        setInterceptTouchEvents(true);
        listModule.setVisibility(INVISIBLE);

        animateInHeaderViewWithDelay(header, Constants.baseDuration);
        headerStrokeAnim = AnimUtil.fadeIn(headerStroke, Constants.baseDuration, (int) (Constants.baseDuration * 2.5));

        currentAnim = AnimUtil.animateDummy(Constants.baseDuration, new OnCompleteListener() {
            public void onComplete() {
                // With no model the list is never filled, and finishAnimateIn is not reached from
                // this branch.
                if (Global.get().model() == null) return;// TODO -- fix anim calsh hack

                listModule.setVisibility(VISIBLE);
                // Set before setList so each row bound by onBindViewHolder plays the slower item
                // animation. The adapter resets the flag to NONE after a one-frame dummy.
                listModule.setItemAnimInFlag(DashboardListAdapter.AnimInType.SLOWER); // TODO -- weird piecing things together

                List<ListableVo> userLessons = FeedUtil.make();

                // Without the animIn argument the adapter calls notifyDataSetChanged and also
                // stores the feed as a JSON snapshot on the user model.
                listModule.adapter().setList(userLessons);

                // workaround : avoid first list item from getting focus while hidden once content becomes visible
                AnimUtil.animateDummy(Constants.baseDuration, new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        listModule.firstVisibleItemClearFocus();
                    }
                });
                // Without the hint, the animate-in ends here. With it, the ending moves to the
                // 3-unit callback below.
                if (!showSkillsListHint) finishAnimateIn();
            }
        });

        if (showSkillsListHint) { // TODO -- make 3 a constant
            currentAnim = AnimUtil.animateDummy(Constants.baseDuration * 3, new OnCompleteListener() {
                public void onComplete() {
                    setSearchMode();
                    finishAnimateIn();
                }
            });
        }
    }

    // TODO -- we might want to query the state before doing this instead
    public void showNow() {
        // Restores feed mode with no search text: the header and list become visible at full alpha
        // without animating in.
        doRestoreInstanceState(ListModule.Mode.FEED, null);
    }

    @Override
    public void registerBus() {
        super.registerBus();
        // listModule is registered too, so its own handlers get events only while this view is
        // registered.
        Global.get().bus().register(listModule);
    }

    @Override
    public void unregisterBus() {
        super.unregisterBus();
        Global.get().bus().unregister(listModule);
    }

    //
    // transitions after main screen anim in
    //

    public void animateIntoSkill(SkillVo vo) {
        // finishAnimateIn runs in the same call, so interception is turned on and off again at
        // once, and AnimateInCompleteEvent is posted straight away.
        setInterceptTouchEvents(true);
        listModule.animateInToSkill(vo);
        finishAnimateIn();
    }

    /**
     * Shared end of every animate-in path: re-enables touch and tells subscribers the dashboard is
     * ready.
     */
    private void finishAnimateIn() {
        setInterceptTouchEvents(false);
        Global.get().bus().post(new DashboardEvents.AnimateInCompleteEvent());
    }

    /**
     * Static, so it works on any view. Alpha is set to 0 before the delayed start so the view does
     * not show at its final spot during the delay. It slides up from a 55dp offset to its current
     * Y over 1.33 baseDuration.
     */
    public static void animateInHeaderViewWithDelay(View view, int delay) {
        view.setVisibility(VISIBLE);
        view.setAlpha(0);
        float startY = view.getY();
        AnimatorSet anim = AppUtil.makeSlideUpFadeInAnim(view,
                startY,
                (int) (Constants.baseDuration * 1.33),
                Env.dpToPx(55f));
        anim.setStartDelay(delay);
        anim.start();
    }

    /**
     * Rebuilds the list for a mode without the mode-change transition. In search mode with text,
     * results replace the list with animIn true, so the adapter posts range removed and inserted
     * notifications. With empty or missing text, the skills list is shown instead.
     */
    public void refreshList(ListModule.Mode modeToRestore, String searchText) {
        switch (modeToRestore) {
            case FEED:
                listModule.showFeedMode(false, true);

                break;
            case SEARCH:
                listModule.showSearchMode(false);
                if (StringUtil.hasContent(searchText)) {
                    listModule.setSearchText(searchText, true);
                    List<ListableVo> result = SearchUtil.makeResult(listModule.searchText());
                    listModule.adapter().setList(result, true);
                } else {
                    listModule.showSkillsListWhileInSearchMode();
                }
                break;
        }
        // dont let the list offset view scroll change on you when the onscreen keyboard
        // animates in
        listModule.scrollToTop();
    }

    public void refreshList() {
        refreshList(listModule.mode(), listModule.searchText());
    }

    //
    // onDestroy/onCreate handers
    //

    public void doRestoreInstanceState(ListModule.Mode modeToRestore, String searchText) {
        // Forces both views visible at full alpha, since a restore skips animateIn.
        header.setVisibility(VISIBLE);
        header.setAlpha(1);
        listModule.setVisibility(VISIBLE);
        listModule.setAlpha(1);

        // Hides the shadow. The stroke then fades in only in feed mode.
        showHeaderDropShadow(false, modeToRestore == ListModule.Mode.SEARCH);
        switch (modeToRestore) {
            case FEED:
                listModule.showFeedMode(false, true);
                break;
            case SEARCH:
                listModule.showSearchMode(false);
                if (StringUtil.hasContent(searchText)) {
                    // Search text is applied only after the next global layout, not at once.
                    ViewUtil.onGlobalLayout(this, new OnCompleteListener() {
                        public void onComplete() {
                            listModule.setSearchText(searchText, false);
                        }
                    });
                }
                break;
        }
    }

    //
    // header button click transitions
    //

    private final OnClickListener onSearchButtonClick = new OnClickListener() {
        // A tap while already in search mode does nothing, so analytics are not sent twice. The
        // same guard is in onSearchCtaListItemClick.
        public void onClick(View view) {
            if (listModule.mode() == ListModule.Mode.SEARCH) return;
            setSearchMode();
            listModule.resetHasScrolled();

            Fa.get().send("FeaturedOpenSearch");
            Fa.get().send("SearchView");
        }
    };

    /**
     * Otto bus handler. It returns the screen to feed mode when the search bar is closed.
     */
    @Subscribe
    public void onSearchBarCloseButton(SearchBar.CloseButtonEvent e) {
        setFeedMode();
    }

    public void setFeedMode() {
        listModule.showFeedMode(true, false);
        listModule.resetHasScrolled();
        // The header must be shown again because setSearchMode sets it to GONE.
        header.setVisibility(VISIBLE);
        header.setAlpha(1);
        disableThenLaterEnableUi(SkillsListView.HIDE_DURATION);

        Fa.get().send("FeaturedView");
    }

    /**
     * The header is set to GONE only after one baseDuration, once the search transition is under
     * way, and that dummy replaces currentAnim.
     */
    public void setSearchMode() {
        listModule.showSearchMode(true);
        currentAnim = AnimUtil.animateDummy(Constants.baseDuration, new OnCompleteListener() {
            public void onComplete() {
                header.setVisibility(GONE);
            }
        });

        disableThenLaterEnableUi(SkillsListView.SHOW_DURATION_DEFAULT);
    }

    /**
     * The list animator is on only for the swap. After three MOVE_DURATIONs, touch is re-enabled
     * and the reordered list is saved as the feed snapshot. Unlike the adapter's setList, this
     * path does not check that the model exists.
     */
    public void doCustomLessonsSwapAnim() {
        setInterceptTouchEvents(true);
        listModule.setListAnimatorEnabled(true);

        swapUtil.doAnim();

        currentAnim = AnimUtil.animateDummy(DashboardListItemAnimator.MOVE_DURATION * 3, new OnCompleteListener() {
            public void onComplete() {
                setInterceptTouchEvents(false);
                listModule.setListAnimatorEnabled(false);
                String json = FeedUtil.feedToJsonString(listModule.adapter().getListableVos());
                Global.get().model().user().setFeedSnapshot(json);
            }
        });
    }

    /**
     * Blocks touches on this view for the given time, e.g. HIDE_DURATION when going back to feed
     * mode. The callback replaces currentAnim.
     */
    public void disableThenLaterEnableUi(int duration) {
        setInterceptTouchEvents(true);
        currentAnim = AnimUtil.animateDummy(duration, new OnCompleteListener() {
            public void onComplete() {
                setInterceptTouchEvents(false);
            }
        });
    }

    public void setUiAccessibilityFocusable(boolean focusable) {
        // NO_HIDE_DESCENDANTS hides the list, the header and all their children from accessibility
        // services. AUTO gives back the default behavior.
        int type = focusable ? IMPORTANT_FOR_ACCESSIBILITY_AUTO : IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS;
        listModule.setImportantForAccessibility(type);
        header.setImportantForAccessibility(type);
    }

    @Override
    protected View findListItemById(String identifier) {
        // The ListLauncherView base uses this to find an item view by identifier. The lookup is
        // delegated to the list.
        return listModule.findListItemById(identifier);
    }


    ///
    /// HEADER DROP SHADOW
    ///

    @Subscribe
    public void onHeaderDropShadowEvent(DashboardEvents.HeaderDropShadowEvent e) {
        showHeaderDropShadow(e.shouldShow, e.isSearchMode);
    }


    /**
     * Kills both running fades, then fades over a third of baseDuration. The shadow is moved to
     * the bottom of the search bar or the app bar. The stroke shows only when the shadow is hidden
     * in feed mode: show=true fades the stroke out, show=false in search mode fades both out, and
     * show=false in feed mode fades the stroke in.
     */
    private void showHeaderDropShadow(boolean show, boolean isSearchMode) {
        AnimUtil.kill(headerDropShadowAnim);
        AnimUtil.kill(headerStrokeAnim);
        int duration = Constants.baseDuration / 3;

        if (show) {
            headerDropShadow.setAlpha(0f);
            float y = (isSearchMode)
                    ? getResources().getDimensionPixelOffset(R.dimen.search_bar_height)
                    : getResources().getDimensionPixelOffset(R.dimen.app_bar_height);
            headerDropShadow.setY(y);
            headerDropShadowAnim = AnimUtil.fadeIn(headerDropShadow, duration);
        } else {
            headerDropShadowAnim = AnimUtil.fadeOut(headerDropShadow, duration);
        }

        boolean shouldStrokeShow = (!isSearchMode && !show);
        if (shouldStrokeShow) {
            headerStrokeAnim = AnimUtil.fadeIn(headerStroke, duration);
        } else {
            headerStrokeAnim = AnimUtil.fadeOut(headerStroke, duration);
        }
    }

    @Subscribe
    public void onModeTransitionStart(ListModule.TransitionStartEvent e) {
        // Blocks input for one baseDuration at the start of any list mode transition.
        disableThenLaterEnableUi(Constants.baseDuration);
        // TODO -- handle start of transition to prevent double
        // firing or double clicks, also prevent bailing on system back button
        // by disabling global click event handler for the app?
    }

    @Subscribe
    public void onSearchCtaListItemClick(SearchCtaListItem.ClickEvent e) {
        // Same guard and analytics as the header search button.
        if (listModule.mode() == ListModule.Mode.SEARCH) return;
        setSearchMode();
        listModule.resetHasScrolled();
        Fa.get().send("FeaturedOpenSearch");
        Fa.get().send("SearchView");
    }
}
