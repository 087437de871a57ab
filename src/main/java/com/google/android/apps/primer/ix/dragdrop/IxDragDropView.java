/*
 * Runs a sorting interaction in which cards, one per piece of the current interaction value
 * object, start in a main stack and are moved into a left or right bucket by dragging or by
 * tapping a bucket's hit area. onFinishInflate builds the cards and the three bucket lists.
 * onActivityLaidOut then measures the bucket positions, which must happen before any drag or tap,
 * because updateCards and the release handler both read bucketPositions. updateCards is the one
 * place that rebuilds the bucket lists from the holder's child order and animates every card to
 * its slot, elevation and scale. When the main stack empties, the left and right piece indices are
 * posted on the event bus as the answer.
 */
package com.google.android.apps.primer.ix.dragdrop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.ix.IxView;
import com.google.android.apps.primer.ix.IxViewCompleteEvent;
import com.google.android.apps.primer.ix.vos.IxDragDropPieceVo;
import com.google.android.apps.primer.ix.vos.IxDragDropVo;
import com.google.android.apps.primer.ix.vos.answer.LeftRightAnswerVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.MathUtil;
import com.google.android.apps.primer.util.general.Terps;
import com.google.common.collect.Lists;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IxDragDropView extends IxView {

    /**
     * Elevation gap between neighbouring cards in a stack, so a stack of n cards spans elevations
     * from 2n at the top down to 2 at the bottom.
     */
    public static final int CARD_ELEVATION_STEP = 2;
    private static final int SNAP_DURATION = (int) (Constants.baseDuration * .66f);

    /**
     * Top-left target for each bucket, offset by the stacks holder's position; null until
     * onActivityLaidOut fills it.
     */
    private Map<IxDragDropBucket, PointF> bucketPositions;
    /**
     * Unscaled card height, the base for the per-depth shrink in updateCards.
     */
    private float defaultCardHeight;
    private FrameLayout cardsHolder;
    private View mainStackBg;
    private TextView leftStackLabel;
    private TextView rightStackLabel;
    /**
     * Index 0 is the topmost card of each stack; updateCards clears and refills these lists from
     * the holder's children, so edits here only last until the next updateCards.
     */
    private Map<IxDragDropBucket, List<IxDragDropCard>> buckets;
    private View leftBucketHit;
    private View rightBucketHit;
    private ImageView leftBucketBg;
    private ImageView rightBucketBg;
    private IxDragDropVo dragDropVo;
    /**
     * Tap alternative to dragging that always moves the top card of the main stack.
     */
    private final View.OnClickListener onBucketHitClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Taps are ignored while a snap or relayout animation is running, so moves cannot
            // overlap.
            if (AnimUtil.isRunning(currentAnim)) return;
            // take topmost card from main bucket and move to left/right
            List<IxDragDropCard> mainPieces = buckets.get(IxDragDropBucket.MAIN);
            if (mainPieces.isEmpty()) return;
            // Index 0 is the top card, because updateCards inserts each later child at the front.
            IxDragDropCard card = mainPieces.get(0);
            IxDragDropBucket bucket = view == leftBucketHit ?
                    IxDragDropBucket.LEFT : IxDragDropBucket.RIGHT;
            snapCardToBucket(card, bucket);
        }
    };

    public IxDragDropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Accepts a drop on the piece's target bucket: the card is committed, re-laid out and
     * announced. If that empties the main stack, the answer is posted only after a pause as long
     * as the full tint flash.
     */
    private void doCorrectSequence(final IxDragDropCard card, IxDragDropBucket bucket) {
        // disallow further input
        for (int i = 0; i < cardsHolder.getChildCount(); i++) {
            ((IxDragDropCard) cardsHolder.getChildAt(i)).setDraggable(false);
        }

        // Must precede updateCards, which sorts cards into lists by their bucket().
        card.setBucket(bucket);
        updateCards(SNAP_DURATION);

        card.flashTinter(true);

        String announce = bucket == IxDragDropBucket.LEFT ? dragDropVo.leftText() :
                dragDropVo.rightText();
        announce += ". ";
        announce += Lang.getString(R.string.generic_correct);
        ViewUtil.announce(this, announce);

        List<IxDragDropCard> mainPieces = buckets.get(IxDragDropBucket.MAIN);
        if (mainPieces.isEmpty()) {
            ValueAnimator dummyAnim = ValueAnimator.ofFloat(0, 1).setDuration(IxDragDropCard.TINT_FLASH_FULL_DURATION);
            dummyAnim.start();
            dummyAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    sendFinishedEvent();
                }
            });
        }

    }

    /**
     * Handles a drop on a wrong bucket. The card is animated onto the bucket it was dropped on
     * without changing its bucket() and flashes the negative tint, and then
     * doIncorrectSequenceContinued sends it back.
     */
    private void doIncorrectSequence(final IxDragDropCard card,
                                     final IxDragDropBucket inBucket) {
        // disallow further input
        for (int i = 0; i < cardsHolder.getChildCount(); i++) {
            ((IxDragDropCard) cardsHolder.getChildAt(i)).setDraggable(false);
        }

        // snap to the bucket it was dropped on
        float dstX = bucketPositions.get(inBucket).x;
        float dstY = bucketPositions.get(inBucket).y;
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(card, "x", card.getX(), dstX)
                .setDuration(SNAP_DURATION);
        xAnim.setInterpolator(Terps.overshoot());
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(card, "y", card.getY(), dstY)
                .setDuration(SNAP_DURATION);
        yAnim.setInterpolator(Terps.overshoot());
        // Scale returns to 1, undoing the 1.15 enlargement applied on press.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(card, "scaleX", card.getScaleX(), 1f)
                .setDuration(SNAP_DURATION);
        scaleXAnim.setInterpolator(Terps.overshoot());
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(card, "scaleY", card.getScaleY(), 1f)
                .setDuration(SNAP_DURATION);
        scaleYAnim.setInterpolator(Terps.overshoot());

        final AnimatorSet result = new AnimatorSet();
        result.playTogether(xAnim, yAnim, scaleXAnim, scaleYAnim);
        result.start();
        result.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                doIncorrectSequenceContinued();
            }
        });
        // Stored so onBucketHitClick ignores taps until the snap finishes.
        currentAnim = result;

        card.flashTinter(false);

        String announce = inBucket == IxDragDropBucket.LEFT ? dragDropVo.leftText() :
                dragDropVo.rightText();
        announce += ". ";
        announce += Lang.getString(R.string.generic_incorrect);
        ViewUtil.announce(this, announce);
    }

    /**
     * Waits twice the tint fade-in duration before the return move; storing the dummy in
     * currentAnim keeps taps blocked during the pause.
     */
    private void doIncorrectSequenceContinued() {
        ValueAnimator dummyAnim = ValueAnimator.ofFloat(0, 1).setDuration(
                IxDragDropCard.TINT_FADEIN_DURATION + IxDragDropCard.TINT_FADEIN_DURATION);
        dummyAnim.start();
        dummyAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The card's bucket was never changed, so this moves it back to the stack it came
                // from.
                updateCards((int) (SNAP_DURATION * 1.5f));
            }
        });
        currentAnim = dummyAnim;
    }

    /**
     * Builds the answer from each card's piece index, assigned in onFinishInflate from the value
     * object's piece order. Each side is listed in stack order, topmost first, and posted as an
     * IxViewCompleteEvent on the global bus.
     */
    private void sendFinishedEvent() {
        List<IxDragDropCard> leftCards = buckets.get(IxDragDropBucket.LEFT);
        List<Integer> leftIndices = new ArrayList<>();
        for (IxDragDropCard card : leftCards) {
            leftIndices.add(card.vo().index());
        }

        List<IxDragDropCard> rightCards = buckets.get(IxDragDropBucket.RIGHT);
        List<Integer> rightIndices = new ArrayList<>();
        for (IxDragDropCard card : rightCards) {
            rightIndices.add(card.vo().index());
        }

        LeftRightAnswerVo answer = new LeftRightAnswerVo();
        answer.leftIndices = leftIndices;
        answer.rightIndices = rightIndices;

        Global.get().bus().post(new IxViewCompleteEvent(answer));
    }

    /**
     * Re-adding the card makes it the last child of the holder, so it draws above the others and
     * updateCards treats it as index 0, the top of its new bucket.
     */
    private void snapCardToBucket(IxDragDropCard card, IxDragDropBucket bucket) {
        // force card to be last view in holder so it draws on top of everything
        ViewUtil.removeView(card);
        cardsHolder.addView(card);

        // FREE accepts any bucket; every other mode compares the drop with the piece's target
        // bucket.
        switch (dragDropVo.mode()) {
            case FREE: {
                String announce = bucket == IxDragDropBucket.LEFT ?
                        dragDropVo.leftText() : dragDropVo.rightText();
                ViewUtil.announce(this, announce);

                card.setBucket(bucket);
                updateCards(SNAP_DURATION);

                // if all done...
                List<IxDragDropCard> mainPieces = buckets.get(IxDragDropBucket.MAIN);
                if (mainPieces.isEmpty()) {
                    // The 1.5x snap delay lets the last card settle before the answer is posted.
                    AnimUtil.animateDummy((int) (SNAP_DURATION * 1.5f),
                            new OnCompleteListener() {
                                @Override
                                public void onComplete() {
                                    sendFinishedEvent();
                                }
                            });
                }
                break;
            }
            default: {
                IxDragDropBucket correctBucket = card.vo().targetBucket();
                boolean isCorrect = bucket == correctBucket;

                if (isCorrect) {
                    doCorrectSequence(card, bucket);
                }
                else {
                    doIncorrectSequence(card, bucket);
                }
                break;
            }
        }

    }

    /**
     * The screen reader order puts the top card right after the subcaption, or after the title
     * when the subcaption is empty, and then chains the card and the left bucket hit area.
     */
    private void updateAccessibilityTraversal(View topCard) {
        int firstChildId;
        if (subcaption.getText().length() > 0) {
            firstChildId = R.id.subcaption;
        }
        else {
            firstChildId = R.id.title;
        }
        ViewUtil.setTraversalAfter(topCard, firstChildId);

        View[] nodes = new View[] {
                topCard,
                leftBucketHit,
        };
        ViewUtil.setTraversalAfter(nodes);
    }

    /**
     * First rebuilds the bucket lists from child order, giving later children lower indices. For
     * example, children c0, c1, c2 all in MAIN give the list c2, c1, c0, so c2 gets bucketIndex 0
     * and elevation 6 while c0 gets 2. Then every card is animated to its bucket position, fanned
     * by depth, and only the top card of each stack is left draggable.
     */
    private void updateCards(int animDuration) {
        for (IxDragDropBucket bucket : buckets.keySet()) {
            buckets.get(bucket).clear();
        }
        for (int keyIndex = 0; keyIndex < cardsHolder.getChildCount(); keyIndex++) {
            IxDragDropCard card = (IxDragDropCard) cardsHolder.getChildAt(keyIndex);
            buckets.get(card.bucket()).add(0, card);
        }

        for (IxDragDropBucket bucket : buckets.keySet()) {
            List<IxDragDropCard> cards = buckets.get(bucket);
            // The top card gets the stack's maximum elevation, and each card below it is one step
            // lower.
            int maxElevation = cards.size() * CARD_ELEVATION_STEP;
            for (int i = 0; i < cards.size(); i++) {
                IxDragDropCard card = cards.get(i);
                card.setBucketIndex(i);
                card.setMaxCardElevation(maxElevation);
                card.setCardElevation(maxElevation - (i * CARD_ELEVATION_STEP));
            }
        }

        Collection<Animator> animQueue = new ArrayList();
        for (int i = 0; i < cardsHolder.getChildCount(); i++) {
            IxDragDropCard card = (IxDragDropCard) cardsHolder.getChildAt(i);

            // Deeper cards shrink by 6dp of height per level; with a 300px card and 6dp at 18px,
            // bucketIndex 2 gives (300 - 36) / 300 = 0.88. Side stacks multiply by 0.88 again.
            float scale = (defaultCardHeight - (card.bucketIndex() * Env.dpToPx(6)))
                    / defaultCardHeight;
            if ((card.bucket() == IxDragDropBucket.LEFT) ||
                    (card.bucket() == IxDragDropBucket.RIGHT)) {
                scale *= .88f;
            }

            float dstX = bucketPositions.get(card.bucket()).x;
            float dstY = bucketPositions.get(card.bucket()).y;
            // The main stack fans out 6dp per level and the side stacks 2dp, applied downward from
            // the bucket's top-left.
            float yStep = card.bucket() == IxDragDropBucket.MAIN ? 6 : 2;
            dstY += card.bucketIndex() * Env.dpToPx(yStep);

            Collection<Animator> subqueue = new ArrayList<>();

            // Only properties that differ are animated, so a card already in place gets an empty
            // set; a duration of 0, as on first layout, places cards without visible motion.
            if (dstX != card.getX()) {
                ObjectAnimator xAnim = ObjectAnimator.ofFloat(card, "x", card.getX(), dstX).setDuration(animDuration);
                xAnim.setInterpolator(Terps.overshoot());
                subqueue.add(xAnim);
            }

            if (dstY != card.getY()) {
                ObjectAnimator yAnim = ObjectAnimator.ofFloat(card, "y", card.getY(), dstY).setDuration(animDuration);
                yAnim.setInterpolator(Terps.overshoot());
                subqueue.add(yAnim);
            }

            if (scale != card.getScaleX()) {
                ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(card, "scaleX", card.getScaleX(), scale)
                        .setDuration(animDuration);
                scaleXAnim.setInterpolator(Terps.overshoot());
                subqueue.add(scaleXAnim);

                ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(card, "scaleY", card.getScaleY(), scale)
                        .setDuration(animDuration);
                scaleYAnim.setInterpolator(Terps.overshoot());
                subqueue.add(scaleYAnim);
            }

            AnimatorSet subset = new AnimatorSet();
            subset.playTogether(subqueue);
            animQueue.add(subset);

            // we only allow top-most card to be dragged, all others are locked
            boolean draggable = card.bucketIndex() == 0;
            card.setDraggable(draggable);
        }

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animQueue);
        set.start();
        // Stored so taps wait until every card has settled.
        currentAnim = set;

        // All cards are hidden from accessibility first; when the main stack is empty, no card is
        // exposed again.
        for (int i=0; i<cardsHolder.getChildCount(); i++) {
            ViewCompat.setImportantForAccessibility(cardsHolder.getChildAt(i),
                    ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }

        // only the top card of the main stack is exposed to accessibility
        List<IxDragDropCard> mainCards = buckets.get(IxDragDropBucket.MAIN);
        View topCard = mainCards.isEmpty() ? null : mainCards.get(0);
        if (topCard != null) {
            ViewCompat.setImportantForAccessibility(topCard,
                    ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
            updateAccessibilityTraversal(topCard);
        }
    }

    /**
     * Fades the whole view in, then returns every card to the main stack and relays it out at
     * double snap duration, so a replay starts from a full stack. The returned animator is the
     * fade, not the regathering.
     */
    @Override
    protected Animator animateInAndReplay() {
        animateIn();
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "alpha", 0, 1)
                .setDuration(Constants.baseDuration);
        anim.setInterpolator(Terps.accelerate());
        anim.start();
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // move all cards back to main so they can all animate
                for (int i = 0; i < cardsHolder.getChildCount(); i++) {
                    IxDragDropCard card = (IxDragDropCard) cardsHolder.getChildAt(i);
                    card.setBucket(IxDragDropBucket.MAIN);
                }
                updateCards(SNAP_DURATION + SNAP_DURATION);
            }
        });

        currentAnim = anim;
        return currentAnim;
    }

    @Override
    public void kill() {
        super.kill();
    }

    /**
     * Relies on measured positions, so it must run after layout. Both hit areas take the left
     * label's width and span from their label's top to their bucket background's bottom. They are
     * placed at the label's position offset by the stacks holder.
     */
    @Override
    public void onActivityLaidOut() {
        View holder = findViewById(R.id.stacks_holder);
        int width = leftStackLabel.getWidth();
        int height = leftBucketBg.getBottom() - leftStackLabel.getTop();
        ViewUtil.setDimensions(leftBucketHit, width, height);
        height = rightBucketBg.getBottom() - rightStackLabel.getTop();
        ViewUtil.setDimensions(rightBucketHit, width, height);

        leftBucketHit.setX(holder.getX() + leftStackLabel.getX());
        leftBucketHit.setY(holder.getY() + leftStackLabel.getY());
        rightBucketHit.setX(holder.getX() + rightStackLabel.getX());
        rightBucketHit.setY(holder.getY() + rightStackLabel.getY());

        // Bucket targets are pulled up and left by 2dp so a card's shadow lines up with the bucket
        // background.
        float shadowOffsetAmount = Env.dpToPx(2);

        bucketPositions = new HashMap();

        PointF pos = new PointF((int) mainStackBg.getX() - shadowOffsetAmount,
                (int) mainStackBg.getY() - shadowOffsetAmount);
        pos.x += holder.getX();
        pos.y += holder.getY();
        bucketPositions.put(IxDragDropBucket.MAIN, pos);

        pos = new PointF((int) leftBucketBg.getX() - shadowOffsetAmount,
                (int) leftBucketBg.getY() - shadowOffsetAmount);
        pos.x += holder.getX();
        pos.y += holder.getY();
        bucketPositions.put(IxDragDropBucket.LEFT, pos);

        pos = new PointF((int) rightBucketBg.getX() - shadowOffsetAmount,
                (int) rightBucketBg.getY() - shadowOffsetAmount);
        pos.x += holder.getX();
        pos.y += holder.getY();
        bucketPositions.put(IxDragDropBucket.RIGHT, pos);

        // Taken from the first card, as the unscaled reference for depth scaling.
        defaultCardHeight = cardsHolder.getChildAt(0).getHeight();

        for (int i=0; i<cardsHolder.getChildCount(); i++) {
            View child = cardsHolder.getChildAt(i);
            // Centre pivots make scaling shrink a card around its middle rather than toward its
            // top-left corner.
            child.setPivotX(child.getWidth() * .5f);
            child.setPivotY(child.getHeight() * .5f);
        }
        // A duration of 0 places every card in the main stack at once and sets the initial
        // elevations and draggable flags.
        updateCards(0);

        leftBucketHit.setOnClickListener(onBucketHitClick);
        rightBucketHit.setOnClickListener(onBucketHitClick);

        // do autoshrink on next frame
        post(new Runnable() {
            @Override
            public void run() {
                for (int i=0; i<cardsHolder.getChildCount(); i++) {
                    IxDragDropCard child = (IxDragDropCard) cardsHolder.getChildAt(i);
                    child.doAutoshrink();
                }
            }
        });
    }

    /**
     * Skipped in the layout editor, where no current interaction value object exists. Pieces are
     * numbered by position so the answer indices match the value object's order, and each card
     * starts in the main bucket.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) return;

        dragDropVo = (IxDragDropVo) Global.get().currentIxVo();
        for (int i = 0; i < dragDropVo.pieces().size(); i++) {
            dragDropVo.pieces().get(i).setIndex(i);
        }
        buckets = new HashMap<>();
        buckets.put(IxDragDropBucket.MAIN, new ArrayList<IxDragDropCard>());
        buckets.put(IxDragDropBucket.LEFT, new ArrayList<IxDragDropCard>());
        buckets.put(IxDragDropBucket.RIGHT, new ArrayList<IxDragDropCard>());

        mainStackBg = findViewById(R.id.main_stack_bg);
        leftBucketBg = (ImageView) findViewById(R.id.left_stack_bg);
        rightBucketBg = (ImageView) findViewById(R.id.right_stack_bg);

        leftStackLabel = (TextView) findViewById(R.id.left_stack_label);
        leftStackLabel.setText(dragDropVo.leftText());
        rightStackLabel = (TextView) findViewById(R.id.right_stack_label);
        rightStackLabel.setText(dragDropVo.rightText());
        leftBucketHit = findViewById(R.id.left_stack_hit);
        leftBucketHit.setContentDescription(dragDropVo.leftText());
        rightBucketHit = findViewById(R.id.right_stack_hit);
        rightBucketHit.setContentDescription(dragDropVo.rightText());

        cardsHolder = (FrameLayout) findViewById(R.id.cards_holder);
        // Reversed so the first piece becomes the last child, which updateCards places on top of
        // the main stack.
        for (IxDragDropPieceVo vo : Lists.reverse(dragDropVo.pieces())) {
            IxDragDropCard card = (IxDragDropCard)
                    ViewUtil.inflateAndAdd(cardsHolder, R.layout.ix_dragdrop_card);
            card.setVo(vo);
            card.setBucket(IxDragDropBucket.MAIN);
            card.setId(View.generateViewId());
        }
    }

    /**
     * Lifts the pressed card above every stack, since twice the total card count is at least any
     * stack's top elevation. It then grows the card to 1.15x over half the base duration. This set
     * is not stored in currentAnim, so it does not block taps.
     */
    @Subscribe
    public void onIxDragDropCardPressEvent(IxDragDropCardPressEvent event) {
        final IxDragDropCard card = (IxDragDropCard) event.view;

        // make card really tall
        card.setCardElevation(CARD_ELEVATION_STEP * cardsHolder.getChildCount());
        double p = Constants.baseDuration;
        p *= .5;
        final ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(card,
                "scaleX", card.getScaleX(), 1.15f).setDuration((int) p);
        scaleXAnimator.setInterpolator(Terps.overshoot());
        final ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(card,
                "scaleY", card.getScaleY(), 1.15f).setDuration((int) p);
        scaleYAnimator.setInterpolator(Terps.overshoot());

        final AnimatorSet set = new AnimatorSet();
        set.play(scaleXAnimator).with(scaleYAnimator);
        set.start();
    }

    /**
     * Picks the nearest bucket by the distance from the card's top-left to each bucket position.
     * Ties go to a side bucket rather than the main one, and to the left rather than the right. In
     * CORRECT_INCORRECT mode, a card already placed in a side bucket is only sent back to its
     * slot.
     */
    @Subscribe
    public void onIxDragDropCardReleaseEvent(IxDragDropCardReleaseEvent event) {
        IxDragDropCard card = (IxDragDropCard) event.view;

        if ((card.bucket() != IxDragDropBucket.MAIN) &&
                (dragDropVo.mode() == IxDragDropMode.CORRECT_INCORRECT)) {
            // card is snapped to an existing bucket, so don't allow movement
            updateCards((int) (SNAP_DURATION * 1.5f));
            return;
        }

        // Coordinates are truncated to whole pixels, the same way the bucket positions are built.
        PointF pos = new PointF((int) card.getX(), (int) card.getY());
        float dstMain = MathUtil.getLength(
                pos,
                bucketPositions.get(IxDragDropBucket.MAIN));
        float dstLeft = MathUtil.getLength(
                pos,
                bucketPositions.get(IxDragDropBucket.LEFT));
        float dstRight = MathUtil.getLength(
                pos,
                bucketPositions.get(IxDragDropBucket.RIGHT));

        IxDragDropBucket dstBucket = IxDragDropBucket.MAIN;
        if ((dstLeft <= dstMain) &&
                (dstLeft <= dstRight)) {
            dstBucket = IxDragDropBucket.LEFT;
        }
        else if ((dstRight <= dstMain) &&
                (dstRight <= dstLeft)) {
            dstBucket = IxDragDropBucket.RIGHT;
        }

        // A drop on the card's own bucket only re-lays out the stacks, which returns the card to
        // its slot.
        if (card.bucket() == dstBucket) {
            updateCards((int) (SNAP_DURATION * 1.5f));
        } else {
            snapCardToBucket(card, dstBucket);
        }

    }

}
