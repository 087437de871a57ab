/*
 * Runs a vertical list that recycles its row views and also works as an accordion. One float,
 * offset, drives it: values from minScrollOffset up to homeOffset (0) scroll whole rows, and
 * values above 0 up to maxAccordionOffset (the list height) fold the top rows into a stack near
 * the bottom. setSpecs and setData each call init once isReady holds; init sizes the pool,
 * computes the scroll, accordion and fling metrics, lays out the rows and posts a ReadyEvent.
 * Touch drags, flings, the scroll animator and the tweens each work out a target offset and apply
 * it through setOffset, which clamps it and picks incremental, full or accordion layout. Each row
 * keeps its logical y in a view tag, and the children stay in data order from top to bottom, which
 * the fill, accordion and proxy code rely on.
 */
package com.google.android.apps.primer.base.listview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.base.listview.events.PrimerListEvent;
import com.google.android.apps.primer.base.listview.events.PrimerListWhileCollapsedEvent;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.dashboard.featuredList.FeaturedListItem;
import com.google.android.apps.primer.dashboard.lessonList.LessonListItem;
import com.google.android.apps.primer.lesson.vos.CategoryVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.Util;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.MathUtil;
import com.google.android.apps.primer.util.general.Terps;

import java.util.ArrayList;
import java.util.List;

public class PrimerListView extends FrameLayout {
    /**
     * Vertical gaps in dp between the first four rows of the collapsed stack, 74 dp in total;
     * calcCollapsedOffsets turns them into px once.
     */
    public static final float[] COLLAPSED_OFFSETS_DP = new float[]{
            24, 20, 16, 14,
    };
    /**
     * Static, so all instances share it; only the first calcCollapsedOffsets call that finds
     * collapsedItemsMaxHeight still at 0 fills it.
     */
    private static float[] collapsedOffsetsPx;
    /**
     * Also guards that one-time conversion: a positive value means collapsedOffsetsPx is ready.
     */
    private static float collapsedItemsMaxHeight = 0;

    /**
     * Three quarters of the base duration, used by hide for its slide down.
     */
    private static final int HIDE_DURATION = (int) (Constants.baseDuration * 0.75f);

    /**
     * Always a whole multiple of itemHeight and never above 0; see calcMetrics.
     */
    protected int minScrollOffset; // min offset for item to end up at the top of view
    /**
     * Equals listHeight, so setItemOffset's fraction offset / listHeight reaches 1 here and every
     * stacked row sits at its accordionItemDestY.
     */
    protected int maxAccordionOffset; // this is the *collapsed* state where only drop shadows remain
    /**
     * Set to 0 by calcMetrics; offsets at or below it scroll, offsets above it fold the accordion.
     */
    protected int homeOffset; // "home" is inbox scroll state
    /**
     * Sum of all collapsedOffsetsPx: the distance that hide and collapse(duration, true) slide the
     * view below defaultY.
     */
    private float collapsedElementsHeight;
    /**
     * Resting y of this view, taken from the dashboard header height and restored by the show
     * methods.
     */
    protected float defaultY;
    protected int listHeight;
    protected int itemHeight;
    private int itemLayoutId;

    /**
     * Number of leading children the accordion moves: at most 10, and no more than the data size
     * or the rows that fit on screen.
     */
    private int numAccordionItems;
    /**
     * Collapsed y for each leading child index, filled by calcItemAccordionDestY.
     */
    private float[] accordionItemDestY;

    /**
     * Optional view that updateProxyBack keeps just below the last row; the home-state methods
     * make it visible.
     */
    protected View proxyBack;
    protected List<Object> data;
    /**
     * Detached row views waiting for reuse; fetchAndPopulateItem takes from the front, and
     * recycled rows go to the back.
     */
    private List<View> pool = new ArrayList<>();
    /**
     * Current position in px; it changes through setOffset, except that init and reset zero it
     * directly.
     */
    protected float offset;
    /**
     * Set on the first in-range scroll drag of a touch so onFirstOffsetChange runs only once;
     * handleDown clears it.
     */
    protected boolean didOffsetChange;
    private OnAccordionChangeListener accordionChangeListener;
    /**
     * Offset before the latest setOffset or full layout; incremental and accordion layout move
     * rows by offset - lastOffset.
     */
    protected float lastOffset;
    GestureDetector gestureDetector;
    /**
     * The single running offset, scroll or slide animator; most new tweens kill it first, and
     * touch down and move are ignored while it runs.
     */
    protected Animator currentAnim;
    /**
     * Scales the snap durations taken from the frame counts, e.g. 10 frames * 16 ms * 0.75 = 120
     * ms.
     */
    protected float snapDurationMultiplier = .75f;
    protected int singleItemTweenDuration = Constants.baseDuration;
    /**
     * Set when onInterceptTouchEvent has already processed an event, so the following onTouchEvent
     * does not process it again.
     */
    private boolean handledTouchEventFlag;
    private float touchDownRawX;
    private float touchDownRawY;
    private float moveRawY; // to track incremental deltas
    /**
     * True from touch down until the finger passes Env.dragThreshold; while true, moves do not
     * drag and the touch counts as a tap.
     */
    private boolean isNearStart;
    /**
     * Offset at touch down; drags apply relative to it, and snaps compare their target with it to
     * decide on SCROLL_HAPPENED.
     */
    private float touchDownOffset;
    /**
     * Set by a handled fling so the rest of the moves and handleUp's settling are skipped for this
     * touch.
     */
    private boolean ignoreTouchSequence;
    /**
     * Speed of the scroll animator in px per frame, reduced by friction on each update.
     */
    private float velocity;
    /**
     * When set, flings and releases stop at the next row boundary instead of running the free
     * scroll animation.
     */
    protected boolean singleItemLimit;
    private boolean isScrollDraggingDisabled;
    private boolean isAccordionDraggingDisabled;
    private boolean isAccordionCollapseDisabled;
    /**
     * Per-frame speed reached after speeding up from 1 px for velocityThreshFullItemHeightFrames
     * frames; a fling slower than this but above the half threshold moves exactly one row.
     */
    private float velocityThreshFullItemHeight;
    private float velocityThreshHalfItemHeight;
    private boolean isAccordionDrag;
    protected int listWidth;
    /**
     * True when a touch began on the fully collapsed list above the stacked rows; such touches are
     * reported on the bus instead of expanding the list.
     */
    private boolean touchDownStartedCollapsedOutside;
    /**
     * One-shot flag: the next setOffsetAnimated builds its animator without starting it, then
     * clears the flag.
     */
    protected boolean flagDontStartOffsetAnim;
    /**
     * Lets a parent take vertical drags: while shouldMoveParent is true, drag deltas go to the
     * parent and scroll flings are dropped.
     */
    private OnOverflowListener overflowListener;
    private int velocityThreshFullItemHeightFrames; // # of 60hz frames it takes to travel a full item height, starting at velocity 1
    private int velocityThreshHalfItemHeightFrames;

    /**
     * Lowest offset seen since the last home-state call, i.e. the furthest the list was scrolled;
     * maxViewedIndex reads it.
     */
    private float minViewedOffset = 0;

    public static float collapsedItemsMaxHeight() {
        return collapsedItemsMaxHeight;
    }

