/*
 * Runs the profile screen, made of a shrinking header above a RecyclerView. The list's first item
 * is the navigation row, built from navVo, and below it comes the sublist for the selected type.
 * onScrolled adds each scroll delta to recyclerViewScrollY, passes that total to header.update,
 * and fades the drop shadow only when the header reaches or leaves its minimum height. Choosing a
 * type while scrolled down scrolls to the top first. Once the scroll is idle, onScrollStateChanged
 * swaps in the new sublist. regenerateList rebuilds the counts, keeps the selected type, and
 * resets the scroll only when the sublist items actually differ.
 */
package com.google.android.apps.primer.settings;

import android.animation.Animator;
import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.ListLauncherView;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.dashboard.ListAdapter;
import com.google.android.apps.primer.lesson.vos.BundleVo;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.lesson.vos.MetaVo;
import com.google.android.apps.primer.lesson.vos.TextHeaderVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.L;

import java.util.List;

public class NewProfileView extends ListLauncherView {

    private ListAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private NewProfileHeader header;
    /**
     * This is the same object the adapter shows as its first row, so setting selectedType here and
     * then notifying item 0 redraws the selected button.
     */
    private NewProfileNavListItem.Vo navVo;

    /**
     * wasHeaderMin holds the state before the latest update. Comparing the two flags limits shadow
     * animations to real transitions.
     */
    private boolean isHeaderMin;
    private boolean wasHeaderMin;

    /**
     * This is a running total of the scroll deltas. It is not read back from the RecyclerView, so
     * code that jumps the list must reset it to match.
     */
    private int recyclerViewScrollY;

    private ImageView headerDropShadow;
    private Animator headerDropShadowAnim;

    /**
     * This is non-null only while a smooth scroll to the top is still pending a list swap.
     */
    private NewProfileListType smoothScrollCompleteAction;

    public NewProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

        // When there is no model, every field stays null, so the methods below assume a model was
        // present at inflation.
        if (Global.get().model() == null) {
            // No model available; leave the view unpopulated.
            return;
        }

        header = (NewProfileHeader) findViewById(R.id.profile_header);
        headerDropShadow = (ImageView) findViewById(R.id.drop_shadow_below);

        TextViewUtil.applyTextViewStyles(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        navVo = Global.get().model().userLessons().makeProfileNavListItemVo();

        adapter = new ListAdapter(navVo);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(onScrollListener);

        // Both flags start true. The first scroll that leaves the header above its minimum
        // therefore counts as a change and fades the shadow out.
        wasHeaderMin = true;
        isHeaderMin = true;
    }

    @Override protected View findListItemById(String id) {
        return AppUtil.findVisibleListItem(id, adapter, layoutManager);
    }

    public int listItemCount() {
        return adapter.sublistItemCount();
    }

    public NewProfileNavListItem.Vo navVo() {
        return navVo;
    }

    public int recyclerViewScrollY() {
        return recyclerViewScrollY;
    }

    /**
     * This sets only the stored offset and does not move the list. The header follows the new
     * value at its next update.
     */
    public void setRecyclerViewScrollY(int scrollY) {
        recyclerViewScrollY = scrollY;
    }

    /**
     * When the list is already at the top, it switches at once. Otherwise the nav row shows the
     * new selection right away, and the list swap waits for the scroll to become idle. For
     * example, at an offset of 400 the list scrolls up first, and showListNow runs only when the
     * scroll stops.
     */
    public void showListAnimated(NewProfileListType type) {
        if (recyclerViewScrollY == 0) {
            showListNow(type);
        } else {
            navVo.selectedType = type;
            adapter.notifyItemChanged(0);
            smoothScrollCompleteAction = type;
            recyclerView.smoothScrollToPosition(0);
        }
    }

    public void showListNow(NewProfileListType selectedType) {
        navVo.selectedType = selectedType;
        List<ListableVo> list = makeSublist(navVo.selectedType);

        // The animation flag is set before setData so the new items animate in.
        adapter.setAnimInFlag();
        adapter.setData(list);
        resetListState();
    }

    /**
     * Unlike showListNow, this keeps the stored offset. It rebuilds the header and shadow from
     * that offset, so any restored offset must be set before this call.
     */
    public void showListOnReinstantiation(NewProfileListType selectedType) {
        navVo.selectedType = selectedType;
        List<ListableVo> list = makeSublist(navVo.selectedType);

        // Animation is not necessary for initial list data population.
        adapter.setData(list);
        wasHeaderMin = isHeaderMin;
        isHeaderMin = header.update(recyclerViewScrollY);
        showOrHideDropShadow(isHeaderMin);
    }

