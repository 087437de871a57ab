/*
 * Runs the dashboard screen: a header with profile and search buttons, a shadow under it, and the
 * main list module, with their entrance and their feed and search transitions. After inflation the
 * header and list stay hidden until animateIn or doRestoreInstanceState shows them. Each timed
 * step is chained through AnimUtil.animateDummy callbacks, and touch interception is switched on
 * for a transition and off again in its last callback. Bus events from the search bar, the list
 * and the module reach the subscriber methods, and the view posts its own layout, animate-in and
 * profile click events.
 */
package com.google.android.apps.primer.dashboard;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.ListLauncherView;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.FeedListDataUtil;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.ListDataUtil;
import com.google.android.apps.primer.core.SearchListDataUtil;
import com.google.android.apps.primer.dashboard.header.NewDashboardHeader;
import com.google.android.apps.primer.dashboard.mainlist.MainListModule;
import com.google.android.apps.primer.dashboard.mainlist.SearchBar;
import com.google.android.apps.primer.dashboard.mainlist.TagListView;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.lesson.vos.TagListVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;
import com.squareup.otto.Subscribe;

import java.util.List;

public class NewDashboardView extends ListLauncherView {
    /**
     * Posted once the whole entrance sequence, including the tout or tag preview, has finished and
     * touch has been released.
     */
    public static class AnimateInCompleteEvent {
    }

    public static class LayoutCompleteEvent {
    }

    /**
     * Carries whether the list is scrolled to its top; onListTopStatusChange fades the header
     * shadow out when true and in when false.
     */
    public static class ListTopStatusChangeEvent {
        public final boolean isAtTop;
        public ListTopStatusChangeEvent(boolean isAtTop) {
            this.isAtTop = isAtTop;
        }
    }

    public static class ProfileButtonClickEvent {
    }


    private ImageView headerDropShadow;
    private NewDashboardHeader header;
    private MainListModule listModule;
    /**
     * The shadow fade in flight, killed before each new fade so only the latest fade drives the
     * shadow.
     */
    private Animator headerDropShadowAnim;
    /**
     * Holds the latest timed step started by animateIn, showTagListPreview or
     * disableThenLaterEnableUi; each new step overwrites it.
     */
    private Animator currentAnim;


