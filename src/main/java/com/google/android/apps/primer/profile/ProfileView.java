/*
 * Profile screen: a RecyclerView of rows built by ProfileListUtil under a ProfileHeader that
 * collapses as the list scrolls. onFinishInflate sets up the layout manager, adapter and scroll
 * listener. The listener keeps a running scroll offset, passes it to the header, and fades a drop
 * shadow in or out when the header's collapsed state flips. A refresh rebuilds the whole list
 * while keeping the carousel's selected badge, and scrolls back to the top only when the row types
 * or ids changed.
 */
package com.google.android.apps.primer.profile;

import android.animation.Animator;
import android.content.Context;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.ListLauncherView;
import com.google.android.apps.primer.base.LockableRecyclerView;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.lesson.vos.BundleVo;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.lesson.vos.MetaVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.NewRectFillAnim;
import com.squareup.otto.Subscribe;

import java.util.List;

public class ProfileView extends ListLauncherView {

    private LinearLayoutManager layoutManager;
    private LockableRecyclerView recyclerView;
    private ProfileListAdapter adapter;
    private int recyclerViewScrollY;
    private ProfileHeader header;
    private ImageView headerDropShadow;
    private Animator headerDropShadowAnim;
    private boolean wasHeaderMin;
    private boolean isHeaderMin;
    private boolean hasScrolledCarousel;