    public List<Object> data() {
        return data;
    }

    public int itemLayoutId() {
        return itemLayoutId;
    }

    public int itemHeight() {
        return itemHeight;
    }

    public interface IBindable {
        public void populate(Object data, int index);

        public void kill();

        public int position();

        public String id();

        public Object data();

        public View dropShadow();
    }

    public void setProxyBack(View proxyBack) {
        this.proxyBack = proxyBack;
    }

    public interface OnAccordionChangeListener {
        public void onChange(float progress); // 1: accordion is down, 0 is up.
    }

    public interface OnOverflowListener {
        public boolean shouldMoveParent();

        public void moveParent(float delta);
    }

    public PrimerListView(Context context) {
        super(context);
        setUp();
    }

    /**
     * Runs from the constructor; the view starts invisible until a show method reveals it.
     */
    private void setUp() {
        // The friction ceiling is static, so only the first instance converts 80 dp to px.
        if (frictionUpperVelocityPx == 0) {
            frictionUpperVelocityPx = 80 * Env.dpToPx();
        }
        setClipChildren(false);
        setVisibility(View.INVISIBLE);
        // Every event goes through this detector first, so its onFling runs during ACTION_UP
        // before handleUp.
        gestureDetector = new GestureDetector(getContext(), new GestureListener());
        defaultY = (int) getResources().getDimension(R.dimen.dashboard_header_height); // initial state
        calcCollapsedOffsets();
    }

    /**
     * Converts the dp gaps to px and sums them. Later calls return at once because
     * collapsedItemsMaxHeight is then positive. With dpToPx of 2 the gaps become 48, 40, 32 and 28
     * px, 148 px in total.
     */
    public static void calcCollapsedOffsets() {
        if (collapsedItemsMaxHeight > 0) {
            return;
        }
        collapsedOffsetsPx = new float[COLLAPSED_OFFSETS_DP.length];
        // The bound 4 matches the array length, so every gap is converted.
        for (int i = 0; i < 4; ++i) {
            collapsedOffsetsPx[i] = COLLAPSED_OFFSETS_DP[i] * Env.dpToPx();
        }
        collapsedItemsMaxHeight = 0;
        for (int i = 0; i < COLLAPSED_OFFSETS_DP.length; i++) {
            collapsedItemsMaxHeight += collapsedOffsetsPx[i];
        }
    }

    /**
     * Clears all rows and the offset and stores the sizes, then rebuilds if data is already set;
     * if not, setData completes the setup later.
     */
    public void setSpecs(int viewWidth, int viewHeight, int itemLayoutId, int itemHeight) {
        reset();
        this.listWidth = viewWidth;
        this.listHeight = viewHeight;
        this.itemLayoutId = itemLayoutId;
        this.itemHeight = itemHeight;
        if (isReady()) init();
    }

    /**
     * init needs the data, the item layout and non-zero heights; listWidth is not checked.
     */
    private boolean isReady() {
        return (data != null && itemLayoutId != 0 && itemHeight != 0 && listHeight != 0);
    }

    /**
     * Inflates just enough rows to fill the height, counting views already pooled or attached:
     * listHeight 1000 and itemHeight 150 give ceil(6.67) = 7, fewer if the data is shorter. It
     * then resets to the home offset, derives the metrics, lays out the visible rows and posts a
     * ReadyEvent.
     */
    protected void init() {
        int numNeeded = (int) Math.ceil((float) listHeight / itemHeight);
        numNeeded = Math.min(numNeeded, data.size());

        for (int i = pool.size() + getChildCount(); i < numNeeded; i++) {
            View item = makeItem();
            pool.add(item);
        }

        offset = 0;
        calcMetrics();
        layoutFull();
        // layoutFull has just set lastOffset equal to offset, so this moves no rows, but it does
        // position proxyBack.
        layout();
        Global.get().bus().post(new ReadyEvent(this));
    }

    /**
     * Derives the scroll bound and accordion sizes from the data size and view height.
     * minScrollOffset ends at -(size - floor(listHeight / itemHeight)) * itemHeight, a whole
     * number of rows: 20 rows of 150 px in a 1000 px view give -3000 + 1000 - 100 = -2100, i.e. 14
     * rows. A list that fits on screen comes out positive and is clamped to 0, so it cannot
     * scroll.
     */
    protected void calcMetrics() {
        homeOffset = 0;
        minScrollOffset = -data.size() * itemHeight + listHeight;
        // silly: because it wants to stay aligned on whole units for snap behavior.
        // scroll until last row is aligned to the top.
        int numFullItems = (listHeight / itemHeight) * itemHeight;
        float extra = listHeight - numFullItems;
        minScrollOffset -= Math.round(extra);
        if (minScrollOffset > 0) {
            minScrollOffset = 0;
        }

        maxAccordionOffset = listHeight;
        // With 20 rows, a 1000 px view and 150 px rows: min(20, 10, 7) = 7 accordion rows.
        numAccordionItems = Math.min(data.size(), 10);
        int numOnScreen = (int) Math.ceil((float) listHeight / itemHeight);
        numAccordionItems = Math.min(numAccordionItems, numOnScreen);

        calcItemAccordionDestY();
        calcVelocityThreshes();
    }

    /**
     * The first four accordion rows end at listHeight minus the gaps below them, so they stack
     * upward from the bottom. With gaps 48, 40, 32, 28 and listHeight 1000, rows 0 to 3 end at
     * 852, 880, 912 and 952. Rows from index 4 on end below the view, 48 px apart: 1000, 1048,
     * 1096.
     */
    private void calcItemAccordionDestY() {
        accordionItemDestY = new float[numAccordionItems];
        int firstHalfCount = Math.min(COLLAPSED_OFFSETS_DP.length, numAccordionItems);
        for (int i = 0; i < firstHalfCount; i++) {
            accordionItemDestY[i] = listHeight;
        }
        for (int i = 0; i < firstHalfCount; i++) {
            // Row i subtracts the first (firstHalfCount - i) gaps, so each lower row subtracts
            // fewer and ends lower.
            int len = firstHalfCount - i;
            for (int j = 0; j < len; j++) {
                accordionItemDestY[i] -= collapsedOffsetsPx[j];
            }
        }

        // Sums all four gaps, even when fewer than four rows are stacked.
        collapsedElementsHeight = 0;
        for (float val : collapsedOffsetsPx) {
            collapsedElementsHeight += val;
        }

        int startIndex = COLLAPSED_OFFSETS_DP.length;
        for (int i = startIndex; i < numAccordionItems; i++) {
            int o = i - startIndex;
            accordionItemDestY[i] = listHeight + o * collapsedOffsetsPx[0];
            L.v("bottom ones " + i + " " + accordionItemDestY[i]);
        }
    }

