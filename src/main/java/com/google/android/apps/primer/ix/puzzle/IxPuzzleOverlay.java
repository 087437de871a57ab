/*
 * Shows a detail card for one puzzle piece over the view and lets the user dismiss it. The card's
 * image, title and copy are filled in, then it slides up from the bottom while the overlay fades
 * in. Tapping the overlay, tapping the card, or dragging the card far enough calls hide, which
 * moves the card off the view, makes the overlay INVISIBLE and posts HideCompleteEvent on the
 * global bus. A short drag calls snapBack instead, which returns the card to its resting place.
 * show reads this view's and the card's measured sizes, so it needs a laid-out view and
 * onFinishInflate having run.
 */
package com.google.android.apps.primer.ix.puzzle;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.ix.vos.IxPuzzlePiecesVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.AssetUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.MathUtil;
import com.google.android.apps.primer.util.general.Terps;

public class IxPuzzleOverlay extends FrameLayout {
    /**
     * Posted on the global bus after the hide animation ends, once the overlay is INVISIBLE.
     */
    public static class HideCompleteEvent {
    }

    private CardView card;
    private TextView cardTitle;
    private TextView cardCopy;
    private ImageView cardImage;
    /**
     * Raw screen coordinates of the finger at ACTION_DOWN, used to compute drag offsets.
     */
    private float dragStartTouchX, dragStartTouchY;
    /**
     * Card position at ACTION_DOWN; the drag offset is added to these.
     */
    private float dragStartX, dragStartY;
    /**
     * The running show, hide or snap-back animation, so a new one can stop it or kill() can end
     * it.
     */
    private Animator currentAnim;
    /**
     * True from ACTION_DOWN until the finger moves past Env.dragThreshold(); while true, release
     * counts as a tap, not a drag.
     */
    private boolean isNearDown;
    /**
     * Set by hide and cleared by show, so overlapping tap and drag dismissals run the hide
     * animation only once.
     */
    private boolean isHiding;
    /**
     * Resting y of the card, given to show and reused by snapBack.
     */
    private float cardDestY;