    public ProfileView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) return;
        // Without a model nothing is wired, and the fields used by the other methods stay null.
        if (Global.get().model() == null) return;

        header = (ProfileHeader) findViewById(R.id.profile_header);
        headerDropShadow = (ImageView) findViewById(R.id.drop_shadow_below);
        TextViewUtil.applyTextViewStyles(this);
        recyclerView = (LockableRecyclerView) findViewById(R.id.recycler_view);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ProfileListAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(onScrollListener);

        // Starting as collapsed means the first update that returns false counts as a flip and
        // fades the shadow out.
        wasHeaderMin = isHeaderMin = true;
    }

    public void kill() {
        if (header != null) {
            header.kill();
        }
    }

    @Override
    protected View findListItemById(String id) {
        return AppUtil.findVisibleListItemById(id, adapter, layoutManager);
    }

    public LinearLayoutManager layoutManager() {
        return layoutManager;
    }

    public RecyclerView recyclerView() {
        return recyclerView;
    }

    public ProfileHeader header() {
        return header;
    }

    public int recyclerViewScrollY() {
        return recyclerViewScrollY;
    }

    /**
     * Used when the view is recreated with a saved offset. Unlike onScrolled, it applies the
     * shadow state unconditionally, not only on a change.
     */
    public void showListOnReinstantiation(int scrollY) {
        recyclerViewScrollY = scrollY; // restore scroll pos
        // The selection must be read before setList replaces the list, because it lives in the
        // current carousel value.
        BadgeVo prevSelectedBadgeVo = getSelectedBadgeVo();
        List<ListableVo> listables = ProfileListUtil.makeList(prevSelectedBadgeVo);
        adapter.setList(listables);
        wasHeaderMin = isHeaderMin;
        isHeaderMin = header.update(recyclerViewScrollY);
        showOrHideDropShadow(isHeaderMin);
    }

    public void updateList(boolean userInitiated) {
        // compare list elements to see if changed - this will
        // decide if recycler view should be scrolled to top
        List<ListableVo> prev = adapter.getListableVos();
        List<ListableVo> current = ProfileListUtil.makeList(getSelectedBadgeVo());
        // prev comes from the adapter, so the comparison has to happen before setList swaps in
        // current.
        boolean isSameListItemsAndOrder = areSameItemsAndOrder(prev, current);

        adapter.setList(current);

        // If a new in-progress lesson adds a row, the sizes differ and the list jumps to the top.
        // A changed count on the info row keeps the scroll position.
        if (!isSameListItemsAndOrder) {
            resetListState();
        }
    }

    public void resetListState() {
        recyclerView.scrollToPosition(0);
        // Reset by hand because the offset is a running sum of dy, not read from the RecyclerView.
        // The update result refreshes isHeaderMin, and the drop shadow fades on a change.
        recyclerViewScrollY = 0;
        wasHeaderMin = isHeaderMin;
        isHeaderMin = header.update(recyclerViewScrollY);
        if (isHeaderMin != wasHeaderMin) {
            showOrHideDropShadow(isHeaderMin);
        }
    }

    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Offsets accumulate, so dy 30 then dy -10 gives 20 from a starting 0.
            recyclerViewScrollY = recyclerViewScrollY + dy;
            wasHeaderMin = isHeaderMin;
            isHeaderMin = header.update(recyclerViewScrollY);
            // The shadow animates only when the header switches between collapsed and expanded,
            // not on every scroll event.
            if (isHeaderMin != wasHeaderMin) {
                showOrHideDropShadow(isHeaderMin);
            }
        }
    };

    private BadgeVo getSelectedBadgeVo() {
        // Only the first carousel value is read; returns null when the list has no carousel.
        for (ListableVo vo : adapter.getListableVos()) {
            if (vo instanceof BadgesListItemVo) {
                BadgesListItemVo b = (BadgesListItemVo) vo;
                return b.selectedBadgeVo;
            }
        }
        return null;
    }

    public void setSelectedBadgeInCarousel(String skillId) {
        for (ListableVo vo : adapter.getListableVos()) {
            if (vo instanceof BadgesListItemVo) {
                BadgesListItemVo b = (BadgesListItemVo) vo;
                // Only the first carousel value is changed, and no rebind is requested here.
                b.setSelectedBadgeVoBySkillId(skillId);
                return;
            }
        }
    }

    private void showOrHideDropShadow(boolean show) {
        // Any running shadow fade is stopped before a new one starts, so fades never overlap.
        AnimUtil.kill(headerDropShadowAnim);
        if (show) {
            headerDropShadowAnim = AnimUtil.fadeIn(headerDropShadow, 150);
        } else {
            headerDropShadowAnim = AnimUtil.fadeOut(headerDropShadow, 150);
        }
    }

    private boolean areSameItemsAndOrder(List<ListableVo> list1, List<ListableVo> list2) {
        if (list1.size() != list2.size()) return false;
        for (int i = 0; i < list1.size(); ++i) {
            if (!areSameTypeAndId(list1.get(i), list2.get(i))) return false;
        }
        return true;
    }

    private boolean areSameTypeAndId(ListableVo o1, ListableVo o2) {
        // Bundles and lesson metadata are compared by id. Every other type matches on class alone,
        // so two TextHeader.Vo with different titles count as the same.
        if ((o1 instanceof BundleVo) && (o2 instanceof BundleVo)) {
            BundleVo b1 = (BundleVo) o1;
            BundleVo b2 = (BundleVo) o2;
            return b1.id.equals(b2.id);
        }
        if ((o1 instanceof MetaVo) && (o2 instanceof MetaVo)) {
            MetaVo b1 = (MetaVo) o1;
            MetaVo b2 = (MetaVo) o2;
            return b1.id().equals(b2.id());
        }
        if (o1.getClass() == o2.getClass()) {
            return true;
        }
        return false;
    }

    @Subscribe
    public void onCarouselDragStartEvent(BadgeCarousel.DragEvent e) {
        // Vertical scrolling is locked for every drag event except STOP, so the list stays still
        // while the carousel is dragged.
        recyclerView.setScrollingEnabled(e.type == BadgeCarousel.DragEvent.Type.STOP);
        // The analytics event is sent once, until clearHasScrolledCarouselFlag resets the flag.
        if (!hasScrolledCarousel && e.type == BadgeCarousel.DragEvent.Type.START) {
            hasScrolledCarousel = true;
            Fa.get().send("ProfileSkillsCarouselScroll");
        }
    }

    public void clearHasScrolledCarouselFlag() {
        hasScrolledCarousel = false;
    }

    public void transitionToRecapList(View fromButton, final OnCompleteListener c) {
        // Touch events are intercepted for the length of the fill animation and released in its
        // completion callback before c runs.
        setInterceptTouchEvents(true);
        currentAnim = NewRectFillAnim.go(this, AppUtil.getSRect(fromButton, true),
            ContextCompat.getColor(getContext(), R.color.white),
            ContextCompat.getColor(getContext(), R.color.background),
            false, new com.google.android.apps.primer.base.OnCompleteListener() {
                @Override
                public void onComplete() {
                    setInterceptTouchEvents(false);
                    c.onComplete();
                }
            });
    }

}
