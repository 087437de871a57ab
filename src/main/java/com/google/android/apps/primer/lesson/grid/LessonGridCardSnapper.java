/*
 * Renders lesson cards off-screen at a quarter of their unscaled size and saves each as a
 * thumbnail, serving requests that arrive over the event bus. Requests for this lesson id and
 * instance kind either join a queue, which start() orders by distance from a row and then drains
 * one at a time, or, with doNow, run at once when nothing is in flight. Each request passes
 * through prepareCard, waitThenCapture and captureAndFinish, which saves the holder's drawing
 * cache to the thumbnail path and, for queued requests, posts a SnapEvent. kill() unregisters and
 * tears down, after which each step returns early.
 */
package com.google.android.apps.primer.lesson.grid;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.base.OnResultListener;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.LessonCardMetrics;
import com.google.android.apps.primer.lesson.card.LessonCard;
import com.google.android.apps.primer.lesson.card.NewLessonCoverCard;
import com.google.android.apps.primer.lesson.vos.BundleVo;
import com.google.android.apps.primer.lesson.vos.LessonCardVo;
import com.google.android.apps.primer.lesson.vos.LessonStackVo;
import com.google.android.apps.primer.lesson.vos.LessonVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.AssetUtil;
import com.google.android.apps.primer.util.FileUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.L;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LessonGridCardSnapper {

    private List<Request> queue = new ArrayList<Request>();
    /**
     * The one request being rendered; while it is set, doNextCard waits and doNow requests are
     * dropped.
     */
    private Request currentRequest;
    private Animator currentAnim;
    private LessonCard card;
    private boolean isLessonInstance;
    private LessonVo lessonVo;
    private BundleVo bundleVo;
    private FrameLayout holder;
    /**
     * Set only by kill(); async callbacks check it because they can still fire after teardown.
     */
    private boolean isKilled;
    /**
     * Null when no colorway color matches, which leaves cards with their own background.
     */
    private Bitmap cardBgBitmap;
    private float targetScale;
    /**
     * Queued requests wait until start() sets this; doNow requests skip the check.
     */
    private boolean canStart;
    private long queueStartTime;

    public LessonGridCardSnapper(boolean isLessonInstance, ViewGroup root,
            LessonVo lessonVo, BundleVo bundleVo) {
        canStart = false;
        Global.get().bus().register(this);
        this.isLessonInstance = isLessonInstance;
        this.lessonVo = lessonVo;
        this.bundleVo = bundleVo;

        // One snapshot directory per lesson id, created before any capture.
        String dirPath = Env.lessonCardSnapshotsPath() + "/" + lessonVo.properties().id();
        new File(dirPath).mkdirs();
        targetScale = 0.25f;
        int targetW = Math.round(LessonCardMetrics.unscaledCardFullWidth()
                * targetScale);
        int targetH = Math.round(LessonCardMetrics.unscaledCardFullHeight()
                * targetScale);
        holder = new FrameLayout(root.getContext());
        // Layout params are read after addView, which supplies them; a new FrameLayout has none
        // before that.
        root.addView(holder);
        holder.getLayoutParams().width = targetW;
        holder.getLayoutParams().height = targetH;

        // The background is chosen by an exact match of the colorway's primary color against four
        // color resources; 0 means no match.
        int bgId = 0;
        if (Global.get().currentColorway().primary == root.getResources().getColor(
                R.color.forest)) {
            bgId = R.drawable.lessoncard_bg_small_green;
        } else if (Global.get().currentColorway().primary == root.getResources().getColor(
                R.color.lime)) {
            bgId = R.drawable.lessoncard_bg_small_lime;
        } else if (Global.get().currentColorway().primary == root.getResources().getColor(
                R.color.blue)) {
            bgId = R.drawable.lessoncard_bg_small_blue;
        } else if (Global.get().currentColorway().primary == root.getResources().getColor(
                R.color.teal)) {
            bgId = R.drawable.lessoncard_bg_small_teal;
        }
        else {
            L.w("no match for solid colored background bitmap "
                    + Global.get().currentColorway().primary);
        }
        if (bgId != 0) {
            cardBgBitmap = BitmapFactory.decodeResource(root.getResources(), bgId);
        }

    }

    /**
     * Works in any state: it resets the static no-cache flag that prepareCard may have left on,
     * stops bus delivery, and disposes of the queue, holder and card.
     */
    public void kill() {
        AssetUtil.LoadAndApplyAssetTask.dontCacheOverride = false;
        isKilled = true;
        canStart = false;
        lessonVo = null;
        Global.get().bus().unregister(this);
        AnimUtil.kill(currentAnim);

        if (queue != null) {
            queue.clear();
            queue = null;
        }

        if (currentRequest != null) {
            currentRequest = null;
        }

        if (holder != null) {
            holder.setDrawingCacheEnabled(false);
            holder.removeAllViews();
            ViewUtil.removeView(holder);
            holder = null;
        }

        if (card != null) {
            card.setDrawingCacheEnabled(false);
            card.setOnReadyListener(null);
            card.kill();
            card = null;
        }
    }

    /**
     * Queued requests go through add(); a doNow request bypasses the queue and canStart, but is
     * dropped while another request is in flight.
     */
    @Subscribe
    public void onSnapshotRequest(Request r) {
        if (lessonVo.properties().id().equals(r.lessonId)
                && isLessonInstance == r.isForLessonInstance) {
            if (!r.doNow) {
                add(r);
            } else {
                if (currentRequest != null) {
                    L.i("queue is in progress; ignoring");
                } else {
                    currentRequest = r;
                    prepareCard();
                }
            }
        }
    }

    /**
     * Iterates backwards so removals don't shift entries not yet visited; the in-flight request is
     * left alone.
     */
    @Subscribe
    public void onRemoveOrphanRequests(LessonGridAdapter.RemoveOrphanRequestsEvent event) {
        for (int i = queue.size() - 1; i >= 0; i--) {
            Request r = queue.get(i);
            if (event.rowIndex == r.stackIndex) {
                queue.remove(r);
            }
        }
    }

    /**
     * The sort key is |startRow - stackIndex| * 1000 + cardIndex. With startRow 3, row 3 card 7
     * scores 7, row 2 card 0 scores 1000, and row 5 card 2 scores 2002. Rows equally far on either
     * side interleave by card index, and the ordering holds only for card indices below 1000.
     */
    public void start(final int startRow) {
        canStart = true;

        Collections.sort(queue, new Comparator<Request>() {
            public int compare(final Request r1, final Request r2) {
                int a = Math.abs(startRow - r1.stackIndex) * 1000 + r1.cardIndex;
                int b = Math.abs(startRow - r2.stackIndex) * 1000 + r2.cardIndex;
                return a < b
                        ? -1
                        : b < a
                                ? 1
                                : 0;
            }
        });

        doNextCard();
    }

    /**
     * Rejects out-of-range indices and duplicates of the in-flight or any queued request, then
     * puts the request at the front of the queue so the newest is served next.
     */
    private void add(Request r) {
        if (r.stackIndex >= lessonVo.stacks().size()) {
            L.e("stackindex out of bounds");
            return;
        }
        LessonStackVo lesson = lessonVo.stacks().get(r.stackIndex);
        if (r.cardIndex >= lesson.cardVos().size()) {
            L.e("cardindex out of bounds");
            return;
        }

        if (currentRequest != null && r.cardIndex == currentRequest.cardIndex
                && r.stackIndex == currentRequest.stackIndex) {
            return;
        }

        for (Request request : queue) {
            if (r.cardIndex == request.cardIndex && r.stackIndex == request.stackIndex) {
                return;
            }
        }

        queue.add(0, r);

        doNextCard();
    }

    /**
     * Re-entered after each capture, so the queue drains strictly one request at a time.
     */
    private void doNextCard() {

        if (isKilled) {
            return;
        }

        if (!canStart) {
            return;
        }

        if (currentRequest != null) {
            return;
        }

        if (queue.size() == 0) {
            // queueStartTime is overwritten on every dequeue, so this logs the time since the last
            // request was taken.
            if (queueStartTime > 0) {
                long elapsed = System.currentTimeMillis() - queueStartTime;
                L.v("elapsed " + elapsed);
            }

        } else {
            queueStartTime = System.currentTimeMillis();

            currentRequest = queue.remove(0);
            prepareCard();
        }
    }

    private void prepareCard() {
        if (isKilled) {
            return;
        }

        // Static flag shared with AssetUtil that is on only while a card is being built and
        // captured; captureAndFinish and kill turn it off.
        AssetUtil.LoadAndApplyAssetTask.dontCacheOverride = true;

        LessonStackVo lesson = lessonVo.stacks().get(currentRequest.stackIndex);
        LessonCardVo cardVo = lesson.cardVos().get(currentRequest.cardIndex);

        card = LessonCard.inflateAddAndPopulate(LessonCard.Mode.LESSON_GRID, cardVo, holder);
        if (card instanceof NewLessonCoverCard) {
            ((NewLessonCoverCard)card).populateHeader(bundleVo);
        }
        card.hideAnyPin();
        // Pivot 0,0 keeps the scaled card at the holder's top-left, and the holder is sized by the
        // same factor.
        card.setPivotX(0);
        card.setPivotY(0);
        card.setScaleX(targetScale);
        card.setScaleY(targetScale);
        if (cardBgBitmap != null) {
            BitmapDrawable d = new BitmapDrawable(card.getResources(), cardBgBitmap);
            ViewUtil.setBackground(card, d);
        }
        // Enabled here and disabled after capture, so holder.getDrawingCache() in captureAndFinish
        // returns the rendered card.
        card.setDrawingCacheEnabled(true);
        holder.setDrawingCacheEnabled(true);
        // INVISIBLE, unlike GONE, still lays the holder out while not showing it.
        holder.setVisibility(View.INVISIBLE);
        if (card.isReady()) {
            waitThenCapture();
        } else {
            // The listener clears itself so the capture starts only once.
            card.setOnReadyListener(new LessonCard.OnReadyListener() {
                public void onReady() {
                    card.setOnReadyListener(null);
                    if (isKilled) {
                        return;
                    }
                    waitThenCapture();
                }
            });
        }
    }

    private void waitThenCapture() {
        if (isKilled) {
            return;
        }
        // Capture waits for a dummy animation of length 1 instead of running inline; keeping it in
        // currentAnim lets kill() stop it.
        currentAnim = AnimUtil.animateDummy(1, new OnCompleteListener() {
            public void onComplete() {
                captureAndFinish();
            }
        });
    }

    /**
     * Saves the thumbnail in the background and posts a SnapEvent only for queued requests. It
     * then disposes of the card and, after another dummy animation, frees the slot for the next
     * request.
     */
    private void captureAndFinish() {
        if (isKilled) {
            return;
        }

        Bitmap cachedBitmap = Bitmap.createBitmap(holder.getDrawingCache());

        AssetUtil.LoadAndApplyAssetTask.dontCacheOverride = false;

        String path = LessonGrid.getThumbPath(lessonVo.properties().id(),
                currentRequest.stackIndex, currentRequest.cardIndex);
        new FileUtil.SaveBitmapTask(cachedBitmap, path, true, new OnResultListener() {
            public void onResult(Object o) {

            }
        }).execute();

        if (!currentRequest.doNow) {
            Global.get().bus().post(new SnapEvent(currentRequest.stackIndex,
                    currentRequest.cardIndex, cachedBitmap));
        }

        holder.setDrawingCacheEnabled(false);
        card.setDrawingCacheEnabled(false);
        holder.removeAllViews();
        card.setOnReadyListener(null);
        card.kill();

        currentAnim = AnimUtil.animateDummy(1, new OnCompleteListener() {
            public void onComplete() {
                // Cleared only here, so add(), doNow requests and doNextCard all see the snapper
                // as busy until teardown is done.
                currentRequest = null;
                doNextCard();
            }
        });

    }

    /**
     * rowIndex carries the request's stackIndex.
     */
    public static class SnapEvent {
        public int rowIndex;
        public int cardIndex;
        public Bitmap bitmap;
        public SnapEvent(int rowIndex, int cardIndex, Bitmap bitmap) {
            this.rowIndex = rowIndex;
            this.cardIndex = cardIndex;
            this.bitmap = bitmap;
        }
    }

    /**
     * Handled only by snappers whose lesson id and isForLessonInstance match; doNow asks for
     * immediate rendering with no SnapEvent.
     */
    public static class Request {
        public String lessonId;
        public boolean isForLessonInstance;
        public int stackIndex;
        public int cardIndex;
        public boolean doNow;

        public Request(String lessonId, boolean isForLessonInstance, int stackIndex,
                int cardIndex, boolean doNow) {
            this.lessonId = lessonId;
            this.isForLessonInstance = isForLessonInstance;
            this.stackIndex = stackIndex;
            this.cardIndex = cardIndex;
            this.doNow = doNow;
        }
    }

}
