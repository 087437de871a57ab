/*
 * Shows the zoomed-out grid of lesson cards: a scroll-lockable RecyclerView with a vertical
 * LinearLayoutManager displays rows from LessonGridAdapter, and a LessonGridCardSnapper is started
 * once the transition into the grid completes. Transition calls come in pairs (grid start then
 * complete, card view start then complete) and toggle a static isTransitioning flag, shared by all
 * instances, that blocks card clicks and keeps scrolling locked. Vertical position is set by
 * scrolling adapter position 0 with a negative offset of row index times row height, either at
 * once or animated. The grid posts ScrollDirEvent and re-posts card clicks on the global bus, and
 * kill must be called to unregister it.
 */
package com.google.android.apps.primer.lesson.grid;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.apps.primer.base.LockableRecyclerView;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.LessonCardMetrics;
import com.google.android.apps.primer.events.PrimerEvent;
import com.google.android.apps.primer.lesson.vos.BundleVo;
import com.google.android.apps.primer.lesson.vos.LessonVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.Terps;
import com.squareup.otto.Subscribe;

import java.io.File;

public class LessonGrid extends FrameLayout{

    /**
     * UP is chosen for positive dy and DOWN for negative dy.
     */
    public enum ScrollDirection { DOWN, UP, NONE }
    private LockableRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LessonGridAdapter adapter;
    private LessonGridCardSnapper snapper;
    private Animator currentAnim;
    /**
     * Direction last posted on the bus; a new event is posted only when this changes.
     */
    private ScrollDirection lastScrollDir = ScrollDirection.NONE;
    /**
     * Signed sum of dy since the last threshold crossing, so movement back and forth cancels out.
     */
    private int scrollCounter;
    private static boolean isTransitioning;
    /**
     * Keeps the scroll analytics event to once per row animation; setRowAnimated clears it.
     */
    private boolean hasScrolled;

    public LessonGrid(Context context) {
        super(context);
        init();
    }

