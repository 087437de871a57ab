/*
 * Lays out one lesson's cards as a swipeable stack, one stack of the lesson at a time, using two
 * child layers: holder keeps the cards still to read (the top card is its last child) and
 * dismissedHolder keeps the swiped-away cards (its last child is the most recent). Touches on
 * holder go through handleDown, handleMove and handleUp, which either forward a tap to the card,
 * drag and fling the top card away, snap it back, or on a downward pull recall the previous card
 * or stack. Each animation is stored in currentAnim, and isAnimating() blocks new gestures until
 * it ends. Progress is posted on the bus as LessonCardsEvent carrying cursor(), and nearly every
 * path reads lessonVo, so setLessonVo and setUserLessonVo must come before any stack is built.
 */
package com.google.android.apps.primer.lesson;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.LessonCardMetrics;
import com.google.android.apps.primer.core.model.UserLessonVo;
import com.google.android.apps.primer.lesson.card.LessonCard;
import com.google.android.apps.primer.lesson.card.LessonCardProxyTouchCancelEvent;
import com.google.android.apps.primer.lesson.card.LessonCardProxyTouchClickEvent;
import com.google.android.apps.primer.lesson.card.LessonCoverCard;
import com.google.android.apps.primer.lesson.card.LessonIxCard;
import com.google.android.apps.primer.lesson.card.PinButton;
import com.google.android.apps.primer.lesson.card.PinClickedEvent;
import com.google.android.apps.primer.lesson.vos.LessonCardVo;
import com.google.android.apps.primer.lesson.vos.LessonIxCardVo;
import com.google.android.apps.primer.lesson.vos.LessonStackVo;
import com.google.android.apps.primer.lesson.vos.LessonVo;
import com.google.android.apps.primer.lesson.vos.MinicourseVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.MathUtil;
import com.google.android.apps.primer.util.general.Terps;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collection;

