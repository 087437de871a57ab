/*
 * Shows one row of lesson cards as a horizontal carousel driven by a fractional focus index,
 * vo.cardScalar; size() places and scales each card by its distance from that index using a shared
 * table of x offsets. Dragging changes cardScalar directly, while releasing, clicking a card or a
 * scroll of the enclosing list animates it to a whole index. populate() rebuilds the cards, marks
 * each as before, at or after a starting focus position, and loads thumbnails from disk one at a
 * time. For each missing thumbnail it posts a snapshot request on the event bus, and drag start
 * and end are also announced on the bus.
 */
package com.google.android.apps.primer.lesson.grid;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.apps.primer.base.OnResultListener;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.LessonCardMetrics;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.MathUtil;
import com.google.android.apps.primer.util.general.Terps;

import java.util.ArrayList;
import java.util.List;

public class LessonGridRow extends FrameLayout {

    /**
     * NEAR_START runs from touch down until the threshold is passed, DRAGGING while cardScalar
     * follows the finger, and IGNORE_REST ignores moves until the next touch down.
     */
    private enum DragState {
        NEAR_START, DRAGGING, IGNORE_REST
    }

    public static class Vo {
        public int numCards;
        /**
         * -1 means no card gets a fab.
         */
        public int fabIndex;
        public float cardScalar; // zero-indexed center of screen
        public String lessonId;
        public int rowIndex;

        public Vo() {
            cardScalar = 0;
        }
    }

    /**
     * The row under the finger, shared by all rows; it is set on touch down and cleared on release
     * or when the list starts scrolling.
     */
    public static LessonGridRow draggingInstance;
    public static LessonGridRow draggingInstance() {
        return draggingInstance;
    }

    private List<LessonGridCard> cards;
    private Vo vo;
    private float dragStartValue;
    private PointF startDragRawPos;
    private LessonGridCard pendingCard;
    private int loadCount;
    private DragState dragState = DragState.IGNORE_REST;
    /**
     * Shared by all rows; -1 means init() has not run, which makes size() do nothing.
     */
    private static float defaultOffsetX = -1f;
    /**
     * Built once, from the card width at the first init().
     */
    private static List<Float> offsets;
    private Animator currentAnim;
    /**
     * Set by each intercept call so the following onTouchEvent call is consumed without handling
     * the event again.
     */
    private boolean handledTouchEventFlag;

    public LessonGridRow(Context context) {
        super(context);
        init();
    }

    protected void init() {
        if (offsets == null) {
            initOffsets();
        }

        setLayoutParams(new ViewGroup.LayoutParams(LessonCardMetrics.lessonRootWidth(),
                LessonCardMetrics.gridRowHeight()));

        defaultOffsetX = LessonCardMetrics.lessonRootWidth() / 2f
                - LessonCardMetrics.gridCardWidth() / 2f;

        size();
    }

    /**
     * Builds 51 cumulative distances from the focused card. Step i adds a * width * (1 - 0.8/18)
     * with a = 1 - 0.05i, so gaps shrink 5% per card like the scale in size(); for example, width
     * 100 gives 0, 95.56, 186.33. A card farther than 50 positions from the focus would index past
     * the table.
     */
    private static void initOffsets() {
        float xOffset = 0;
        offsets = new ArrayList<Float>();
        offsets.add(Float.valueOf(xOffset));

        // add 50 offsets which will be used to lerp/index into
        float s = 0.05f;
        for (int i = 0; i < 50; i++) {
            float a = (1f - i * s);
            xOffset += a * LessonCardMetrics.gridCardWidth() - a
                    * (0.8f / 18f * LessonCardMetrics.gridCardWidth());
            offsets.add(Float.valueOf(xOffset));
        }

    }

    /**
     * Kills any previous cards and builds numCards new ones, pivoted at their centers so scaling
     * shrinks them toward the middle; thumbnail loading restarts at index 0.
     */
    public void populate(Vo vo, int startInFocusRow, int startInFocusCard) {
        if (cards != null) {
            for (LessonGridCard card : cards) {
                card.setOnClickListener(null);
                card.kill();
            }
            cards.clear();
        }

        this.vo = vo;
        cards = new ArrayList<LessonGridCard>();
        for (int i = 0; i < this.vo.numCards; i++) {
            LessonGridCard card = new LessonGridCard(getContext());
            if (i == this.vo.fabIndex) {
                card.addFab();
            }
            addView(card);
            card.setPivotX(LessonCardMetrics.gridCardWidth() * 0.5f);
            card.setPivotY(LessonCardMetrics.gridCardHeight() * 0.5f);
            card.setOnClickListener(onCardClick);

            // Progress type is 0 before the starting focus (an earlier row, or the same row and a
            // lower index), 1 at it and 2 after it; only types below 2 respond to clicks.
            if (this.vo.rowIndex < startInFocusRow) {
                card.setProgressType(0);
            } else if (this.vo.rowIndex > startInFocusRow) {
                card.setProgressType(2);
            } else {
                if (i < startInFocusCard) {
                    card.setProgressType(0);
                } else if (i > startInFocusCard) {
                    card.setProgressType(2);
                } else {
                    card.setProgressType(1);
                }
            }

            this.cards.add(card);
        }

        size();

        loadCount = -1;
        loadNext();
    }

