/*
 * Gives a RecyclerView a flat list made of a top spacer, one LessonGridRow.Vo per lesson stack,
 * and a bottom spacer, and renders the rows as LessonGridRow views and the spacers as plain Views
 * sized from LessonCardMetrics. The adapter reports no items until it is activated, and the
 * transition callbacks switch activation and push the transitioning flag into every row it has
 * bound. Bound holders are kept in currentViewHolders so that events can reach on-screen rows. The
 * constructor registers on the event bus and kill unregisters. Snapshot events hand bitmaps to
 * matching rows, and recycling a row whose cards are not all populated posts
 * RemoveOrphanRequestsEvent.
 */
package com.google.android.apps.primer.lesson.grid;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.LessonCardMetrics;
import com.google.android.apps.primer.lesson.vos.LessonIxCardVo;
import com.google.android.apps.primer.lesson.vos.LessonStackVo;
import com.google.android.apps.primer.lesson.vos.LessonVo;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.L;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LessonGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public class GridRowViewHolder extends RecyclerView.ViewHolder {
        private LessonGridRow lessonGridRow;

        public GridRowViewHolder(View view) {
            super(view);
            lessonGridRow = (LessonGridRow) view;
        }

        public LessonGridRow lessonGridRow() {
            return lessonGridRow;
        }

        public void populate(LessonGridRow.Vo vo) {
            // lastEnabledRow, lastEnabledCard and isTransitioning are adapter fields, so a row
            // bound in the middle of a transition picks up the same state that the transition
            // methods pushed into rows that were already bound.
            lessonGridRow.populate(vo, lastEnabledRow, lastEnabledCard);
            lessonGridRow.setIsTransitioning(isTransitioning);
        }
    }

    public class SpacerViewHolder extends RecyclerView.ViewHolder {
        public SpacerViewHolder(View view) {
            super(view);
        }
    }

    /**
     * The heights are static, so every adapter instance shares them; they stay 0 until the first
     * spacer view is created.
     */
    public static int topSpacerHeight() {
        return topSpacerHeight;
    }

    public class TopSpacerVo {
    }

    public class BottomSpacerVo{
    }

    /**
     * calcSpacerHeights reads this value when the first spacer is created. Once topSpacerHeight is
     * nonzero the heights are not recomputed, so a later change here has no effect on them.
     */
    public void setHolderHeight(int holderHeight) {
        this.holderHeight = holderHeight;
    }

    /**
     * Posted from onViewRecycled with the stack index of a row that was recycled before all of its
     * card bitmaps arrived.
     */
    public static class RemoveOrphanRequestsEvent {
        public int rowIndex;

        public RemoveOrphanRequestsEvent(int rowIndex) {
            this.rowIndex = rowIndex;
        }
    }

    private List<Object> items;
    private boolean isActivated = false;
    private boolean isTransitioning;
    private int holderHeight;
    private static int topSpacerHeight = 0;
    private static int bottomSpacerHeight = 0;

    /**
     * Set by onTransitionToGridStart and passed into each row's populate call.
     */
    private int lastEnabledRow;
    private int lastEnabledCard;

    /**
     * Holds the holders bound and not yet recycled, spacers included; the transition methods and
     * onSnapshot iterate it to reach live rows.
     */
    private Set<RecyclerView.ViewHolder> currentViewHolders;

    public LessonGridAdapter(LessonVo vo) {
        List<LessonStackVo> stacks = vo.stacks();
        String lessonId = vo.properties().id();

        items = new ArrayList<>();
        items.add(new TopSpacerVo());
        for (int i = 0; i < stacks.size(); i++) {
            LessonStackVo stack = stacks.get(i);
            LessonGridRow.Vo tvo = new LessonGridRow.Vo();
            tvo.lessonId = lessonId;
            // rowIndex is the stack index, while the item's adapter position is i + 1 because the
            // top spacer occupies position 0.
            tvo.rowIndex = i;
            tvo.numCards = stack.cardVos().size();
            tvo.cardScalar = 0;
            // -1 means the stack has no LessonIxCardVo. The loop keeps the last match, so for
            // cards [A, Ix, B, Ix] the value of fabIndex is 3.
            tvo.fabIndex = -1;
            for (int j = 0; j < stack.cardVos().size(); j++) {
                if (stack.cardVos().get(j) instanceof LessonIxCardVo) {
                    tvo.fabIndex = j;
                }
            }
            items.add(tvo);

        }
        items.add(new BottomSpacerVo());

        currentViewHolders = new HashSet<>();
        // Registration is what lets onSnapshot receive SnapEvents; kill must be called to undo it.
        Global.get().bus().register(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        // View types come from getItemViewType: 0 is a grid row, 1 is the top spacer and 2 is the
        // bottom spacer.
        switch (viewType) {
            case 0:
                LessonGridRow fb = new LessonGridRow(parent.getContext());
                vh = new GridRowViewHolder(fb);
                break;
            default:
                // The heights are computed lazily, when the first spacer is created, rather than
                // in the constructor.
                if (topSpacerHeight == 0) {
                    calcSpacerHeights();
                }
                View spacer = new View(parent.getContext());
                ViewUtil.applyLayoutParams(spacer, -1,
                        viewType == 1 ? topSpacerHeight : bottomSpacerHeight);
                vh = new SpacerViewHolder(spacer);
                break;
        }
        return vh;
    }

    private void calcSpacerHeights() {
        // Example: navBottom 100, scaledCardFullHeight 600, gridCardHeight 300,
        // pxPerScaledGridUnit 10 and gridCardScaleDown 2 give 100 + (300 - 150) - 20 = 230.
        topSpacerHeight =
                Math.round(
                        LessonCardMetrics.navBottom() +
                                (LessonCardMetrics.scaledCardFullHeight() / 2f -
                                        LessonCardMetrics.gridCardHeight() / 2f) -
                                LessonCardMetrics.pxPerScaledGridUnit() * LessonCardMetrics.gridCardScaleDown()
                );
        // With holderHeight 1500 and gridRowHeight 400, the bottom spacer is 1500 - 230 - 400 =
        // 870, so the top spacer, one row and the bottom spacer add up to exactly holderHeight.
        bottomSpacerHeight = Math.round(
                holderHeight - topSpacerHeight - LessonCardMetrics.gridRowHeight());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Spacers have nothing to bind but are still added to the tracked set.
        if (holder instanceof GridRowViewHolder) {
            LessonGridRow.Vo vo = (LessonGridRow.Vo) items.get(position);
            GridRowViewHolder fbvh = (GridRowViewHolder) holder;
            fbvh.populate(vo);
        }
        currentViewHolders.add(holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // The holder is removed before the type check so that spacers also leave the tracked set.
        currentViewHolders.remove(holder);
        if (!(holder instanceof GridRowViewHolder)) {
            return;
        }

        LessonGridRow fb = ((GridRowViewHolder) holder).lessonGridRow;
        // A single card without a bitmap is enough to post the event.
        boolean hasUnpopulated = false;
        for (int i = 0; i < fb.cards().size(); i++) {
            if (!fb.cards().get(i).isPopulated()) {
                hasUnpopulated = true;
                break;
            }
        }
        if (hasUnpopulated) { // remove the pending requests if some of the bitmaps aren't populated
            Global.get().bus().post(new RemoveOrphanRequestsEvent(fb.vo().rowIndex));
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    }

    @Override
    public int getItemCount() {
        // Returning 0 while inactive means the RecyclerView creates and binds nothing until
        // setActivated(true).
        return isActivated ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is neither a row nor the top spacer, which means the BottomSpacerVo, maps
        // to type 2.
        Object o = items.get(position);
        if (o instanceof LessonGridRow.Vo) {
            return 0;
        } else if (o instanceof TopSpacerVo) {
            return 1;
        }
        return 2;
    }

    public void setActivated(boolean isOn) {
        // The guard limits notifyDataSetChanged to real changes in activation.
        if (isOn != isActivated) {
            isActivated = isOn;
            notifyDataSetChanged();
        }
    }

    public void kill() {
        Global.get().bus().unregister(this);
    }

    /**
     * The fields are set before setActivated so that rows bound after the data-set change get this
     * row, card and transitioning state; rows that are already bound are updated directly in the
     * loop.
     */
    public void onTransitionToGridStart(int row, int card) {
        isTransitioning = true;
        lastEnabledRow = row;
        lastEnabledCard = card;
        setActivated(true);
        for (RecyclerView.ViewHolder vh : currentViewHolders()) {
            if (vh instanceof GridRowViewHolder) {
                ((GridRowViewHolder) vh).lessonGridRow().setIsTransitioning(true);
            }
        }
    }

    /**
     * Clearing the field also makes rows bound after this point populate with isTransitioning
     * false.
     */
    public void onTransitionToGridComplete() {
        isTransitioning = false;
        for (RecyclerView.ViewHolder vh : currentViewHolders()) {
            if (vh instanceof GridRowViewHolder) {
                ((GridRowViewHolder) vh).lessonGridRow().setIsTransitioning(false);
            }
        }
    }

    public void onTransitionToCardViewStart() {
        isTransitioning = true;
        for (RecyclerView.ViewHolder vh : currentViewHolders()) {
            if (vh instanceof GridRowViewHolder) {
                ((GridRowViewHolder) vh).lessonGridRow().setIsTransitioning(true);
            }
        }
    }

    /**
     * Deactivating drops the item count to zero. isTransitioning is left true here, and
     * onTransitionToGridStart sets it again on the next entry.
     */
    public void onTransitionToCardViewComplete() {
        setActivated(false);
    }

    public List<Object> items() {
        return items;
    }

    public Set<RecyclerView.ViewHolder> currentViewHolders() {
        return currentViewHolders;
    }

    /**
     * Builds a log string such as "[-] [0] [1] ". The order follows the iteration order of the
     * HashSet, not the adapter position.
     */
    public String currentViewHoldersToString() {
        String s = "";
        for (RecyclerView.ViewHolder vh : currentViewHolders) {
            s += viewHolderToString(vh);
        }
        return s;
    }

    private String viewHolderToString(RecyclerView.ViewHolder vh) {
        String s;
        if (vh instanceof LessonGridAdapter.SpacerViewHolder) {
            s = "[-] ";
        } else if (vh instanceof LessonGridAdapter.GridRowViewHolder) {
            int num = ((LessonGridAdapter.GridRowViewHolder) vh).lessonGridRow.vo().rowIndex;
            s = String.format("[%s] ", num);
        } else {
            s = "[?] ";
        }
        return s;
    }

    /**
     * Finds the first bound row whose rowIndex matches the event and sets the bitmap on the
     * indexed card only if that card has none yet. If no bound row matches, the bitmap is not
     * applied anywhere and only the log lines are written.
     */
    @Subscribe
    public void onSnapshot(LessonGridCardSnapper.SnapEvent ev) {
        boolean found = false;
        for (Object obj : currentViewHolders) {
            if (!(obj instanceof GridRowViewHolder)) {
                continue;
            }
            LessonGridRow r = ((GridRowViewHolder) obj).lessonGridRow;
            if (ev.rowIndex != r.vo().rowIndex) {
                continue;
            }
            found = true;
            // An out-of-range card index still counts as found, so only the range warning is
            // logged.
            if (ev.cardIndex >= r.cards().size()) {
                L.w("card index is out of range: " + ev.cardIndex + " versus length of " + r.cards().size());
                break;
            }
            LessonGridCard c = r.cards().get(ev.cardIndex);
            if (!c.isPopulated()) {
                c.setImageBitmap(ev.bitmap);
            } else {
                L.w("logic error? " + ev.rowIndex + " " + ev.cardIndex);
            }
            break;
        }
        if (!found) {
            L.i("no gridrow exists for " + ev.rowIndex);
            L.i(currentViewHoldersToString());
        }
    }

}