public class LessonCards extends FrameLayout {
    /**
     * A long press copies the top card's text and sets didLongPress, which makes handleMove ignore
     * the rest of the gesture and is passed along with the tap event on release.
     */
    private final class LongPressGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            // When nothing is copied because there is no card or no clipboard service,
            // didLongPress stays false and the gesture goes on as a normal tap or drag.
            boolean didCopy = copyTopCardTextToClipboard();
            if (!didCopy) {
                return;
            }
            didLongPress = true;
            Fa.get().send("LessonLongTap","lessonId",lessonVo.properties().id());
            Global.get().bus().post(new CopiedToClipboardEvent());
        }
    }

    private GestureDetector longPressGestureDetector;
    /**
     * Reset on every accepted ACTION_DOWN, so it only describes the current touch sequence.
     */
    private boolean didLongPress;
    /**
     * Children of holder are ordered bottom to top, so index 0 is the last card of the stack;
     * dismissedHolder is shifted right by the display width and kept invisible.
     */
    private FrameLayout holder, dismissedHolder;
    /**
     * Raw screen coordinates of the down point, moved to the threshold-crossing point once drag
     * mode starts.
     */
    private float dragStartRawTouchY;
    private float dragStartRawTouchX;
    /**
     * The card following the finger or being flung; null in recall mode, after a snap-back and
     * after a dismissal finishes.
     */
    private LessonCard dragCard;
    /**
     * Card position at ACTION_DOWN; the card is placed at this position plus the finger's raw
     * offset.
     */
    private float dragStartCardY;
    private float dragStartCardX;
    /**
     * True from ACTION_DOWN until the finger moves past Env.dragThreshold(); while true, a release
     * counts as a tap.
     */
    private boolean isStillNearDown;
    /**
     * Set when the first move past the threshold points downward, meaning the release may recall
     * the previous card.
     */
    private boolean didMoveStartDownward;
    /**
     * Y given to dismissed cards, above the visible area; stays 0 until onLayoutReady sets it.
     */
    private float dismissedY;
    private LessonVo lessonVo;
    private UserLessonVo userLessonVo;
    private MinicourseVo minicourseVo;
    private int currentStackIndex;
    /**
     * The most recently started animator, checked by isAnimating() and by the guards in
     * dismissDragCard and recallLastStack.
     */
    private Animator currentAnim;
    /**
     * When true, every later event of the current touch sequence is dropped until the next
     * ACTION_DOWN re-evaluates it.
     */
    private boolean ignoreSequence;

    public LessonCards(Context context) {
        super(context);
        init();
    }

    public LessonCards(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Returns false when holder is empty or the clipboard service is unavailable, and true once
     * the top card's text is on the primary clip.
     */
    private boolean copyTopCardTextToClipboard() {
        LessonCard card = topCard();
        if (card == null) {
            return false;
        }
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        ClipData clip = ClipData.newPlainText("Primer", card.getCardText());
        clipboard.setPrimaryClip(clip);
        return true;
    }

    /**
     * Expects dragCard to be set. It flings the card along its offset from the rest position until
     * the card has travelled one view height, and does nothing while another animation runs.
     */
    private void dismissDragCard() {
        if (currentAnim != null && currentAnim.isRunning()) {
            return;
        }


        // sizeCards skips dragCard, so the cards underneath move up and grow into place while the
        // dragged card flies off.
        sizeCards(false, false);
        float beginX = dragCard.getX();
        float beginY = dragCard.getY();
        float diffX = beginX - LessonCardMetrics.defaultX();
        float diffY = beginY - LessonCardMetrics.defaultY();
        float len = (float) Math.hypot(diffX, diffY);
        // When the card sits within 10 px of its rest position, as in a programmatic
        // dismissTopCard, the direction is forced straight up: diff (0, -10), length 10.
        if (len < 10) {
            len = 10;
            diffX = 0;
            diffY = -10;
        }

        // Example: a card dragged 100 px right with no vertical offset in a view 1000 px high
        // gives scale 10, so destX = beginX + 1000 and destY stays at beginY.
        float scale = getHeight() / len;
        float destX = beginX + diffX * scale;
        float destY = beginY + diffY * scale;

        long dur = Constants.baseDuration;
        Interpolator terp = new DecelerateInterpolator();
        ObjectAnimator xA = ObjectAnimator.ofFloat(dragCard, "x", beginX, destX);
        xA.setDuration(dur);
        xA.setInterpolator(terp);
        ObjectAnimator yA = ObjectAnimator.ofFloat(dragCard, "y", beginY, destY);
        yA.setDuration(dur);
        yA.setInterpolator(terp);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(xA, yA);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onDismissDragCardComplete();
            }
        });
        set.start();
        // Assigned after sizeCards, which also sets currentAnim, so isAnimating() follows the
        // fling rather than the restacking.
        currentAnim = set;

        // dragCard is still a child of holder here, so cursor() is still the dragged card's index;
        // adding 1 reports the card that comes next.
        Global.get().bus().post(new LessonCardsEvent(LessonCardsEvent.Type.DISMISS_ANIM_START, cursor() + 1));
    }


    OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The gesture detector sees every event before the switch so that it can time the long
            // press; returning true keeps the whole sequence coming to this listener.
            longPressGestureDetector.onTouchEvent(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    handleDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    handleMove(event);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    handleCancel();
                    break;
                case MotionEvent.ACTION_UP:
                    handleUp(event);
                    break;
            }
            return true;
        }
    };


    /**
     * Ends the sequence: before the threshold the card's proxied touch is cancelled, and after a
     * drag has started the card is animated back.
     */
    private void handleCancel() {
        if (ignoreSequence) {
            return;
        }
        ignoreSequence = true;
        if (isStillNearDown) {
            Global.get().bus().post(new LessonCardProxyTouchCancelEvent());
        } else if (dragCard != null) {
            snapBackDragCard();
        }
    }

    /**
     * The sequence is ignored while an animation runs, when no cards are left, or when the down
     * point is outside the top card's bounds in holder coordinates.
     */
    private void handleDown(MotionEvent event) {
        if (isAnimating() || holder.getChildCount() == 0) {
            ignoreSequence = true;
        } else if (!LessonCardMetrics.isInCard(topCard(), event.getX(), event.getY())) {
            ignoreSequence = true;
        } else {
            ignoreSequence = false;
        }
        if (ignoreSequence) {
            return;
        }


        // Records the top card and the start positions that handleMove and handleUp measure
        // against.
        dragCard = topCard();
        ignoreSequence = false;
        didMoveStartDownward = false;
        didLongPress = false;
        isStillNearDown = true;
        dragStartRawTouchX = event.getRawX();
        dragStartRawTouchY = event.getRawY();
        dragStartCardX = dragCard.getX();
        dragStartCardY = dragCard.getY();
    }

    private void handleMove(MotionEvent event) {
        if (ignoreSequence) {
            return;
        }
        if (didLongPress) {
            return;
        }

        // The mode is chosen once, on the first move whose distance from the down point exceeds
        // the drag threshold.
        if (isStillNearDown) {
            float dx = event.getRawX() - dragStartRawTouchX;
            float dy = event.getRawY() - dragStartRawTouchY;
            float len = (float) Math.sqrt(dx * dx + dy * dy);
            if (len > Env.dragThreshold()) {
                isStillNearDown = false;
                boolean isMovingPin = dragCard != null
                        && dragCard.proxyTouchedView() instanceof PinButton;
                // Any move past the threshold cancels the proxied touch, so the child view under
                // the finger does not also get a click.
                Global.get().bus().post(new LessonCardProxyTouchCancelEvent());
                // On API 29 and later, a move that started on the pin button drops the rest of the
                // sequence, so the card is not dragged.
                boolean isMoveAllowed = isMovingPin && Build.VERSION.SDK_INT >= 29;
                if (isMoveAllowed) {
                    ignoreSequence = true;
                    return;
                }
                float angle = MathUtil.getAngle(dx, dy);
                // A downward start enters recall mode: dragCard is cleared and the card stays put,
                // and handleUp decides whether to recall.
                if (MathUtil.isAngleDown90(angle)) {
                    L.v("RECALL mode");
                    didMoveStartDownward = true;
                    dragCard = null;
                } else {
                    L.v("DRAG mode");
                    // The touch origin is reset to the threshold point so the card starts from its
                    // rest position instead of jumping by the threshold distance.
                    dragStartRawTouchX = event.getRawX();
                    dragStartRawTouchY = event.getRawY();
                    Global.get().bus().post(new LessonCardsEvent(LessonCardsEvent.Type.DRAG_START, cursor()));
                }
            }
        }

        // Only drag mode moves the card; recall mode only measures the pull on release.
        boolean move = !isStillNearDown && !didMoveStartDownward;
        if (move) {
            if (dragCard == null) {
                L.w("how does this happen?");
                return;
            }

            float rawDx = event.getRawX() - dragStartRawTouchX;
            float rawDy = event.getRawY() - dragStartRawTouchY;

            dragCard.setX(dragStartCardX + rawDx);
            dragCard.setY(dragStartCardY + rawDy);
            float cardCenterX = dragCard.getX() + LessonCardMetrics.UNSCALED_WIDTH / 2;
            // Tilt grows with the card centre's offset from the view centre, up to 15 degrees at
            // the edge: in a 1000 px view a centre at 750 gives (250 / 500) * 15 = 7.5 degrees,
            // and a centred card gives 0.
            dragCard.setRotation(((cardCenterX - getWidth() / 2f) / (getWidth() / 2f) * 15));
        }
    }

    private void handleUp(MotionEvent event) {
        if (ignoreSequence) {
            return;
        }
        // No drag happened, so the release is a tap and is passed on as a proxied click at the
        // down coordinates.
        if (isStillNearDown) {
            boolean ignoreAtEdge = false;
            if ( Build.VERSION.SDK_INT >= 29) {
                int dp = 40;
                float px = Env.dpToPx(dp);
                // The raw down x is checked against 40 dp strips at the left and right of this
                // view's width.
                boolean atEdges = dragStartRawTouchX < px
                        || dragStartRawTouchX > getWidth() - px;
                if (atEdges) {
                    // Taps near the screen edges only count when they hit a proxied view
                    if (dragCard == null || dragCard.proxyTouchedView() == null) {
                        ignoreAtEdge = true;
                    }
                }
            }
            if (!ignoreAtEdge) {
                Global.get().bus().post(new LessonCardProxyTouchClickEvent(dragStartRawTouchX, dragStartRawTouchY, didLongPress));
            }
            return;
        }

        // In drag mode the origin is the threshold-crossing point, so the finger must travel
        // another dragThreshold beyond it; in recall mode the origin is the down point.
        float dx = event.getRawX() - dragStartRawTouchX;
        float dy = event.getRawY() - dragStartRawTouchY;
        float len = MathUtil.getLength(dx, dy);
        float angle = MathUtil.getAngle(dx, dy);

        if (dragCard != null) {
            if (len > Env.dragThreshold()) {
                sendCardChangeEvent("LessonSwipeNext");
                dismissDragCard();
            } else {
                // FAILED_SWIPE is posted with -1 rather than a cursor value.
                Global.get().bus().post(new LessonCardsEvent(LessonCardsEvent.Type.FAILED_SWIPE, -1));
                snapBackDragCard();
            }
        } else if (didMoveStartDownward) {
            boolean isBigEnoughPull = len > Env.dragThreshold() ;
            // Recall needs a card before the current one in the lesson (cursor above 0), a broadly
            // downward angle and a pull longer than the threshold.
            boolean canGoBack = cursor() > 0 && MathUtil.isAngleDownBroad(angle) && isBigEnoughPull;
            if (canGoBack) {
                sendCardChangeEvent("LessonSwipePrevious");
                recallCardOrStack();
            } else {
                Global.get().bus().post(new LessonCardsEvent(LessonCardsEvent.Type.FAILED_SWIPE, -1));
            }
        }
    }


    private void init() {
        // In the layout editor no children are created and the view does not register on the bus.
        if (isInEditMode()) {
            return;
        }

        // Kept invisible until animateIn.
        setVisibility(View.INVISIBLE);
        setClipChildren(false);

        dismissedHolder = new FrameLayout(getContext());
        dismissedHolder.setClipChildren(false);
        dismissedHolder.setVisibility(View.INVISIBLE);
        // dismissedHolder is added before holder, so holder draws above it.
        addView(dismissedHolder);
        ViewUtil.setDimensions(dismissedHolder, -1, -1);
        dismissedHolder.setX(Env.displayWidth());

        holder = new FrameLayout(getContext());
        holder.setVisibility(View.INVISIBLE);
        holder.setClipChildren(false);
        addView(holder);
        ViewUtil.setDimensions(holder, -1, -1);

        longPressGestureDetector = new GestureDetector(getContext(), new LongPressGestureListener());

        holder.setOnTouchListener(onTouchListener);
        // Subscriptions such as onCardPinClicked stay active until kill() unregisters.
        Global.get().bus().register(this);
    }

    /**
     * Calls kill() on each card before removing it, emptying both layers by always taking index 0.
     */
    private void killCards() {
        while (holder.getChildCount() > 0) {
            LessonCard card = (LessonCard) holder.getChildAt(0);
            card.kill();
            ViewUtil.removeView(card);
        }
        while (dismissedHolder.getChildCount() > 0) {
            LessonCard card = (LessonCard) dismissedHolder.getChildAt(0);
            card.kill();
            ViewUtil.removeView(card);
        }
    }

    /**
     * Taking holder's index 0 and inserting it at dismissedHolder's index 0 keeps the stack order:
     * for cards A (top), B and C, holder holds [C, B, A] and dismissedHolder ends as [A, B, C], so
     * C is the most recently dismissed.
     */
    private void moveCardsToDismissed() {
        while (holder.getChildCount() > 0) {
            LessonCard card = (LessonCard) holder.getChildAt(0);
            card.setY(dismissedY);
            ViewUtil.removeView(card);
            dismissedHolder.addView(card, 0);
        }
    }

    /**
     * Runs when the fling ends: the card moves to the end of dismissedHolder at the dismissed
     * position and dragCard is cleared.
     */
    private void onDismissDragCardComplete() {
        String dismissedIxCardId = null;

        if (dragCard == null) {
            L.e("indeterminate state?");
            return;
        }
        ViewUtil.removeView(dragCard);
        dismissedHolder.addView(dragCard);
        dragCard.setX(LessonCardMetrics.defaultX());
        dragCard.setY(dismissedY);
        // An interaction card's dismissal posts DISMISS_IX_CARD_ANIM_FINISH with its interaction
        // id, and this branch skips both the move to the next stack and NoMoreCardsEvent, even
        // when holder is now empty.
        if (dragCard instanceof LessonIxCard) {
            if (dragCard.vo() instanceof LessonIxCardVo) {
                dismissedIxCardId = ((LessonIxCardVo) dragCard.vo()).interactionId();
            }
        }
        dragCard = null;
        // Fills the card under the new top ahead of time, so cards are populated one step before
        // they are shown.
        populateSecondTopMostCard();

        if (dismissedIxCardId != null) {
            Global.get().bus().post(new LessonCardsEvent(LessonCardsEvent.Type.DISMISS_IX_CARD_ANIM_FINISH, cursor(), dismissedIxCardId));
        } else if (holder.getChildCount() == 0) {
            // When the stack is empty, the next stack is animated in; after the last stack
            // NoMoreCardsEvent is posted instead.
            if (currentStackIndex + 1 < lessonVo.stacks().size()) {
                showNextStack();
            } else  {
                Global.get().bus().post(new NoMoreCardsEvent());
            }
        } else {
            Global.get().bus().post(new LessonCardsEvent(LessonCardsEvent.Type.DISMISS_ANIM_FINISH, cursor()));
        }

    }

    private void populateCard(LessonCard card) {
        // populate() runs at most once per card; cover cards also get the minicourse header.
        if (card.isPopulated()) {
            return;
        }
        card.populate();
        if (card instanceof LessonCoverCard) {
            ((LessonCoverCard) card).populateHeader(minicourseVo);
        }
    }

    private void populateLastDismissedCard() {
        if (dismissedHolder.getChildCount() > 0) {
            populateCard((LessonCard) dismissedHolder.getChildAt(dismissedHolder.getChildCount() - 1));
        }
    }

    private void populateSecondTopMostCard() {
        if (holder.getChildCount() > 1) {
            populateCard((LessonCard) holder.getChildAt(holder.getChildCount() - 2));
        }
    }

    private void populateTopMostCard() {
        if (holder.getChildCount() > 0) {
            populateCard((LessonCard) holder.getChildAt(holder.getChildCount() - 1));
        }
    }

    /**
     * Callers check that dismissedHolder is not empty. The recalled card becomes holder's last
     * child and therefore the top, and sizeCards animates it from the dismissed position down into
     * place while the others move back.
     */
    private void recallCard() {
        LessonCard card = (LessonCard) dismissedHolder.getChildAt(dismissedHolder.getChildCount() - 1);
        dismissedHolder.removeView(card);
        holder.addView(card);

        // cursor() already counts the recalled card because it is back in holder.
        Global.get().bus().post(new LessonCardsEvent(LessonCardsEvent.Type.RECALL_ANIM_START, cursor()));
        sizeCards(false, false, new OnCompleteListener() {
            @Override
            public void onComplete() {
                // Fills the next card that a further recall would bring back.
                populateLastDismissedCard();
                Global.get().bus().post(new LessonCardsEvent(LessonCardsEvent.Type.RECALL_ANIM_FINISH, cursor()));
            }
        });
    }

    /**
     * Drops every remaining card by one view height with an accelerating curve, then rebuilds the
     * previous stack through recallStack.
     */
    private void recallLastStack() {
        if (currentAnim != null && currentAnim.isRunning()) {
            return;
        }

        long dur = Constants.baseDuration;
        Collection<Animator> anims = new ArrayList<>();
        for (int i = 0; i < holder.getChildCount(); i++) {
            View v = holder.getChildAt(i);
            float destY = v.getY() + getHeight();
            ObjectAnimator anim = ObjectAnimator.ofFloat(v, "y", v.getY(), destY);
            anim.setDuration(dur);
            anim.setInterpolator(Terps.accelerate());
            anims.add(anim);
        }

        Global.get().bus().post(new LessonCardsEvent(LessonCardsEvent.Type.RECALL_ANIM_START, cursor()));
        // With holder empty there is nothing to animate, so the previous stack is rebuilt at once.
        if (anims.isEmpty()) {
            recallStack(currentStackIndex - 1);
        } else {
            AnimatorSet set = new AnimatorSet();
            currentAnim = set;
            set.playTogether(anims);
            set.start();
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    recallStack(currentStackIndex - 1);
                }
            });
        }
    }

    /**
     * Builds the views for stack index from scratch, dropping every card of both layers first.
     */
    private void setCurrentStack(int index) {
        currentStackIndex = index;
        killCards();
        holder.removeAllViews();
        dismissedHolder.removeAllViews();

        for (int i = 0; i < currentStackVo().cardVos().size(); i++) {
            LessonCard card = LessonCard.inflateAndAdd(currentStackVo().cardVos().get(i), holder);
            ViewUtil.removeView(card);
            // Each card is inserted at index 0, so the stack's first card ends up as the last
            // child, which is the top card.
            holder.addView(card, 0);
            // Pivot at the unscaled centre, so the scaling in sizeCards and the drag tilt act
            // around the card's middle.
            card.setPivotX((int) (LessonCardMetrics.UNSCALED_WIDTH / 2f));
            card.setPivotY((int) (LessonCardMetrics.UNSCALED_HEIGHT / 2f));

            // Pin state is stored per absolute card index across the whole lesson, not per stack.
            int absoluteIndex = lessonVo.stackAndCardToAbsoluteIndex(index, i);
            boolean isPinned = userLessonVo.pinnedVo().containsIndex(absoluteIndex);
            card.setPinState(isPinned);
        }

        for (int i = 0; i < holder.getChildCount(); i++) {
            View v = holder.getChildAt(i).findViewById(R.id.pin);
            if (v != null) {
                // Places each pin button after the previous-card control in accessibility
                // traversal order.
                ViewUtil.setTraversalAfter(v, R.id.previous_card);
            }
        }
    }

    private void sizeCards(boolean instantly, boolean animateAllFromBottom) {
        sizeCards(instantly, animateAllFromBottom, null);
    }

    /**
     * Animates dragCard back to the rest position with no tilt, taking three quarters of the base
     * duration.
     */
    private void snapBackDragCard() {
        if (dragCard == null) {
            return;
        }
        Global.get().bus().post(new LessonCardsEvent(LessonCardsEvent.Type.DRAG_SNAP_BACK_ANIM_START, cursor()));
        int dur = (int) (Constants.baseDuration * .75f);
        Interpolator terp = Terps.bez50();
        ObjectAnimator xA = ObjectAnimator.ofFloat(dragCard, "x", dragCard.getX(), LessonCardMetrics.defaultX());
        xA.setDuration(dur);
        xA.setInterpolator(terp);
        ObjectAnimator yA = ObjectAnimator.ofFloat(dragCard, "y", dragCard.getY(), LessonCardMetrics.defaultY());
        yA.setDuration(dur);
        yA.setInterpolator(terp);
        ObjectAnimator rotA = ObjectAnimator.ofFloat(dragCard, "rotation", dragCard.getRotation(), 0);
        rotA.setDuration(dur);
        rotA.setInterpolator(terp);
        AnimatorSet set = new AnimatorSet();
        set.play(xA).with(yA).with(rotA);
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Global.get().bus().post(new LessonCardsEvent(LessonCardsEvent.Type.DRAG_SNAP_BACK_ANIM_FINISH, cursor()));
            }
        });
        currentAnim = set;
        // Cleared right away, so the card counts as an ordinary stack card again for the next
        // sizeCards and handleDown.
        dragCard = null;
    }

    /**
     * Run through AnimUtil.animateDummy, then only the top card keeps its descendants reachable by
     * accessibility services; every lower card hides its whole subtree.
     */
    private void updateAccessibility() {
        AnimUtil.animateDummy(1, new OnCompleteListener() {
            @Override
            public void onComplete() {
                int n = holder.getChildCount();
                for (int i = 0; i < n; i++) {
                    int mode = i == n - 1 ? ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO
                            : ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS;
                    ViewCompat.setImportantForAccessibility(holder.getChildAt(i), mode);
                }
            }
        });
    }

    /**
     * Fades holder in while sliding it up from 8 scaled grid units below, over 1.5 times the base
     * duration, after a delay of half the base duration.
     */
    public void animateIn() {
        setVisibility(View.VISIBLE);
        holder.setVisibility(View.VISIBLE);
        holder.setAlpha(0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(holder, "alpha", 0, 1);
        alpha.setDuration((int)(Constants.baseDuration * 1.5f));
        alpha.setInterpolator(Terps.decelerate());
        float beginY = LessonCardMetrics.pxPerScaledGridUnit() * 8;
        holder.setY(beginY);
        ObjectAnimator y = ObjectAnimator.ofFloat(holder, "y", beginY, 0);
        y.setDuration((int)(Constants.baseDuration * 1.5f));
        y.setInterpolator(PathInterpolatorCompat.create(.36f,.68f, .2f, 1));
        AnimatorSet set = new AnimatorSet();
        set.setStartDelay((int)(Constants.baseDuration * .5f));
        set.playTogether(alpha, y);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // cursor() needs lessonVo, so the completion event is only sent once a lesson is
                // set.
                if (lessonVo != null) {
                    Global.get().bus().post(new LessonCardsEvent(LessonCardsEvent.Type.FIRST_ANIM_IN_COMPLETE, cursor()));
                }
            }
        });
        set.start();
        currentAnim = set;
    }

    /**
     * Builds a stack and slides all its cards up from below the view at their final scale; the top
     * card is filled before the animation and the one under it afterwards.
     */
    public void animateInStack(int index) {
        setCurrentStack(index);
        populateTopMostCard();
        sizeCards(false, true, new OnCompleteListener() {
            @Override
            public void onComplete() {
                populateSecondTopMostCard();
                Global.get().bus().post(new LessonCardsEvent(LessonCardsEvent.Type.DISMISS_ANIM_FINISH, cursor()));
            }
        });
    }

    /**
     * Counts the cards that have left holder: a stack of 5 with 3 left in holder gives 2. During a
     * fling the dragged card still counts as current.
     */
    public int currentCardIndex() {
        if (currentStackVo() == null) {
            return 0;
        }
        return currentStackVo().cardVos().size() - holder.getChildCount();
    }

    public int currentStackIndex() {
        return currentStackIndex;
    }

    public LessonStackVo currentStackVo() {
        if (lessonVo == null) {
            return null;
        }
        return lessonVo.stacks().get(currentStackIndex);
    }

    /**
     * Maps the stack index and the in-stack index to the absolute card index through lessonVo,
     * which must be set.
     */
    public int cursor() {
        return lessonVo.stackAndCardToAbsoluteIndex(currentStackIndex(), currentCardIndex());
    }

    /**
     * Reuses the fling path; with the card at rest the 10 px case in dismissDragCard sends it
     * straight up.
     */
    public  void dismissTopCard() {
        if (topCard() == null) {
            return;
        }
        dragCard = topCard();
        dismissDragCard();
    }

    public ViewGroup holder() {
        return holder;
    }

    public boolean isAnimating() {
        return currentAnim != null && currentAnim.isRunning();
    }

    public void kill() {
        Global.get().bus().unregister(this);
        killCards();
    }

    @Subscribe
    public void onCardPinClicked(PinClickedEvent ev) {
        if (lessonVo != null) {
            toggleCardPin(ev.card);
        }
    }

    public void onLayoutReady() {
        // Needs the measured scaled card height: a scaled height of 800 gives a dismissed position
        // of -600.
        dismissedY = LessonCardMetrics.scaledHeight() * -0.75f;
        sizeCards(true, false);
    }

    /**
     * Brings back the last dismissed card of the current stack first; only when none are left does
     * it go back to the previous stack, and on the first card of the first stack it does nothing.
     */
    public void recallCardOrStack() {
        if (dismissedHolder.getChildCount() > 0) {
            recallCard();
        } else if (currentStackIndex > 0) {
            recallLastStack();
        }
    }

    /**
     * Rebuilds the stack, sizes it instantly, moves every card to the dismissed layer, then
     * recalls the last one, so the previous stack reappears on its final card.
     */
    public void recallStack(int stackIndex) {
        setCurrentStack(stackIndex);
        sizeCards(true, false);
        moveCardsToDismissed();
        populateLastDismissedCard();
        recallCard();
    }

    public void removeTouchListener() {
        holder.setOnTouchListener(null);
    }

    /**
     * Sent before the dismissal or recall changes holder, so the index is the card being left.
     */
    public void sendCardChangeEvent(String event) {
        Bundle b = new Bundle();
        b.putString("lessonId", lessonVo.properties().id());
        b.putInt("currentCardIndex", cursor());
        Fa.get().send(event, b);
    }

    /**
     * Moves the first cardIndex cards straight into the dismissed layer without animation;
     * cardIndex must not exceed the stack's card count because topCard() would then be null.
     */
    public void setCurrentStackAndCard(int stackIndex, int cardIndex) {
        setCurrentStack(stackIndex);
        for (int i = 0; i < cardIndex; i++) {
            LessonCard card = topCard();
            card.setX(LessonCardMetrics.defaultX());
            card.setY(dismissedY);
            card.setScaleX(LessonCardMetrics.scale());
            card.setScaleY(LessonCardMetrics.scale());
            ViewUtil.removeView(card);
            dismissedHolder.addView(card);
        }
        populateTopMostCard();
        populateSecondTopMostCard();
        populateLastDismissedCard();
        sizeCards(true, false);
    }

    public void setLessonVo(LessonVo lessonVo) {
        // Only resets the stack index; no cards are built until a stack is set or animated in.
        this.lessonVo = lessonVo;
        currentStackIndex = 0;
    }

    public void setMinicourseVo(MinicourseVo minicourseVo) {
        this.minicourseVo = minicourseVo;
    }

    public void setTouchListener() {
        holder.setOnTouchListener(onTouchListener);
    }

    public void setUserLessonVo(UserLessonVo userLessonVo) {
        this.userLessonVo = userLessonVo;
    }

    public void showNextStack() {
        animateInStack(currentStackIndex + 1);
    }

    /**
     * The pinned index comes from the current card position, not from the passed card; the card
     * only decides whether a pin exists and shows the new state.
     */
    public void toggleCardPin(LessonCard card) {
        if (!card.hasPin()) {
            return;
        }

        int absIndex = lessonVo.stackAndCardToAbsoluteIndex(currentStackIndex, currentCardIndex());
        boolean alreadyPinned = userLessonVo.pinnedVo().containsIndex(absIndex);
        String lessonId = lessonVo.properties().id();
        if (alreadyPinned) {
            // Pin state is kept in step in three places: the user's lesson data, the global
            // pinned-card cache and the card's pin button.
            userLessonVo.pinnedVo().removeItem(absIndex);
            card.setPinState(false, true);
            Global.get().pinnedCardListCache().removeItem(lessonId, absIndex);
            Fa.get().send("LessonUnpinCard","lessonId", lessonId, "cardId", Integer.toString(absIndex));
        } else {
            userLessonVo.pinnedVo().addItem(absIndex, System.currentTimeMillis());
            card.setPinState(true, true);
            Global.get().pinnedCardListCache().makeAndPutItem(lessonVo, absIndex);
            Fa.get().send("LessonPinCard", "lessonId", lessonId, "cardId", Integer.toString(absIndex));
        }
        userLessonVo.setDirty();

        LessonCardsEvent.Type eventType;
        // alreadyPinned holds the state before the toggle, so a card that was pinned reports
        // UNPINNED.
        if (alreadyPinned) {
            eventType = LessonCardsEvent.Type.UNPINNED;
        } else {
            eventType = LessonCardsEvent.Type.PINNED;
        }
        Global.get().bus().post(new LessonCardsEvent(eventType, cursor()));
    }

    /**
     * The top card is holder's last child, which is drawn above the others; null when the stack is
     * empty.
     */
    public LessonCard topCard() {
        if (holder.getChildCount() == 0) {
            return null;
        }
        return (LessonCard) holder.getChildAt(holder.getChildCount() - 1);
    }

    /**
     * Walks from the top card down, skipping dragCard. Each level sits one grid unit lower and is
     * scaled so its height shrinks by one grid unit: with a scaled height of 600, a unit of 20 and
     * an unscaled height of 800, the top card scales to 0.75 and the next to 580 / 800 = 0.725, 20
     * px lower.
     */
    private void sizeCards(boolean instantly, boolean animateAllFromBottom, OnCompleteListener listener) {
        Collection<Animator> anims = new ArrayList<>();
        float dur = Constants.baseDuration;
        Interpolator terp = Terps.bez50();

        int scaleI = 0;
        int visibleCount = 0;
        for (int i = holder.getChildCount() - 1; i >= 0; i--) {
            LessonCard card = (LessonCard) holder.getChildAt(i);
            if (card == dragCard) {
                continue;
            }

            float dy = scaleI * LessonCardMetrics.pxPerScaledGridUnit();
            float yDelta = LessonCardMetrics.scaledHeight() - dy;

            float endScale = yDelta / LessonCardMetrics.UNSCALED_HEIGHT;
            float beginScale = card.getScaleY();
            // When cards slide in from the bottom, they start at their final scale and one view
            // height below their final y.
            if (animateAllFromBottom) {
                beginScale = endScale;
            }

            float endX = LessonCardMetrics.defaultX();
            float endY = LessonCardMetrics.defaultY() + dy;
            float beginY = card.getY();
            if (animateAllFromBottom) {
                beginY = getHeight() + endY;
            }

            visibleCount++;
            float beginA = card.getAlpha();
            // Only the first maxVisible() cards from the top stay opaque; deeper ones fade to 0.
            float endA = visibleCount <= LessonCardMetrics.maxVisible() ? 1 : 0;

            // x and rotation are reset at once even in the animated path, clearing any leftover
            // drag offset.
            card.setX(endX);
            card.setRotation(0);
            if (instantly) {
                card.setY(endY);
                card.setScaleX(endScale);
                card.setScaleY(endScale);
                card.setAlpha(endA);
            } else {
                ObjectAnimator y = ObjectAnimator.ofFloat(card, "y", beginY, endY);
                y.setDuration((int) dur);
                y.setInterpolator(terp);
                anims.add(y);
                ObjectAnimator sx = ObjectAnimator.ofFloat(card, "scaleX", beginScale, endScale);
                sx.setDuration((int) dur);
                sx.setInterpolator(terp);
                anims.add(sx);
                ObjectAnimator sy = ObjectAnimator.ofFloat(card, "scaleY", beginScale, endScale);
                sy.setDuration((int) dur);
                sy.setInterpolator(terp);
                anims.add(sy);
                if (endA != beginA) {
                    ObjectAnimator a = ObjectAnimator.ofFloat(card, "alpha", beginA, endA);
                    a.setDuration((int) dur);
                    a.setInterpolator(terp);
                    anims.add(a);
                }
            }
            scaleI++;
        }

        // The listener is only called after an animated pass; an instant pass updates
        // accessibility but never calls it.
        if (!instantly) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(anims);
            set.start();
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    updateAccessibility();
                    if (listener != null) {
                        listener.onComplete();
                    }
                }
            });
            currentAnim = set;
        } else {
            updateAccessibility();
        }
    }

    /**
     * Posted on the bus after a long press has copied the top card's text.
     */
    public static class CopiedToClipboardEvent {

    }
}