    public void regenerateList() {
        NewProfileNavListItem.Vo oldNavVo = navVo;
        // The new Vo brings fresh counts, but the user's current choice of list is copied across.
        navVo = Global.get().model().userLessons().makeProfileNavListItemVo();
        navVo.selectedType = oldNavVo.selectedType;

        List<ListableVo> oldList = adapter.getSublist();
        List<ListableVo> newList = makeSublist(navVo.selectedType);

        // Only reset the scroll state if the list has actually changed **in content**.
        boolean sameList = areSameItemsAndOrder(oldList, newList);
        adapter.setAllNoAnim(navVo, newList);

        if ( ! sameList) {
            resetListState();
        }
    }

    /**
     * The boolean passed to the builders means "completed". NO_PROGRESS, and any other value, gets
     * the no-progress list.
     */
    private List<ListableVo> makeSublist(NewProfileListType type) {
        List<ListableVo> list;
        switch (type) {
            case BUNDLES_IN_PROGRESS:
                list = NewProfileListDataUtil.makeBundlesList(false);
                break;
            case BUNDLES_COMPLETED:
                list = NewProfileListDataUtil.makeBundlesList(true);
                break;
            case LESSONS_IN_PROGRESS:
                list = NewProfileListDataUtil.makeLessonsList(false);
                break;
            case LESSONS_COMPLETED:
                list = NewProfileListDataUtil.makeLessonsList(true);
                break;
            default:
                list = NewProfileListDataUtil.makeNoProgressList();
        }
        return list;
    }

    /**
     * This jumps to the top without animation and zeroes the offset, so the header returns to full
     * height.
     */
    private void resetListState() {
        recyclerView.scrollToPosition(0);
        // Reset the header.
        setRecyclerViewScrollY(0);
        header.update(recyclerViewScrollY);
        // Don't use header.update() result to update flags or shadow.
    }

    private void showOrHideDropShadow(boolean isHeaderMin) {
        // Any running fade is stopped first, so two opposite fades never run at once.
        AnimUtil.kill(headerDropShadowAnim);
        if (isHeaderMin) {
            // Fade in.
            headerDropShadowAnim = AnimUtil.fadeIn(headerDropShadow, 150);
        } else {
            // Fade out.
            headerDropShadowAnim = AnimUtil.fadeOut(headerDropShadow, 150);
        }
    }

    /**
     * Lists of different lengths differ straight away. Otherwise the items are compared position
     * by position.
     */
    private boolean areSameItemsAndOrder(List<ListableVo> list1, List<ListableVo> list2) {
        if (list1.size() != list2.size()) {
            return false;
        }
        for (int i = 0; i < list1.size(); i++) {
            if (!haveSameId(list1.get(i), list2.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Two bundles, or two lessons, match when their ids are equal. Any two text headers match
     * whatever their titles. Every other pairing, such as a bundle against a lesson, does not
     * match.
     */
    private boolean haveSameId(ListableVo listableVo1, ListableVo listableVo2) {
        if (listableVo1 instanceof BundleVo && listableVo2 instanceof BundleVo) {
            BundleVo bundle1 = (BundleVo) listableVo1;
            BundleVo bundle2 = (BundleVo) listableVo2;
            if (bundle1.id.equals(bundle2.id)) {
                return true;
            }
        } else if (listableVo1 instanceof MetaVo && listableVo2 instanceof MetaVo) {
            MetaVo lesson1 = (MetaVo) listableVo1;
            MetaVo lesson2 = (MetaVo) listableVo2;
            if (lesson1.id().equals(lesson2.id())) {
                return true;
            }
        }
        return listableVo1 instanceof TextHeaderVo &&
                listableVo2 instanceof TextHeaderVo;
    }

    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // With a dy of 30 at an offset of 100, the header is updated with 130.
            int newScrollYPx = recyclerViewScrollY + dy;
            setRecyclerViewScrollY(newScrollYPx);

            wasHeaderMin = isHeaderMin;
            isHeaderMin = header.update(recyclerViewScrollY);

            if (isHeaderMin != wasHeaderMin) {
                showOrHideDropShadow(isHeaderMin);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Idle is reached only once a smooth scroll ends. The pending type is applied once and
            // then cleared.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (smoothScrollCompleteAction != null) {
                    L.v("done");
                    showListNow(smoothScrollCompleteAction);
                    smoothScrollCompleteAction = null;
                }
            }
        }
    };

    /**
     * Posted by the header's back button.
     */
    static class UiBackClick {
    }

    /**
     * Posted by the header's settings button.
     */
    static class SettingsButtonClickEvent {
    }
}