    /**
     * Removes itself on its first call, so LayoutCompleteEvent is posted once per instance and not
     * on every later layout pass.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener onLayout = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            ViewUtil.removeOnGlobalLayoutListener(NewDashboardView.this, this);
            Global.get().bus().post(new LayoutCompleteEvent());
        }
    };

    /**
     * Runs at the end of animateIn. With a tout, the tag list state becomes TOUT, the visible tag
     * list view updates, and touch stays blocked for the slow tout transition. Otherwise the tag
     * list preview plays. Both paths end by releasing touch and posting AnimateInCompleteEvent.
     */
    private final OnCompleteListener finishAnimateIn = new OnCompleteListener() {
        @Override
        public void onComplete() {
            if (listModule.tagListVo().hasTout()) {
                listModule.tagListVo().setState(TagListVo.State.TOUT);
                TagListView listView = listModule.findVisibleTagListView();
                if (listView != null) {
                    listView.updateState(true);
                } else {
                    L.w("taglistview wasn't visible");
                }

                AnimUtil.animateDummy(TagListView.SLOW_TOUT_TRANSITION_DURATION, new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        // Only the tout path calls onAnimateInComplete on the list module.
                        listModule.onAnimateInComplete();
                        setInterceptTouchEvents(false);
                        Global.get().bus().post(new AnimateInCompleteEvent());

                        Fa.get().send(
                            "FeedToutShown",
                            "tout_name", "smb_week_2017"
                        );
                    }
                });
            } else {
                showTagListPreview(new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        setInterceptTouchEvents(false);
                        Global.get().bus().post(new AnimateInCompleteEvent());
                    }
                });
            }
        }
    };


    /**
     * Ignored while already in search mode, so repeated taps don't restart the transition or send
     * the events again.
     */
    private final View.OnClickListener onSearchButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listModule.mode() != MainListModule.Mode.SEARCH) {
                setSearchModeAnimated();
                listModule.resetHasScrolled();

                Fa.get().send("FeaturedOpenSearch");
                Fa.get().send("SearchView");
            }
        }
    };


    public NewDashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns early in the layout editor, so none of the child fields are set there. Header and
     * list start INVISIBLE.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) return;

        header = (NewDashboardHeader) findViewById(R.id.header);
        header.profileButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.get().bus().post(new ProfileButtonClickEvent());
            }
        });
        header.profileButton().setOnLongClickListener(AppUtil.onButtonLongClick);
        header.searchButton().setOnClickListener(onSearchButtonClick);
        header.searchButton().setOnLongClickListener(AppUtil.onButtonLongClick);
        header.setVisibility(INVISIBLE);

        headerDropShadow = (ImageView) findViewById(R.id.header_drop_shadow);

        listModule = (MainListModule) findViewById(R.id.list_module);
        listModule.setVisibility(INVISIBLE);

        TextViewUtil.applyTextViewStyles(this);

        getViewTreeObserver().addOnGlobalLayoutListener(onLayout);
    }

    public MainListModule listModule() {
        return listModule;
    }

    /**
     * Timeline in multiples of Constants.baseDuration (b): the header slides up 55 dp while fading
     * in from b to about 2.33b, the list appears with feed data at 1.5b, and finishAnimateIn runs
     * at 5b. Touch is intercepted from the start and released only in finishAnimateIn's callbacks.
     */
    public void animateIn() {
        setInterceptTouchEvents(true);

        listModule.setVisibility(INVISIBLE);
        header.setVisibility(VISIBLE);
        header.setAlpha(0.0f);
        // Durations are truncated to int, e.g. a base of 300 ms gives a 399 ms slide and fade.
        AnimatorSet as = AppUtil.makeSlideUpFadeInAnim(header,
                header.getY(),
                (int) (Constants.baseDuration * 1.33),
                Env.dpToPx(55));
        as.setStartDelay(Constants.baseDuration);

        as.start();

        AnimUtil.animateDummy((int) (Constants.baseDuration * 1.5),
                new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        listModule.setVisibility(VISIBLE);
                        // The flag is set before setData, so the slower item animation is already
                        // in place when the adapter gets the feed.
                        listModule.setItemAnimInFlag(ListAdapter.AnimInType.SLOWER);
                        listModule.adapter().setData(FeedListDataUtil.make());
                    }
                });

        // Only this final step is held in currentAnim; the header animator and the list reveal are
        // not tracked.
        currentAnim = AnimUtil.animateDummy((int) (Constants.baseDuration * 5.0),
                finishAnimateIn);
    }


    /**
     * Puts the list into the given mode without animation. In search mode, non-blank text rebuilds
     * the results and blank text shows the feed inside search mode; the header hides in both
     * search cases. A mode matching neither case changes nothing.
     */
    public void refreshList(MainListModule.Mode mode, String searchText) {
        switch (mode) {
            case FEED:
                listModule.setFeedMode();
                break;

            case SEARCH:
                listModule.setSearchMode();
                if (StringUtil.hasContent(searchText)) {
                    listModule.setSearchText(searchText, true);
                    // Reads the text back from the module rather than from the argument, so the
                    // results match what setSearchText stored.
                    List<ListableVo> vos = SearchListDataUtil.makeListWithUserSearchText(listModule.searchText());
                    listModule.adapter().setData(vos);
                } else {
                    listModule.showFeedWhileInSearchMode();
                }
                header.hideForSearch();
                break;
        }
    }

    public void refreshList() {
        refreshList(listModule.mode(), listModule.searchText());
    }

    /**
     * Copies fresh tags into the TagListVo the module already holds, flags the change, and
     * refreshes only adapter position 0, so the tag list row must be the first item.
     */
    public void refreshTagList() {
        TagListVo vo = ListDataUtil.makeTagListVo();
        listModule.tagListVo().tags.clear();
        listModule.tagListVo().tags.addAll(vo.tags);
        listModule.tagListVo().haveTagsChanged = true;
        listModule.adapter().notifyItemChanged(0);
    }

    /**
     * Restores without animation: header and list are shown fully opaque, then the saved mode and
     * query are re-applied.
     */
    public void doRestoreInstanceState(MainListModule.Mode mode, String searchText) {
        header.setVisibility(VISIBLE);
        header.setAlpha(1.0f);

        listModule.setVisibility(VISIBLE);
        listModule.setAlpha(1);
        refreshList(mode, searchText);
    }

    /**
     * Nothing here releases the lock; the timer started in onFeedModeAnimateStart does.
     */
    public void setFeedModeAnimated() {
        listModule.scrollToTopAndSetFeedModeAnimated();
        setInterceptTouchEvents(true);
    }

    public void setSearchModeAnimated() {
        listModule.scrollToTopAndSetSearchModeAnimated();
        setInterceptTouchEvents(true);
    }

    public void resetHasScrolled() {
        listModule.resetHasScrolled();
    }


    /**
     * Blocks touch for durationMillis, then unblocks it; the timer becomes currentAnim.
     */
    private void disableThenLaterEnableUi(int durationMillis) {
        setInterceptTouchEvents(true);
        currentAnim = AnimUtil.animateDummy(durationMillis, new OnCompleteListener() {
            @Override
            public void onComplete() {
                setInterceptTouchEvents(false);
            }
        });
    }

    /**
     * Delegates the lookup by lesson or bundle id to the list module for the base launcher view.
     */
    @Override
    protected View findListItemById(String lessonOrBundleId) {
        return listModule.findListItemById(lessonOrBundleId);
    }

    /**
     * After 200 ms the search button shows pressed for 500 ms and the list shows the tag list.
     * 1300 ms later it animates back to feed mode, touch is released and the listener runs, so the
     * listener fires about 1.5 s after the call.
     */
    private void showTagListPreview(final OnCompleteListener listener) {
        setInterceptTouchEvents(true);
        currentAnim = AnimUtil.animateDummy(200, new OnCompleteListener() {
            @Override
            public void onComplete() {
                ViewUtil.showPressed(header.searchButton(), 500);
                listModule.showTagListPreview();
                currentAnim = AnimUtil.animateDummy(1300,
                    new OnCompleteListener() {
                        @Override
                        public void onComplete() {
                            // currentAnim now tracks the module's own feed transition.
                            currentAnim = listModule.setFeedModeAnimated();
                            setInterceptTouchEvents(false);
                            listener.onComplete();
                        }
                    });
            }
        });
    }

    /**
     * Returns to the feed with animation and resets the scroll flag, as the search button does on
     * the way in.
     */
    @Subscribe
    public void onSearchBarBackButton(SearchBar.BackButtonEvent e) {
        setFeedModeAnimated();
        listModule.resetHasScrolled();

        Fa.get().send("FeaturedView");
    }

    @Subscribe
    public void onListTopStatusChange(ListTopStatusChangeEvent e) {
        if (e.isAtTop) {
            AnimUtil.kill(headerDropShadowAnim);
            headerDropShadowAnim = AnimUtil.fadeOut(headerDropShadow, 150);
        } else {
            AnimUtil.kill(headerDropShadowAnim);
            headerDropShadowAnim = AnimUtil.fadeIn(headerDropShadow, 150);
        }
    }

    /**
     * Touch stays blocked for the default tag list transition.
     */
    @Subscribe
    public void onSearchModeAnimateStart(MainListModule.SearchModeAnimatedStartEvent e) {
        header.hideForSearch();
        disableThenLaterEnableUi(TagListView.DEFAULT_TRANSITION_DURATION);

    }

    /**
     * The lock here lasts 33 ms longer than the one for the search transition.
     */
    @Subscribe
    public void onFeedModeAnimateStart(MainListModule.FeedModeAnimatedStartEvent e) {
        header.showAfterSearch();
        disableThenLaterEnableUi(TagListView.DEFAULT_TRANSITION_DURATION + 33);
    }




}