    public Vo vo() {
        return vo;
    }

    public void setIsTransitioning(boolean b) {
        if (vo.fabIndex > -1) {
            cards.get(vo.fabIndex).setIsTransitioning(b);
        }
    }

    /**
     * Loads thumbnails in index order, one at a time. A missing one is requested from the snapper
     * as a queued grid request and skipped at once by recursing. An existing one is decoded off
     * the main thread, and the chain resumes in onLoadResult.
     */
    private void loadNext() {
        if (cards == null) {
            return;
        }
        loadCount++;
        if (loadCount < vo.numCards) {
            if (!LessonGrid.doesThumbExist(vo.lessonId, vo.rowIndex, loadCount)) {
                LessonGridCardSnapper.Request request = new LessonGridCardSnapper.Request(
                        vo.lessonId, false, vo.rowIndex, loadCount, false);
                Global.get().bus().post(request);
                loadNext();
            } else {
                pendingCard = cards.get(loadCount);

                String path = LessonGrid.getThumbPath(vo.lessonId, vo.rowIndex, loadCount);
                final List<LessonGridCard> loadCards = cards;
                new BitmapWorkerTask(path, new OnResultListener() {
                    @Override
                    public void onResult(Object o) {
                        // Drops the results of a load begun before populate() replaced the card
                        // list.
                        if (loadCards == cards) {
                            onLoadResult.onResult(o);
                        }
                    }
                }).execute();
            }

        }
    }

    /**
     * A null result leaves the card without an image, but the chain still continues; a null
     * pendingCard means the row was rebuilt, so the chain stops.
     */
    private OnResultListener onLoadResult = new OnResultListener() {
        @Override
        public void onResult(Object o) {
            if (pendingCard != null) {
                if (o != null) {
                    if (o instanceof Bitmap) {
                        pendingCard.setImageBitmap((Bitmap)o);
                        pendingCard = null;
                    }
                }
                loadNext();
            } else {
                L.i("pendingCard is null; instance got re-populated?");
            }
        }
    };

    /**
     * Decodes on a background thread and reports on the main thread; being static, its only link
     * to the row is the listener.
     */
    private static class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
        private String path;
        private OnResultListener listener;

        public BitmapWorkerTask(String path, OnResultListener listener) {
            this.path = path;
            this.listener = listener;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            return BitmapFactory.decodeFile(path);
        }