    protected void init() {
        recyclerView = new LockableRecyclerView(getContext());
        addView(recyclerView);
        ViewUtil.setDimensions(recyclerView,
            LessonCardMetrics.lessonRootWidth(), LessonCardMetrics.lessonRootHeight());
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When the list starts being dragged while a row is being dragged, that row is
                // notified.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING &&
                    LessonGridRow.draggingInstance() != null) {
                    LessonGridRow.draggingInstance().onRecyclerViewScrollStart();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollCounter += dy;
                // With a grid card height of 300 the threshold is 100: scrolls of +60 then +50
                // reach 110, reset the counter and set direction UP.
                if (Math.abs(scrollCounter) >= LessonCardMetrics.gridCardHeight() / 3 ) {
                    scrollCounter = 0;
                    if (!hasScrolled) {  // send only once until the next row animation
                        hasScrolled = true;
                        if (Global.get().currentLessonVo() != null) {
                            String lessonId = Global.get().currentLessonVo().properties().id();
                            Fa.get().send("LessonZoomScroll", "lessonid", lessonId);
                        }
                    }
                    ScrollDirection oldScrollDir = lastScrollDir;
                    // Direction comes from the last step's dy only, not from the sign of the sum.
                    if (dy > 0) {
                        lastScrollDir = ScrollDirection.UP;
                    } else if (dy < 0) {
                        lastScrollDir = ScrollDirection.DOWN;
                    }
                    if (lastScrollDir != oldScrollDir) {
                        Global.get().bus().post(new ScrollDirEvent(lastScrollDir));
                    }
                }
            }
        });
        // Needed for the @Subscribe handlers below; kill unregisters.
        Global.get().bus().register(this);
    }

    /**
     * Must run before any transition call, since those use the adapter and snapper; the snapper
     * gets whatever parent this grid has at call time.
     */
    public void populate(LessonVo lessonVo, BundleVo bundleVo) {
        adapter = new LessonGridAdapter(lessonVo);
        adapter.setHolderHeight(LessonCardMetrics.lessonRootHeight());
        recyclerView.setAdapter(adapter);
        snapper = new LessonGridCardSnapper(false, (ViewGroup) getParent(), lessonVo, bundleVo);
    }

    public void kill() {
        Global.get().bus().unregister(this);
        if (snapper != null) {
            snapper.kill();
            snapper = null;
        }
        AnimUtil.kill(currentAnim);
        if (recyclerView != null) {
            ViewUtil.removeView(recyclerView);
            recyclerView = null;
        }
        if (adapter != null) {
            adapter.kill();
            adapter = null;
        }
        // Clears the static dragging row so no stale row is notified after teardown.
        LessonGridRow.draggingInstance = null;
        ViewUtil.removeView(this);
    }

    public void onTransitionToGridStart(int startRow, int startCard) {
        isTransitioning = true;
        adapter.onTransitionToGridStart(startRow, startCard);
    }

    /**
     * Needs a snapper, so populate must have run and no card view transition may have discarded it
     * since.
     */
    public void onTransitionToGridComplete(int startRow) {
        adapter.onTransitionToGridComplete();
        snapper.start(startRow);
        recyclerView.setScrollingEnabled(true);
        recyclerView.setPivotX(LessonCardMetrics.lessonRootWidth() / 2.0f);
        isTransitioning = false;
    }

    /**
     * Discards the snapper; returning to the grid later needs a new one from populate.
     */
    public void onTransitionToCardViewStart() {
        isTransitioning = true;
        recyclerView.setScrollingEnabled(false);
        ViewUtil.setEnabledRecursive(this, false);
        adapter.onTransitionToCardViewStart();
        if (snapper != null) {
            snapper.kill();
            snapper = null;
        }
    }

    public void onTransitionToCardViewComplete() {
        adapter.onTransitionToCardViewComplete();
        isTransitioning = false;
    }

    public static boolean isTransitioning() {
        return isTransitioning;
    }

    /**
     * For row 2 and a row height of 400 the list is scrolled to offset -800; rows above get their
     * last card, the given row gets card, and rows below get card 0, then all rows rebind.
     */
    public void setRowAndCard(int row, int card) {
        float h = LessonCardMetrics.gridRowHeight();
        int y = Math.round(h * row * -1);
        layoutManager.scrollToPositionWithOffset(0, y);

        for (Object item : adapter.items()) {
            if (item instanceof LessonGridRow.Vo) {
                LessonGridRow.Vo vo = (LessonGridRow.Vo) item;
                if (row < vo.rowIndex) {
                    vo.cardScalar = 0;
                } else if (row == vo.rowIndex){
                    vo.cardScalar = card;
                } else {
                    vo.cardScalar = vo.numCards - 1;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    public Animator setRowAnimated(
        int rowIndex,
        final OnCompleteListener completeListener
    ) {
        // Current position is measured in rows from the first attached row: for row 3 at y =
        // spacer height - 200 with a row height of 400, reverseRowOffset is -200, v is -1400 and
        // currentY is -3.5.
        float currentY = 0;
        recyclerView.stopScroll();
        recyclerView.setScrollingEnabled(false);
        for (RecyclerView.ViewHolder vh: adapter.currentViewHolders()) {
            if (!(vh instanceof LessonGridAdapter.GridRowViewHolder))
                continue;
            LessonGridAdapter.GridRowViewHolder grvh = (LessonGridAdapter.GridRowViewHolder)vh;
            if (grvh.lessonGridRow().getParent() != null) {
                int vhRow = grvh.lessonGridRow().vo().rowIndex;
                float reverseRowOffset =
                    grvh.lessonGridRow().getY() - LessonGridAdapter.topSpacerHeight();
                float v = reverseRowOffset - (vhRow * LessonCardMetrics.gridRowHeight());
                currentY = v / LessonCardMetrics.gridRowHeight();
                break;
            }
        }
        // Both values are offsets for scrollToPositionWithOffset, so positions further down are
        // more negative.
        float startY = LessonCardMetrics.gridRowHeight() * currentY;
        float endY = LessonCardMetrics.gridRowHeight() * rowIndex * -1;
        float distPx = Math.abs(endY - startY);
        // Distance as a fraction of half the root height, clamped to 0..1.5; a distance equal to
        // the full root height gives 2, clamped to 1.5, so the duration is 1.875 times the base.
        float distPct = distPx / (LessonCardMetrics.lessonRootHeight() / 2 );
        // Distances under 1% give a zero duration, though on Lollipop and later the minimum below
        // still applies.
        if (distPct < .01) distPct = 0;
        if (distPct > 1.5f) distPct = 1.5f;
        // Scale the duration based on how far we have to travel.
        float ms = Constants.baseDuration * distPct * 1.25f;
        if (Env.isGteLollipop()) {
            ms = Math.max(Constants.baseDuration, ms);
        }

        ValueAnimator ease = ValueAnimator.ofFloat(startY, endY);
        ease.setDuration((int)ms);
        ease.setInterpolator(Terps.fastOutLinearIn());
        ease.start();
        ease.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = Math.round((Float)animation.getAnimatedValue());
                layoutManager.scrollToPositionWithOffset(0, val);
            }
        });
        ease.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {}
            // Cancelling only unlocks scrolling; the completion listener is not called.
            @Override public void onAnimationCancel(Animator animation) {
                recyclerView.setScrollingEnabled(true);
            }
            @Override public void onAnimationRepeat(Animator animation) {}
            @Override public void onAnimationEnd(Animator animation) {
                // recyclerView is null after kill, and then the completion listener is not called
                // either.
                if (recyclerView != null) {
                    recyclerView.setScrollingEnabled(true);
                    if (completeListener != null)
                        completeListener.onComplete();
                }
            }
        });
        // Lets the next scroll past the threshold send the analytics event again.
        hasScrolled = false;
        // Kept so kill can stop a running animation.
        currentAnim = ease;
        return currentAnim;
    }

    @Subscribe
    public void onRowTouch(LessonGridRowTouchEvent e) {
        // Dragging a row locks vertical scrolling; any other row touch unlocks it unless a
        // transition is running.
        if (e.type == LessonGridRowTouchEvent.Type.DRAG_START) {
            recyclerView.setScrollingEnabled(false);
        } else {
            if (isTransitioning) {
                L.v("no");
            } else {
                recyclerView.setScrollingEnabled(true);
            }
        }
    }

    @Subscribe
    public void onGridCardClickEvent(final LessonGridCardClickEvent ev) {
        // phase 0 marks a fresh click; setting it to 1 before re-posting makes this handler ignore
        // its own re-post.
        if (ev.phase != 0 || isTransitioning) return;
        ev.phase = 1;
        ViewUtil.setEnabledRecursive(this, false);
        // The grid stays disabled while scrolling to the clicked row, and the click is passed on
        // only after the scroll ends.
        setRowAnimated(ev.rowIndex, new OnCompleteListener() {
            @Override
            public void onComplete() {
                ViewUtil.setEnabledRecursive(LessonGrid.this, true);
                if (recyclerView != null) {
                    Global.get().bus().post(ev);
                }
            }
        });
    }

    /**
     * The card animation takes the vertical animation's duration so both finish together; it runs
     * only if row y currently has an attached view.
     */
    public Animator animateTo(int y, int x, OnCompleteListener listener) {
        Animator vert = setRowAnimated(y, listener);
        int xDuration = (int) vert.getDuration();
        for (RecyclerView.ViewHolder o : adapter.currentViewHolders()) {
            if (o instanceof LessonGridAdapter.GridRowViewHolder) {
                LessonGridAdapter.GridRowViewHolder vh = (LessonGridAdapter.GridRowViewHolder) o;
                if (vh.lessonGridRow().vo().rowIndex == y) {
                    vh.lessonGridRow().setCardIndexAnimated(x, xDuration);
                    break;
                }
            }
        }
        return vert;
    }

    public static class ScrollDirEvent extends PrimerEvent {
        public ScrollDirection direction;

        public ScrollDirEvent(ScrollDirection direction) {
            this.direction = direction;
        }
    }

    // static util fn ////////////////////////////////////////////////////////

    public static String getThumbPath(String lessonId, int rowIndex, int cardIndex) {
        // Builds "<snapshots dir>/<lessonId>_<row>_<card>.png", so lesson "abc", row 1, card 2
        // gives "dir/abc_1_2.png"; the builder size is only a capacity hint.
        final String dirSuffix = Env.lessonCardSnapshotsPath();
        return new StringBuilder(String.valueOf(dirSuffix).length() + 29
                + String.valueOf(lessonId).length()).append(dirSuffix).append("/").append(lessonId)
                .append("_").append(rowIndex).append("_").append(cardIndex).append(".png")
                .toString();
    }

    /**
     * Reports whether that snapshot file is present on disk.
     */
    public static boolean doesThumbExist(String lessonId, int rowIndex, int cardIndex) {
        String path = getThumbPath(lessonId, rowIndex, cardIndex);
        File f = new File(path);
        return f.exists();
    }
}