    public IxPuzzleOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        card = (CardView) findViewById(R.id.card);
        // Touch goes to the card's own listener, while taps on the rest of the overlay reach the
        // click listener set in show.
        card.setOnTouchListener(onCardTouch);
        cardImage = (ImageView) findViewById(R.id.card_image);
        cardTitle = (TextView) findViewById(R.id.card_title);
        cardCopy = (TextView) findViewById(R.id.card_copy);
    }

    public void kill() {
        setOnClickListener(null);
        AnimUtil.kill(currentAnim);
        currentAnim = null;
    }

    /**
     * destY is the card's resting y within this view; immediate drops the start delay, otherwise
     * the entrance waits one baseDuration.
     */
    public void show(IxPuzzlePiecesVo.Piece piece, int destY, boolean immediate) {
        // Clears the tilt left by an earlier drag.
        card.setRotation(0);
        isHiding = false;
        cardDestY = destY;
        AssetUtil.loadAndApplyAssetAsync(cardImage, piece.imagePath(), AssetUtil.CacheSvgType.NONE, false, null);

        // A null title or description is shown as empty text.
        String set = !(piece.title() != null) ? "" : piece.title();
        TextViewUtil.setCaptionUiWideText(cardTitle, set);
        set = !(piece.desc() != null) ? "" : piece.desc();
        cardCopy.setText(set);
        int sanity = cardCopy.getHeight();
        L.v("sanity1 " + sanity);

        // Raised above sibling views so the card covers the puzzle.
        bringToFront();
        setVisibility(VISIBLE);

        // Alpha starts at 0 at once, so the overlay does not flash during the start delay.
        setAlpha(0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
        alpha.setDuration(Constants.baseDuration);
        alpha.setInterpolator(Terps.decelerate());

        // Centres the card horizontally; e.g. view width 1080 and card width 800 give x = 140.
        int cardX = (getWidth() - card.getWidth()) / 2;
        card.setX(cardX);
        // The card starts at y = view height, just below the bottom edge, and rises to cardDestY.
        ObjectAnimator y = ObjectAnimator.ofFloat(card, "y", getHeight(), cardDestY);
        y.setDuration(Constants.baseDuration);
        y.setInterpolator(Terps.bez50());


        AnimatorSet set2 = new AnimatorSet();
        set2.playTogether(y, alpha);
        set2.setStartDelay(immediate ? 0 : (int)(Constants.baseDuration * 1));
        set2.start();
        currentAnim = set2;

        // Any tap on the overlay outside the card dismisses it.
        setOnClickListener(cardOverlayOnClick);
    }

    private void hide() {
        hide(null);
    }

    /**
     * startDrag is the finger's total offset when a drag ends; null means a tap, which drops the
     * card straight down.
     */
    private void hide(PointF startDrag) {
        if (isHiding) {
            return;
        }
        isHiding = true;
        // Stops the entrance or snap-back so those animations don't fight over the card's
        // position.
        AnimUtil.kill(currentAnim);

        float destX, destY;
        TimeInterpolator terp = null;
        int dur = Constants.baseDuration;
        if (startDrag != null) {
            // Keep flinging the card along the drag direction, off the view
            float currentLength = startDrag.length();
            float virtualLength = getHeight() * 0.66f;
            float scale = virtualLength / currentLength;
            destX = card.getX() + startDrag.x * scale;
            destY = card.getY() + startDrag.y * scale;
            terp = Terps.linear();
            // The fling moves at half duration, while the fade keeps the full duration, so the end
            // listener fires only after the fade.
            dur = (int) (dur * 0.5);
        } else {
            destX = card.getX();
            destY = getHeight();
            terp = Terps.fastOutLinearIn();
        }

        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", getAlpha(), 0);
        alpha.setDuration(Constants.baseDuration);
        alpha.setInterpolator(Terps.fastOutLinearIn());

        ObjectAnimator xAnim = ObjectAnimator.ofFloat(card, "x", card.getX(), destX);
        xAnim.setDuration(dur);
        xAnim.setInterpolator(terp);

        ObjectAnimator yAnim = ObjectAnimator.ofFloat(card, "y", card.getY(), destY);
        yAnim.setDuration(dur);
        yAnim.setInterpolator(terp);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(alpha, xAnim, yAnim);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // INVISIBLE rather than GONE keeps the layout size that show relies on for
                // centring.
                setVisibility(INVISIBLE);
                Global.get().bus().post(new HideCompleteEvent());
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.start();
        currentAnim = set;
    }

    /**
     * Undoes a short drag by animating x, y and rotation back to the centred resting pose used by
     * show.
     */
    private void snapBack() {
        int duration = Constants.baseDuration;

        float cardX = (getWidth() - card.getWidth()) / 2;
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(card, "x", card.getX(), cardX);
        xAnim.setDuration(duration);
        xAnim.setInterpolator(Terps.decelerate());

        ObjectAnimator yAnim = ObjectAnimator.ofFloat(card, "y", card.getY(), cardDestY);
        yAnim.setDuration(duration);
        yAnim.setInterpolator(Terps.decelerate());

        ObjectAnimator rotation = ObjectAnimator.ofFloat(card, "rotation", card.getRotation(), 0);
        rotation.setDuration(duration);
        rotation.setInterpolator(Terps.decelerate());

        AnimatorSet set = new AnimatorSet();
        set.playTogether(xAnim, yAnim, rotation);
        set.start();
        currentAnim = set;
    }

    private View.OnClickListener cardOverlayOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Removed first so more taps during the hide cannot start it again.
            setOnClickListener(null);
            hide();
        }
    };

    /**
     * A touch that stays within the drag threshold is a tap; anything beyond drags and tilts the
     * card, and release either flings it away or snaps it back.
     */
    OnTouchListener onCardTouch = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN: {
                    dragStartTouchX = event.getRawX();
                    dragStartTouchY = event.getRawY();
                    dragStartX = card.getX();
                    dragStartY = card.getY();
                    isNearDown = true;
                    // Returning true claims the gesture so MOVE and UP reach this listener.
                    return true;
                }
                case MotionEvent.ACTION_MOVE: {

                    float dx = event.getRawX() - dragStartTouchX;
                    float dy = event.getRawY() - dragStartTouchY;

                    // Once over the threshold the gesture stays a drag even if the finger comes
                    // back near its start.
                    if (isNearDown && MathUtil.getLength(dx, dy) > Env.dragThreshold()) {
                        isNearDown = false;
                    }

                    if (!isNearDown) {
                        card.setX(dragStartX + dx);
                        card.setY(dragStartY + dy);
                        // The tilt comes from dx measured against the view width, mapped onto the
                        // range 0 to 18 degrees, and follows the drag direction.
                        float rotation = MathUtil.map(dx, 0, getWidth(), 0, 18);
                        card.setRotation(rotation);
                    }
                }
                return true;


                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:

                    if (isNearDown) {
                        // A tap-sized cancel leaves the card shown; only a real ACTION_UP hides
                        // it.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            hide();
                        }
                    } else {
                        // Dismiss when dragged far enough, otherwise return the card to its place
                        float cardHeight = card.getHeight();
                        float blockThreshold = cardHeight * 0.3f;
                        PointF startDrag = new PointF(event.getRawX() - dragStartTouchX, event.getRawY() - dragStartTouchY);
                        if (startDrag.length() > blockThreshold) {
                            hide(startDrag);
                        } else {
                            snapBack();
                        }
                    }

            }

            return true;
        }
    };


}