        @Override
        protected void onPostExecute(Bitmap b) {
            listener.onResult(b);
        }
    }

    public List<LessonGridCard> cards() {
        return cards;
    }

    /**
     * Ignored during grid transitions. Cards of progress type 0 or 1 scroll into focus and post a
     * click event, while type 2 cards only bounce.
     */
    private View.OnClickListener onCardClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!(view instanceof LessonGridCard)) {
                return;
            }

            LessonGridCard c = (LessonGridCard)view;
            if (LessonGrid.isTransitioning()) {
                L.v("no");
            } else if (c.progressType() < 2) {
                int index = cards.indexOf(c);

                setCardIndexAnimated(index, Constants.baseDuration);
                Global.get().bus().post(
                        new LessonGridCardClickEvent(vo.rowIndex, index, 0));
            } else {
                doDisabledCardAnim(c);
            }

        }
    };

    /**
     * Every event through the row is handled here first; returning true once DRAGGING takes the
     * rest of the gesture away from the card being touched.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        handleTouchEvent(event);
        handledTouchEventFlag = true;
        return dragState == DragState.DRAGGING;
    }

    /**
     * Always reports the event as consumed, so the row keeps receiving the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handle = handledTouchEventFlag;
        handledTouchEventFlag = false;
        if (handle) {
            return true;
        }

        return handleTouchEvent(event);
    }

    private boolean handleTouchEvent(MotionEvent event) {
        if (dragState != null) {
            if (LessonGrid.isTransitioning()) {
                L.v("no");
            } else {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        handleTouchDown(event);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        handleTouchUp();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        handleTouchMove(event);
                        break;
                }
            }
        }
        return true;
    }

    private void handleTouchDown(MotionEvent event) {
        startDragRawPos = new PointF(event.getRawX(), event.getRawY());
        dragStartValue = vo.cardScalar;
        dragState = DragState.NEAR_START;
        draggingInstance = this;
    }

    private void handleTouchMove(MotionEvent event) {
        if (dragState == null || startDragRawPos == null) {
            return;
        }
        float dx = event.getRawX() - startDragRawPos.x;
        float dy = event.getRawY() - startDragRawPos.y;
        switch (dragState) {
            case NEAR_START:
                // Movement must exceed twice the drag threshold. The running snap animation is
                // cancelled and dragStartValue is re-read, because that animation may have moved
                // cardScalar.
                if (MathUtil.getLength(dx, dy) > (Env.dragThreshold() * 2)) {
                    dragState = DragState.DRAGGING;
                    // measure the drag from where it crossed the threshold
                    startDragRawPos.x = event.getRawX();
                    startDragRawPos.y = event.getRawY();
                    if (currentAnim != null) {
                        currentAnim.cancel();
                    }
                    dragStartValue = vo.cardScalar;
                    Global.get().bus().post(
                            new LessonGridRowTouchEvent(LessonGridRowTouchEvent.Type.DRAG_START));
                }
                break;

            case DRAGGING:
                // One card width of travel moves the focus one card, with a leftward drag
                // increasing it: width 200 and 300 px left from 1.0 gives 2.5, clamped to
                // 0..cards.size()-1.
                float offsetDx = -dx / LessonCardMetrics.gridCardWidth();
                float val = offsetDx + dragStartValue;
                vo.cardScalar = MathUtil.clamp(val, 0, cards.size() - 1);
                size();
                break;
        }
    }

    private void handleTouchUp() {
        draggingInstance = null;
        if (dragState == null) {
            return;
        }
        switch (dragState) {
            case DRAGGING:
                // Snaps to the nearest card (2.5 to 3, 2.4 to 2) in half the base duration; a
                // release that never reached DRAGGING does nothing here.
                int snapIndex = Math.round(vo.cardScalar);
                setCardIndexAnimated(snapIndex, (int)(0.5 * Constants.baseDuration));
                Global.get().bus()
                        .post(new LessonGridRowTouchEvent(LessonGridRowTouchEvent.Type.DRAG_END));
                break;

        }
    }

    /**
     * IGNORE_REST stops the rest of this gesture from moving the row, which snaps to its nearest
     * card.
     */
    public void onRecyclerViewScrollStart() {
        dragState = DragState.IGNORE_REST;
        int snapIndex = Math.round(vo.cardScalar);
        setCardIndexAnimated(snapIndex, Constants.baseDuration);

        draggingInstance = null;
    }

    /**
     * Cancels any previous animation first so only one drives cardScalar; size() runs on each
     * frame.
     */
    public void setCardIndexAnimated(float index, int duration) {
        if (currentAnim != null) {
            currentAnim.cancel();
        }
        ValueAnimator a = ValueAnimator.ofFloat(vo.cardScalar, index);
        a.setDuration(duration);
        a.setInterpolator(Terps.decelerate());
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                vo.cardScalar = (Float)animator.getAnimatedValue();
                size();
            }
        });
        a.start();
        currentAnim = a;
    }

    /**
     * Each card's x is interpolated between the two table entries around its distance from
     * cardScalar and mirrored left for negative distances, and its scale drops 5% per card. For
     * example, with cardScalar 1.5, card 2 is at distance 0.5, halfway between offsets 0 and 1,
     * with scale 0.975.
     */
    private void size() {
        if (cards == null) {
            return;
        }
        if (defaultOffsetX == -1f) {
            return;
        }
        for (int i = 0; i < cards.size(); i++) {
            LessonGridCard card = cards.get(i);
            float offsetVal = i - vo.cardScalar;
            boolean isLeft = offsetVal < 0;
            float absVal = Math.abs(offsetVal);
            float adjustVal = (isLeft ? -1 : 1);

            int start = (int)Math.floor(absVal);
            int end = (int)Math.ceil(absVal);
            float t = absVal - start;
            float x = adjustVal * MathUtil.lerp(t, offsets.get(start).floatValue(),
                    offsets.get(end).floatValue())
                    + defaultOffsetX;
            float s = 1f - absVal * 0.05f;
            card.setX(x);
            card.setScaleX(s);
            card.setScaleY(s);

        }
    }

    /**
     * Bounces a locked card to 1.15 and back with an overshoot. Clipping is turned off on the row
     * and its parent so the enlarged card can draw past their bounds, and turned back on when the
     * set ends.
     */
    private void doDisabledCardAnim(LessonGridCard c) {
        setClipChildren(false);
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup)getParent()).setClipChildren(false);
        }
        c.bringToFront();

        float s = 1.15f;
        AnimatorSet a = AnimUtil.animateScale(c, 1, s, (int)(0.4 * Constants.baseDuration), 0,
                Terps.accelerate(), true);
        AnimatorSet b = AnimUtil.animateScale(c, s, 1, (int)(0.6 * Constants.baseDuration), 0,
                Terps.overshoot(), true);
        AnimatorSet full = new AnimatorSet();
        full.playSequentially(a, b);
        full.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                setClipChildren(true);
                if (getParent() != null && getParent() instanceof ViewGroup) {
                    ((ViewGroup)getParent()).setClipChildren(true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        full.start();
    }

}