    /**
     * Simulates the scroll animator's decay in reverse: starting at 1 px per frame, the speed
     * grows by the inverse friction factor each frame, and frames are counted until the distance
     * travelled reaches a full row, then half a row. The speeds reached become the fling
     * thresholds, and the frame counts set snap durations. If itemHeight is 1 or less, the loops
     * do not run and both stay at 1.
     */
    private void calcVelocityThreshes() {
        {
            // ramp up from idle until the distance covered exceeds a full item height
            velocityThreshFullItemHeightFrames = 1;
            float dist = 1;
            float v = 1;
            while (dist < itemHeight) {
                // The friction factor is below 1, so dividing by it makes v grow each frame.
                v = v * (1 / getFrictionForVelocity(v));
                dist += v;
                velocityThreshFullItemHeightFrames++;
            }
            velocityThreshFullItemHeight = v;
        }

        {
            // ramp up from idle until the distance covered exceeds half an item height
            velocityThreshHalfItemHeightFrames = 1;
            float dist = 1;
            float v = 1;
            while (dist < itemHeight / 2f) {
                v = v * (1 / getFrictionForVelocity(v));
                dist += v;
                velocityThreshHalfItemHeightFrames++;
            }
            velocityThreshHalfItemHeight = v;
        }
    }

    /**
     * Takes rows out of the view and empties the pool without calling kill on them, and zeroes
     * both offsets.
     */
    private void reset() {
        removeAllViews();
        pool.clear();
        lastOffset = offset = 0;
    }

    /**
     * Stops the current animation, drops the listeners, calls kill on every pooled and attached
     * row and removes this view from its parent. Each attached child is detached before its kill
     * call; the loop keeps taking index 0 until no child remains.
     */
    public void kill() {
        AnimUtil.kill(currentAnim);
        accordionChangeListener = null;
        proxyBack = null;
        for (View v : pool) {
            ((IBindable) v).kill();
        }
        while (getChildCount() > 0) {
            View child = getChildAt(0);
            ViewUtil.removeView(child);
            ((IBindable) child).kill();
        }

        ViewUtil.removeView(this);
    }

    /**
     * Null becomes an empty list; init runs only after setSpecs has supplied the sizes.
     */
    public void setData(List<Object> data) {
        this.data = data == null ? new ArrayList<>() : data;
        if (isReady()) init();
    }

    /**
     * Swaps the list without running init again, so the scroll bound and accordion sizes remain
     * those of the old list; only attached rows are rebound.
     */
    public void updateData(List<Object> data) {
        this.data = data;
        updateVisibleItems();
    }

    /**
     * Rebinds each attached row to the item at its own position; a row whose position is past the
     * end of the new list keeps its old content.
     */
    public void updateVisibleItems() {
        for (int i = 0; i < getChildCount(); i++) {
            IBindable item = (IBindable) getChildAt(i);
            int index = item.position();
            if (index < data.size()) {
                item.populate(data.get(index), index);
            }
        }
    }

    public void setOnAccordionChangeListener(OnAccordionChangeListener accordionChangeListener) {
        this.accordionChangeListener = accordionChangeListener;
    }

    /**
     * Intended for only this object to update. Values outside of minScrollOffset/maxAccordionOffset
     * will be clamped.
     */
    public void setOffset(float val) {
        // Saved before clamping, so the layout moves rows by the clamped change.
        lastOffset = offset;
        offset = MathUtil.clamp(val, minScrollOffset, maxAccordionOffset);
        // Only tracks the deepest scroll; accordion offsets are positive and never lower it.
        minViewedOffset = Math.min(minViewedOffset, offset);
        layout();
        // Only accordion positions are reported, as the fraction collapsed: offset 500 of 1000
        // reports 0.5. Arriving back at home does not report 0.
        if (offset > homeOffset && accordionChangeListener != null) {
            accordionChangeListener.onChange(offset / maxAccordionOffset);
        }
    }

    /**
     * Turns the deepest offset into a row count past the bottom edge. minViewedOffset -2100,
     * listHeight 1000 and itemHeight 150 give (int)(-3100 / 150) = -20, plus 1 is -19, so 19; with
     * no scroll it gives |-6 + 1| = 5.
     */
    public int maxViewedIndex() {
        return Math.abs(
                (int) ((minViewedOffset - listHeight) / itemHeight) + 1);
    }

    public void setScrollDraggingDisabled(boolean isScrollDraggingDisabled) {
        this.isScrollDraggingDisabled = isScrollDraggingDisabled;
    }

    public void setAccordionDraggingDisabled(boolean isAccordionDraggingDisabled) {
        this.isAccordionDraggingDisabled = isAccordionDraggingDisabled;
    }

    public void setAccordionCollapseDisabled(boolean isAccordionCollapseDisabled) {
        this.isAccordionCollapseDisabled = isAccordionCollapseDisabled;
    }

    /**
     * Resets minViewedOffset to home, waits at least 16 ms, then shows the list at the fully
     * collapsed offset and tweens to home over the given duration, so the rows rise out of the
     * stack.
     */
    public void showHomeStateSlideUp(final int duration, int delay, final OnCompleteListener listnr) {
        minViewedOffset = homeOffset;
        setVisibility(View.INVISIBLE);
        currentAnim = AnimUtil.animateDummy(Math.max(16, delay), new OnCompleteListener() {
            @Override
            public void onComplete() {
                setVisibility(View.VISIBLE);
                setAlpha(1);
                if (proxyBack != null) {
                    proxyBack.setVisibility(View.VISIBLE);
                }
                // Rows are rebuilt at the current offset first; the jump to maxAccordionOffset
                // then goes through the accordion layout.
                layoutFull();
                setOffset(maxAccordionOffset);
                // Storing the tween makes touch down and move events be ignored until it finishes.
                currentAnim = setOffsetAnimated(homeOffset, duration, Terps.linearOutSlowIn(), listnr);
                setY(defaultY);
            }
        });
    }

    /**
     * Immediate form of the home state: home offset, default y and full opacity, with no
     * animation.
     */
    public void showHomeStateSynchronous() {
        setVisibility(View.VISIBLE);
        setAlpha(1);
        setY(defaultY);
        setOffset(homeOffset);
        minViewedOffset = 0;
        if (proxyBack != null) {
            proxyBack.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Slides the whole view from its current y to collapsedElementsHeight below defaultY, then
     * makes it invisible and calls the listener.
     */
    public void hide(final OnCompleteListener listnr) {
        ObjectAnimator a = ObjectAnimator.ofFloat(this, "y", getY(), defaultY + collapsedElementsHeight);
        a.setDuration(HIDE_DURATION);
        a.setInterpolator(Terps.linear());
        a.start();
        a.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.INVISIBLE);
                if (listnr != null) {
                    listnr.onComplete();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        currentAnim = a;
    }

    /**
     * Exact float equality works because tweens round every value and setOffset clamps to this int
     * bound.
     */
    public boolean isCollapsed() {
        return offset == maxAccordionOffset;
    }

    public void collapse() {
        collapse(Constants.baseDuration, false);
    }

    /**
     * Collapses directly when the offset is less than one screen past home; otherwise it tweens
     * back to home and collapses when that tween ends. With listHeight 1000, offset -800 collapses
     * at once, while -1200 scrolls home first.
     */
    public void collapse(final int duration, final boolean andSlideDown) {
        AnimUtil.kill(currentAnim);
        if (offset > homeOffset - listHeight) {
            collapseAnimated(duration, andSlideDown);
        } else {
            // scroll back to home before collapsing
            setOffsetAnimated(homeOffset, Constants.baseDuration, Terps.linear());
            // setOffsetAnimated has just stored its tween in currentAnim, so this listener chains
            // the collapse onto it.
            currentAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator anim) {
                    collapseAnimated(duration, andSlideDown);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    /**
     * Tweens to the collapsed offset and posts COLLAPSE_COMPLETE when done. With andSlideDown, a
     * slide of the view by collapsedElementsHeight runs alongside; it is not kept in currentAnim,
     * so killing currentAnim does not stop it.
     */
    private void collapseAnimated(int duration, boolean andSlideDown) {
        setOffsetAnimated(maxAccordionOffset,
                duration,
                Terps.bez50(),
                new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        Global.get().bus().post(new PrimerListEvent(PrimerListEvent.Type.COLLAPSE_COMPLETE));
                    }
                });
        if (andSlideDown) {
            ObjectAnimator a = ObjectAnimator.ofFloat(this, "y", getY(), defaultY + collapsedElementsHeight);
            a.setDuration(duration);
            a.setInterpolator(Terps.linear());
            a.start();
        }
    }

    /**
     * Stops any running animation, then tweens home over 1.25 times the base duration and posts
     * EXPAND_COMPLETE when it ends.
     */
    public void expand() {
        if (currentAnim != null && currentAnim.isRunning()) {
            currentAnim.cancel();
        }
        int duration = (int) (Constants.baseDuration * 1.25f);
        setOffsetAnimated(homeOffset,
                duration,
                Terps.bez50(),
                new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        Global.get().bus().post(new PrimerListEvent(PrimerListEvent.Type.EXPAND_COMPLETE));
                    }
                });
    }

    /**
     * Searches only attached rows, so an item scrolled out of view returns null even when it is in
     * the data.
     */
    public View getItemWithId(String vmId) {
        int numChildren = getChildCount();
        for (int i = 0; i < numChildren; i++) {
            View child = getChildAt(i);
            IBindable b = (IBindable) child;
            if (b.id() != null && b.id().equals(vmId)) {
                return child;
            }
        }
        return null;
    }

    /**
     * True when the row's logical top lies more than half a row inside both edges: with itemHeight
     * 150 and listHeight 1000, y must lie strictly between -75 and 925.
     */
    public boolean isItemMostlyVisible(String vmId) {
        View item = getItemWithId(vmId);
        if (item != null) {
            float slop = itemHeight / 2f;
            float y = getItemOffset(item);
            return y > -slop && y < listHeight - slop;
        }
        return false;
    }

    /**
     * Looks up the id across the three known item value types and jumps, with no animation, to put
     * that row at the top. The loop does not stop at a match, so the last match wins. Row 12 with
     * 150 px rows gives offset -1800, which setOffset clamps to minScrollOffset if it is deeper.
     */
    public boolean scrollTopByIdSync(String vmId) {
        // NaN marks not found, since no row offset can be NaN.
        float index = Float.NaN;
        for (int i = 0; i < data.size(); i++) {
            String id = null;
            Object o = data.get(i);
            if (o instanceof FeaturedListItem.Vo) {
                id = ((FeaturedListItem.Vo) o).metaVo.id();
            } else if (o instanceof CategoryVo) {
                id = ((CategoryVo) o).id();
            } else if (o instanceof LessonListItem.Vo) {
                id = ((LessonListItem.Vo) o).metaVo.id();
            }
            if (id != null && id.equals(vmId)) {
                index = i * -1 * itemHeight;
            }
        }
        boolean found = !Float.isNaN(index);
        if (found) {
            setOffset(index);
        }
        return found;
    }

    /**
     * Rebuilds the attached rows from scratch: every child returns to the pool, then the rows that
     * cover the view at the current offset are fetched, added in index order and positioned.
     * Indices are rounded: with offset -1030, itemHeight 150 and listHeight 1000, rows round(6.87)
     * = 7 through round(13.53) = 14 are attached.
     */
    protected void layoutFull() {
        while (getChildCount() > 0) {
            View child = getChildAt(0);
            removeView(getChildAt(0));
            pool.add(child);
        }

        // Empty data leaves no rows; later fills then return early, because they need an attached
        // row to start from.
        if (data.size() == 0) {
            return;
        }

        float y = -1 * offset;
        float pad = listHeight;
        y += pad;

        int minIndex = Math.round(-1 * offset / itemHeight); // round instead of down? so you can see previous prior to it switched over
        int maxIndex = Math.round(y / itemHeight);

        minIndex = MathUtil.clamp(minIndex, 0, data.size() - 1);
        maxIndex = MathUtil.clamp(maxIndex, 0, data.size() - 1);

        for (int i = minIndex; i <= maxIndex; i++) {
            View item = fetchAndPopulateItem(i);
            // Added before it is positioned, because in accordion mode setItemOffset reads the
            // child's index.
            addView(item);
            // A row's logical top is the offset plus its index times the row height; row 7 at
            // offset -1030 sits at 20.
            setItemOffset(item, offset + (i * itemHeight));
            // View ids equal data indices so the focus links can chain neighbours; the last two
            // rows get no right link.
            item.setId(i);
            if (i > minIndex) {
                item.setNextFocusLeftId(i - 1);
            }
            if (i < maxIndex - 1) { // - 1 hack because last view gets a bordeR?
                item.setNextFocusRightId(i + 1);
            }
        }

        // Marks this layout as current, so the next incremental layout moves rows only by later
        // changes.
        lastOffset = offset;
    }

    /**
     * Offsets at or below home use row scrolling and anything above uses the accordion, including
     * the step that crosses home.
     */
    private void layout() {
        if (offset <= homeOffset) {
            layoutScrollIncremental();
        } else {
            layoutAccordion();
        }

        if (proxyBack != null) {
            updateProxyBack();
        }
    }

    /**
     * Moves every attached row by the offset change, recycles rows that leave the view and fills
     * the newly exposed edge. A jump of a whole view height or more would push every row out, so a
     * full rebuild runs instead.
     */
    private void layoutScrollIncremental() {
        float deltaY = offset - lastOffset;
        if (listHeight > 0 && Math.abs(deltaY) >= listHeight) {
            // if it happens at all, it probably happens often, let's just handle it.
            L.d("must do full layout");
            layoutFull();
            return;
        }

        // Walks backwards so removing a child does not shift the children not yet visited.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);

            float y = getItemOffset(child);
            y += deltaY;

            // TODO: items leave views too fast. need more time to anim before they go offscreen so we can reuse them
            if (y <= -itemHeight) {
                removeView(child);
                pool.add(child);
            } else if (y >= listHeight) {
                removeView(child);
                pool.add(child);
            } else {
                setItemOffset(child, y);
            }
        }

        // A falling offset moves content up and opens space at the bottom; otherwise, including no
        // change, the top is filled.
        if (deltaY < 0) {
            fillBottom();
        } else {
            fillTop();
        }
    }

    /**
     * Adds rows above the current first child until the next slot would be wholly above the view
     * or index 0 has been placed. The index comes from the slot's position: offset -1030 with the
     * head at 20 gives slot y -130 and index round(900 / 150) = 6.
     */
    private void fillTop() {
        if (getChildCount() == 0) {
            return;
        }
        float y;
        y = getItemOffset(getChildAt(0));
        y -= itemHeight; // for the current head

        int minIndex = Math.round((-1 * offset + y) / itemHeight);
        for (; ; ) {
            if (y <= -itemHeight) break;
            if (minIndex < 0) break;
            View item = fetchAndPopulateItem(minIndex);
            // Inserted at child index 0 to keep the children in top-to-bottom data order.
            addView(item, 0);
            setItemOffset(item, y);
            y -= itemHeight;
            minIndex--;
        }
    }

    /**
     * Adds rows below the last child until the next slot starts at or below the bottom edge or the
     * data runs out; the index comes from the slot's y, as in fillTop.
     */
    private void fillBottom() {
        if (getChildCount() == 0) {
            return;
        }
        float y;
        y = getItemOffset(getChildAt(getChildCount() - 1));
        y += itemHeight; // for the current tail

        int maxIndex = Math.round((-1 * offset + y) / itemHeight);
        for (; ; ) {
            if (y >= listHeight) break;
            if (maxIndex >= data.size()) break;
            View item = fetchAndPopulateItem(maxIndex);
            addView(item);
            setItemOffset(item, y);
            y += itemHeight;
            maxIndex++;
        }
    }

    /**
     * Moves the logical top of the leading accordion rows by the offset change. setItemOffset then
     * draws them by interpolation, and the moved tag keeps them aligned once the offset returns to
     * scroll mode. Rows past numAccordionItems are not touched.
     */
    private void layoutAccordion() {
        float deltaY = offset - lastOffset;
        int numVisibleItems = Math.min(getChildCount(), numAccordionItems);
        for (int i = 0; i < numVisibleItems; i++) {
            View child = getChildAt(i);
            float curY = getItemOffset(child);
            curY += deltaY;
            setItemOffset(child, curY);
        }
    }

    /**
     * Places proxyBack one row height below the top of the last child, in this view's parent
     * coordinates, or at this view's own top when there are no rows.
     */
    private void updateProxyBack() {
        float y;
        if (getChildCount() > 0) {
            y = getChildAt(getChildCount() - 1).getY() + itemHeight + getY();
        } else {
            y = getY();
        }
        proxyBack.setY(y);
    }

    /**
     * Takes the oldest pooled view, or inflates one when the pool is empty, and binds it to the
     * item and its index; the caller attaches and positions it.
     */
    protected View fetchAndPopulateItem(int index) {
        View item;
        if (pool.size() == 0) {
            item = makeItem();
        } else {
            item = pool.remove(0);
        }
        Object d = data.get(index);
        ((IBindable) item).populate(d, index);
        return item;
    }

    /**
     * Inflates against this view for layout params without attaching, and fixes the row height to
     * itemHeight.
     */
    private View makeItem() {
        Util.startBenchmark();
        View item = LayoutInflater.from(getContext()).inflate(itemLayoutId, this, false);
        // The first tag is an Integer, which getItemOffset reads as 0 because it accepts only a
        // Float.
        item.setTag(R.id.TAG_CUSTOM_LIST_ITEM_OFFSET, 0);
        item.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                itemHeight));
        // Pivot near the top centre, so a row shrinking under the top edge scales toward its top.
        item.setPivotY(itemHeight * .15f);
        item.setPivotX(listWidth / 2);
        return item;
    }

    /**
     * Logical top of a row within the view; it can differ from getY, because setItemOffset pins
     * rows at 0 and interpolates accordion rows.
     */
    protected float getItemOffset(View item) {
        Object val = item.getTag(R.id.TAG_CUSTOM_LIST_ITEM_OFFSET);
        return val instanceof Float ? (float) val : 0;
    }

    /**
     * Stores the logical y and derives the drawn y, scale, alpha and drop-shadow alpha from it. In
     * scroll mode, a row at or below the top shows a shadow that fades from 1 at y 0 to 0 one row
     * lower. A row passing above the top stays pinned at y 0 while shrinking toward 0.94 scale and
     * 0.85 alpha: y -75 with 150 px rows gives 0.97 and 0.925.
     */
    protected void setItemOffset(View item, float y) {
        float s = 1; // scale
        float a = 1; // alpha
        float shadowAlpha = 0;
        item.setTag(R.id.TAG_CUSTOM_LIST_ITEM_OFFSET, y);

        if (offset <= homeOffset) {
            if (y >= 0) {
                shadowAlpha = MathUtil.map(y, itemHeight, 0, 0, 1, true);
            } else {
                s = MathUtil.map(y, 0, -itemHeight, 1, 0.94f);
                a = MathUtil.map(y, 0, -itemHeight, 1, 0.85f);
                y = 0;
            }
        } else { // y is item offset assuming homeOffset
            // In accordion mode the drawn y moves between the row's home slot, index * itemHeight,
            // and its collapsed slot, accordionItemDestY[index], by offset / listHeight, and the
            // shadow uses the same fraction. At offset 500 of 1000, row 1 with 150 px rows and end
            // 880 is drawn at 515.
            item.setTag(R.id.TAG_CUSTOM_LIST_ITEM_OFFSET, y);
            int index = indexOfChild(item);
            float curY = index * itemHeight;
            float destY = accordionItemDestY[index];
            shadowAlpha = offset / (float) listHeight;
            y = MathUtil.lerp(shadowAlpha, curY, destY);
        }

        // Each property is set only when it differs, so unchanged frames do not invalidate the row
        // again.
        if (item.getY() != y) {
            item.setY(y);
        }
        if (item.getScaleX() != s) {
            item.setScaleX(s);
            item.setScaleY(s);
        }
        if (item.getAlpha() != a) {
            item.setAlpha(a);
        }
        if (((IBindable) item).dropShadow().getAlpha() != shadowAlpha) {
            ((IBindable) item).dropShadow().setAlpha(shadowAlpha);
        }
    }

    /**
     * Starts a free-running scroll that updateScrollAnim advances on every animation frame. The
     * fling velocity in px per second is divided by 60 to give px per frame, so -3000 becomes -50.
     * The very long duration means only the kill in updateScrollAnim ends it.
     */
    private void startScrollAnim(float velocity) {
        AnimUtil.kill(currentAnim);
        this.velocity = velocity * .016666668f;
        ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
        anim.setDuration((long) 9999 * 1000);
        anim.start();
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                updateScrollAnim();
            }
        });
        currentAnim = anim;
    }

    /**
     * Advances the offset by the current per-frame speed within the scroll range, then applies
     * friction. It stops at either bound or when the speed drops below 1 px per frame; at a bound
     * it reports the row index reached.
     */
    private void updateScrollAnim() {
        float y = offset;
        float newIndex = MathUtil.clamp(y + velocity, minScrollOffset, homeOffset);
        setOffset(newIndex);
        float lastVelocity = velocity;

        float f = getFrictionForVelocity(velocity);
        velocity *= f;

        boolean atEdge = newIndex == minScrollOffset || newIndex == homeOffset;
        boolean stop = atEdge || Math.abs(velocity) < 1;
        if (stop) {
            velocity = 0;
            AnimUtil.kill(currentAnim);
            if (atEdge) {
                // Both bounds are whole multiples of itemHeight, so this division should be exact;
                // a mismatch is only logged.
                float a = Math.abs(newIndex / itemHeight);
                int ai = (int) Math.abs(newIndex / itemHeight);
                if (a != ai) {
                    L.w("Logic error? " + a + " vs " + ai);
                }
                onScrollAnimReachedBounds(ai);
            }
        } else if (Math.abs(velocity) <= velocityThreshFullItemHeight
                && Math.abs(lastVelocity) > velocityThreshFullItemHeight) {
            // when coming out of a fling, make sure we're on a nice even index.
            // if so, make curve more consistent
            // TODO: this was running an extra frame after it below somehow..
            // TODO: and sometimes hit the velocityThreshHalfItemHeight first

            // intended destination
            float destY = offset / itemHeight;
            // Targets one row past the current position in the direction of travel: offset -1030
            // with 150 px rows moving up gives round(-6.87 - 1) = -8, so -1200.
            float dir = velocity < 0 ? -1 : 1;
            destY = (float) Math.round(destY + dir) * itemHeight;
            destY = MathUtil.clamp(destY, minScrollOffset, homeOffset);
            velocity = 0;
            // Hands over to a tween as long as the frames a full row takes at this speed;
            // setOffsetAnimated kills the scroll animator.
            int duration = (int) (velocityThreshFullItemHeightFrames * 16 * snapDurationMultiplier);
            setOffsetAnimated(destY, duration, Terps.linearOutSlowIn());
        }
    }

    protected void onScrollAnimReachedBounds(int index) {
        // overwritten sometimes. you might want to update grid or send an analytics event or something.
    }

    /**
     * Speed in px per frame at which the share of speed kept per frame reaches 0.97; setUp sets it
     * to 80 dp.
     */
    private static float frictionUpperVelocityPx;

    /**
     * Share of speed kept per frame, mapped from the absolute speed: 0.86 near standstill, rising
     * to 0.97 at frictionUpperVelocityPx, so fast flings coast longer.
     */
    private float getFrictionForVelocity(float v) {
        return MathUtil.map(Math.abs(v), 0, frictionUpperVelocityPx, 0.86f, 0.97f, true);
    }

    protected Animator setOffsetAnimated(float destOffset, int duration, Interpolator terp) {
        return setOffsetAnimated(destOffset, duration, terp, null);
    }

    /**
     * Tweens the offset from its current value to destOffset, rounding each frame to whole px
     * before setOffset clamps it, and calls the listener at the end. Any earlier animation is
     * killed, and the new one becomes currentAnim.
     */
    protected Animator setOffsetAnimated(float destOffset, int duration, Interpolator terp, final OnCompleteListener onCompleteListener) {
        AnimUtil.kill(currentAnim);
        ValueAnimator anim = ValueAnimator.ofFloat(offset, destOffset);
        anim.setDuration(duration);
        anim.setInterpolator(terp);
        if (flagDontStartOffsetAnim) {
            flagDontStartOffsetAnim = false;
        } else {
            anim.start();
        }
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                float f = (float) anim.getAnimatedValue();
                setOffset(Math.round(f));
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (onCompleteListener != null) {
                    onCompleteListener.onComplete();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        currentAnim = anim;
        return currentAnim;
    }

    /**
     * Picks between the first two rows by whichever logical top is closer to 0; the first row wins
     * a tie.
     */
    public View getTopItem() {
        if (getChildCount() == 0) {
            return null;
        } else if (getChildCount() == 1) {
            return getChildAt(0);
        } else {
            // TODO: why doesnt this return the item w/ the lowest distance to 0?
            // TODO: i think it was to not return the top *partial* item but it seems a bit random sometimes
            float v0 = Math.abs(getItemOffset(getChildAt(0)));
            float v1 = Math.abs(getItemOffset(getChildAt(1)));
            return getChildAt(v1 < v0 ? 1 : 0);
        }
    }

    /***************************************
     *
     * Touch
     *
     ***************************************/

    // also see onTouchEvent
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Every event offered to the list is processed here, even those bound for a row. The
        // gesture is taken from the rows once the finger passes the drag threshold, or from the
        // start when the touch began fully collapsed, so until then rows can still receive taps.
        handleTouchEvent(e);
        // Tells onTouchEvent that this event was already handled here.
        handledTouchEventFlag = true;

        return !isNearStart || touchDownOffset == maxAccordionOffset;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Posted for every event delivered here, not just for presses.
        Global.get().bus().post(new PrimerListEvent(PrimerListEvent.Type.PRESS));
        boolean r = handledTouchEventFlag;
        handledTouchEventFlag = false;
        if (r) {
            return true; // was already handled. obviously we want to handle this.
        } else {
            return handleTouchEvent(e);
        }
    }

    /**
     * Feeds the gesture detector, then dispatches by action; it always consumes the event, and a
     * disabled list swallows touches without acting on them.
     */
    private boolean handleTouchEvent(MotionEvent e) {
        if (!isEnabled()) {
            return true;
        }
        // Runs first so that a fling on ACTION_UP sets ignoreTouchSequence before handleUp decides
        // whether to settle.
        gestureDetector.onTouchEvent(e);

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (currentAnim != null && currentAnim.isRunning()) {
                    // TODO: this prevents dragging up after collapse completion business
                    // but it lets you interact with the totally collapsed list before
                    // it appears. (Anim includes dead time and isn't instant)
                } else {
                    handleDown(e);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel takes the same release path, but it fires no tap and does not expand.
                handleUp(e.getAction() == MotionEvent.ACTION_CANCEL);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentAnim != null && currentAnim.isRunning()) {
                    break; // ignore it
                }
                handleMove(e);
                break;
        }

        return true;
    }

    /**
     * Records the start point and offset and resets the per-touch flags. A touch that starts in
     * accordion range is an accordion drag unless accordion dragging is disabled.
     */
    protected void handleDown(MotionEvent e) {
        AnimUtil.kill(currentAnim);
        touchDownRawX = e.getRawX();
        touchDownRawY = e.getRawY();
        touchDownOffset = offset;
        isNearStart = true;
        ignoreTouchSequence = false;
        didOffsetChange = false;
        isAccordionDrag = isAccordionDraggingDisabled ? false : touchDownOffset > homeOffset;
        // Touches on the fully collapsed list above the stacked rows are posted with their raw
        // position for other views to handle.
        touchDownStartedCollapsedOutside = touchDownOffset == maxAccordionOffset &&
                !hitCollapsedArea();
        if (touchDownStartedCollapsedOutside) {
            Global.get().bus().post(new PrimerListWhileCollapsedEvent(PrimerListWhileCollapsedEvent.Type.DOWN,
                    touchDownRawX, touchDownRawY));
        }
    }

    /**
     * Nothing moves until the finger passes the drag threshold. Crossing it picks the mode and
     * calls one start hook, and the crossing event itself applies no movement. After that, each
     * move goes to the parent, becomes accordion progress or scrolls within the bounds.
     */
    private void handleMove(MotionEvent m) {
        if (ignoreTouchSequence) return;
        if (isNearStart) {
            float dx = m.getRawX() - touchDownRawX;
            float dy = m.getRawY() - touchDownRawY;
            float dist = MathUtil.getLength(dx, dy);
            if (dist > Env.dragThreshold()) {
                isNearStart = false;
                if (touchDownStartedCollapsedOutside) {
                    Global.get().bus().post(new PrimerListWhileCollapsedEvent(PrimerListWhileCollapsedEvent.Type.CANCEL,
                            touchDownRawX, touchDownRawY));
                }
                // Re-anchors at the current point so the drag starts from zero instead of jumping
                // by the threshold distance.
                touchDownRawY = moveRawY = m.getRawY();
                if (!isAccordionDrag && !isAccordionDraggingDisabled) {
                    float angle = MathUtil.getAngle(dx, dy);
                    // A roughly downward drag from home becomes an accordion drag.
                    if (touchDownOffset == homeOffset && MathUtil.isAngleRoughlyDown(angle)) {
                        setOffset(0);
                        isAccordionDrag = true;
                    }
                }

                if (!isAccordionDrag) {
                    onScrollDragStart(m.getY());
                } else if (touchDownOffset == homeOffset) {
                    onAccordionDragFromHomeStart();
                } else if (touchDownOffset == maxAccordionOffset) {
                    onAccordionDragFromCollapsedStart();
                }
            }
            return; // dragging starts with the next move event
        }
        float prevY = moveRawY;
        moveRawY = m.getRawY();
        float dragIncDy = moveRawY - prevY;
        float dragTotalDy = m.getRawY() - touchDownRawY;
        // The parent takes the incremental change, and the anchor moves to the current finger y,
        // so the list's own total restarts from here.
        if (overflowListener != null && overflowListener.shouldMoveParent()) {
            overflowListener.moveParent(dragIncDy);
            touchDownRawY += dragTotalDy;
        } else if (isAccordionDrag) {
            float y;
            // With collapse disabled, the accordion follows at a third of the finger: a 300 px
            // drag from home moves it 99 px.
            if (isAccordionCollapseDisabled) {
                y = dragTotalDy * 0.33f; // let the drag overflow
            } else {
                y = dragTotalDy;
            }
            y += touchDownOffset;
            // Kept within the accordion range, so an accordion drag never scrolls rows.
            y = MathUtil.clamp(y, homeOffset, maxAccordionOffset);
            setOffset(y);
        } else {
            if (isScrollDraggingDisabled) {
                return;
            }
            float y = dragTotalDy + touchDownOffset;
            // Past the deepest offset the list stays pinned and the anchor absorbs the excess, so
            // reversing the finger responds at once. From -2000 with bound -2100, a -150 drag
            // gives y -2150 and excess 50, and the next total reads 50 px less.
            if (y < minScrollOffset) {
                setOffset(minScrollOffset);
                float excess = minScrollOffset - y;
                touchDownRawY -= excess; // buggy with scaling.
            } else if (y > homeOffset) {
                float excess = y - homeOffset;
                if (this.overflowListener != null) {
                    overflowListener.moveParent(excess);
                    setOffset(homeOffset);
                    touchDownRawY += excess;
                } else {
                    setOffset(homeOffset);
                }
            } else {
                if (!didOffsetChange) {
                    onFirstOffsetChange();
                    didOffsetChange = true;
                }
                setOffset(y);
            }
        }
    }

    /**
     * True when the touch-down y, converted to local coordinates, is at or below the top of the
     * collapsed stack, accordionItemDestY[0]; false before the metrics exist.
     */
    private boolean hitCollapsedArea() {
        float y = ViewUtil.globalToLocal(this, 0, touchDownRawY).y;
        return accordionItemDestY != null && accordionItemDestY.length > 0 &&
                y >= accordionItemDestY[0];
    }

    protected void onFirstOffsetChange() {
        // to be overwritten if it's useful to know when this happens. like to dismiss keyboard.
    }

    /**
     * Settles the offset after a touch, unless a fling already took over. Fully collapsed, a tap
     * either reports on the bus or expands. Part way, the list snaps home below half of
     * maxAccordionOffset and collapses from half on: at 1000, an offset of 400 goes home and 600
     * collapses. Scrolled after a real drag, it snaps to a row boundary.
     */
    private void handleUp(boolean isCancel) {
        if (!ignoreTouchSequence) {
            if (offset == maxAccordionOffset) {
                if (isNearStart) {
                    // A cancelled touch fires no click and does not expand.
                    if (touchDownStartedCollapsedOutside) {
                        Global.get().bus().post(new PrimerListWhileCollapsedEvent(isCancel ? PrimerListWhileCollapsedEvent.Type.CANCEL
                                : PrimerListWhileCollapsedEvent.Type.CLICK, touchDownRawX, touchDownRawY));
                    } else if (!isCancel) {
                        expand();
                        onAccordionExpandStart();
                    }
                }
            } else if (offset > homeOffset && offset < maxAccordionOffset) {
                // TODO peek out to indicate you can keep dragging?

                if (isAccordionCollapseDisabled &&
                        offset > maxAccordionOffset * .5 * 0.33) {
                    // Reached when collapse is disabled and the pull passes 0.5 * 0.33 of
                    // maxAccordionOffset (165 of 1000): the pull is reported and stays where it
                    // is, and this return skips the RELEASE post.
                    Global.get().bus().post(new PrimerListEvent(PrimerListEvent.Type.COLLAPSE_WOULDVE_STARTED_USER));

                    return;
                }
                if (offset < maxAccordionOffset * 0.5) {
                    setOffsetAnimated(homeOffset,
                            Constants.baseDuration,
                            Terps.linearOutSlowIn(),
                            new OnCompleteListener() {
                                @Override
                                public void onComplete() {
                                    Global.get().bus().post(new PrimerListEvent(PrimerListEvent.Type.EXPAND_COMPLETE));
                                }
                            });
                    // The expand hook runs only when the drag began fully collapsed; likewise, the
                    // collapse hook below runs only when it began at home.
                    if (touchDownOffset == maxAccordionOffset) {
                        onAccordionExpandStart();
                    }
                } else {
                    setOffsetAnimated(maxAccordionOffset,
                            Constants.baseDuration,
                            Terps.linearOutSlowIn(),
                            new OnCompleteListener() {
                                @Override
                                public void onComplete() {
                                    Global.get().bus().post(new PrimerListEvent(PrimerListEvent.Type.COLLAPSE_COMPLETE));
                                }
                            });
                    if (touchDownOffset == homeOffset) {
                        onAccordionCollapseStart();
                    }
                }
            } else if (offset <= homeOffset && !isNearStart) {
                if (offset == homeOffset && touchDownOffset > homeOffset) {
                    // didn't scroll, dragged accordion quick and then slow back to inbox
                    Global.get().bus().post(new PrimerListEvent(PrimerListEvent.Type.EXPAND_START_USER));
                    Global.get().bus().post(new PrimerListEvent(PrimerListEvent.Type.EXPAND_COMPLETE));
                }
                // roundStep with itemHeight picks the snap target; SCROLL_HAPPENED is posted only
                // when it differs from where the touch began.
                float destY = MathUtil.roundStep(offset, itemHeight);
                if (destY != touchDownOffset) {
                    Global.get().bus().post(new PrimerListEvent(PrimerListEvent.Type.SCROLL_HAPPENED));
                }

                // Normal mode times the snap from the half-row frame count; single-item mode uses
                // 1.5 times the single-row duration.
                if (!singleItemLimit) {
                    int duration = (int) (velocityThreshHalfItemHeightFrames * 16 * snapDurationMultiplier);
                    setOffsetAnimated(destY, duration, Terps.decelerate());
                } else {
                    setOffsetAnimated(destY, (int) (singleItemTweenDuration * 1.5f), Terps.decelerate());
                }
            }
        }
        Global.get().bus().post(new PrimerListEvent(PrimerListEvent.Type.RELEASE));
    }

    protected void onAccordionCollapseStart() {
        Global.get().bus().post(new PrimerListEvent(PrimerListEvent.Type.COLLAPSE_START_USER));
    }

    protected void onAccordionExpandStart() {
        // overwritten sometimes.
        Global.get().bus().post(new PrimerListEvent(PrimerListEvent.Type.EXPAND_START_USER));
    }

    protected void onAccordionDragFromHomeStart() {
    }

    protected void onAccordionDragFromCollapsedStart() {
    }

    protected void onScrollDragStart(float y) {
    }

    /**
     * Routes flings by mode and always returns false; the touch handler does not use the
     * detector's result.
     */
    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Flings in accordion range are judged by direction. A downward fling exactly at home
            // is left to the release snap, and every other fling scrolls.
            if (offset > homeOffset) {
                handleAccordionFling(velocityX, velocityY);
            } else if (velocityY > 0 && offset == homeOffset) {
                // pulled down to tween inbox back into place.
                // do nothing.
            } else {
                if (isScrollDraggingDisabled) {
                    return false;
                }
                handleScrollFling(velocityY);
            }
            return false;
        }

        /**
         * Marks the touch as handled, then responds by per-frame speed (velocity / 60). Below the
         * half threshold it snaps to the nearest row; below the full threshold it moves one row in
         * the fling direction; otherwise it runs the free scroll animation. A positive velocity is
         * a downward finger, raising the offset toward home.
         */
        private void handleScrollFling(float velocity) {
            ignoreTouchSequence = true;
            if (overflowListener != null && overflowListener.shouldMoveParent()) {
                return;
            }
            if (!singleItemLimit) {
                float scaledVelocity = velocity / 60; // match our animator
                if (Math.abs(scaledVelocity) < velocityThreshHalfItemHeight) {
                    float destY = MathUtil.roundStep(offset, itemHeight);
                    // With accordion dragging disabled, a snap target above home is skipped.
                    if (!isAccordionDraggingDisabled || destY <= homeOffset) {
                        int duration = (int) (velocityThreshHalfItemHeightFrames * 16 * snapDurationMultiplier);
                        setOffsetAnimated(destY, duration, Terps.decelerate());
                    }
                } else if (Math.abs(scaledVelocity) < velocityThreshFullItemHeight) {
                    // TODO: pool anim, ++ duration, maintain velocity

                    float curIndex = offset;
                    // Flung up from offset -1030 with 150 px rows, roundStep(-1180) lands on
                    // -1200.
                    float dir = scaledVelocity < 0 ? -itemHeight : itemHeight;
                    float destY = MathUtil.roundStep(curIndex + dir, itemHeight);
                    if (!isAccordionDraggingDisabled || destY <= homeOffset) {
                        if (destY != touchDownOffset) {
                            Global.get().bus().post(new PrimerListEvent(PrimerListEvent.Type.SCROLL_HAPPENED));
                        }
                        int duration = (int) (velocityThreshFullItemHeightFrames * 16 * snapDurationMultiplier);
                        setOffsetAnimated(destY, duration, Terps.decelerate());
                    }
                } else {
                    Global.get().bus().post(new PrimerListEvent(PrimerListEvent.Type.SCROLL_HAPPENED));
                    // super fast
                    startScrollAnim(velocity);
                }
            } else {
                // In single-item mode, a fling that ends at home after starting in the accordion
                // counts as a finished expand. Otherwise the offset moves to the next row boundary
                // in the fling direction: -1030 goes to -900 on a downward fling and to -1050 on
                // an upward one.
                if (offset == homeOffset && touchDownOffset > homeOffset) {
                    // didn't scroll, dragged accordion quick and then slow back to inbox
                    Global.get().bus().post(new PrimerListEvent(PrimerListEvent.Type.EXPAND_START_USER));
                    Global.get().bus().post(new PrimerListEvent(PrimerListEvent.Type.EXPAND_COMPLETE));
                    return;
                }
                float destY = velocity > 0 ?
                        MathUtil.ceilStep(offset, itemHeight) :
                        MathUtil.floorStep(offset, itemHeight);
                if (destY != touchDownOffset) {
                    Global.get().bus().post(new PrimerListEvent(PrimerListEvent.Type.SCROLL_HAPPENED));
                }
                setOffsetAnimated(destY, singleItemTweenDuration, Terps.bez50());
            }
        }

        /**
         * Acts only on flings faster than a fifth of Env.maxFlingVelocity. Roughly up expands;
         * roughly down collapses, or only posts COLLAPSE_WOULDVE_STARTED_USER when collapse is
         * disabled. Slower or sideways flings leave ignoreTouchSequence clear, so handleUp's
         * half-way snap still applies.
         */
        private void handleAccordionFling(float flingVx, float flingVy) {
            float length = MathUtil.getLength(flingVx, flingVy);
            float fastness = length / Env.maxFlingVelocity();
            if (fastness > .2) {
                float angle = MathUtil.getAngle(flingVx, flingVy);
                boolean up = MathUtil.isAngleRoughlyUp(angle);
                boolean down = MathUtil.isAngleRoughlyDown(angle);
                if (up) {
                    ignoreTouchSequence = true;
                    setOffsetAnimated(homeOffset,
                            Constants.baseDuration,
                            Terps.linearOutSlowIn(),
                            new OnCompleteListener() {
                                @Override
                                public void onComplete() {
                                    Global.get().bus().post(new PrimerListEvent(PrimerListEvent.Type.EXPAND_COMPLETE));
                                }
                            });
                    onAccordionExpandStart();
                } else if (down) {
                    if (isAccordionCollapseDisabled) {
                        ignoreTouchSequence = true;
                        Global.get().bus().post(new PrimerListEvent(PrimerListEvent.Type.COLLAPSE_WOULDVE_STARTED_USER));
                    } else {
                        ignoreTouchSequence = true;
                        setOffsetAnimated(maxAccordionOffset,
                                Constants.baseDuration,
                                Terps.linearOutSlowIn(),
                                new OnCompleteListener() {
                                    @Override
                                    public void onComplete() {
                                        Global.get().bus().post(new PrimerListEvent(PrimerListEvent.Type.COLLAPSE_COMPLETE));
                                    }
                                });
                        onAccordionCollapseStart();
                    }
                }
            }
        }
    }

    /**
     * Posted on the global bus at the end of init, carrying the list that has just laid out its
     * rows.
     */
    public static class ReadyEvent {
        public PrimerListView listView;

        public ReadyEvent(PrimerListView listView) {
            this.listView = listView;
        }
    }
}
