/*
 * A draggable card that follows the finger, remembers which bucket and slot it is in, and can
 * flash a tint for a right or wrong result. The touch listener moves the card by the finger's raw
 * screen offset from where the press started. It posts press and release events on the event bus,
 * so listeners decide where the card ends up. setBucket and setBucketIndex save the previous value
 * before overwriting it, which lets a listener send the card back. onFinishInflate must run before
 * setVo, flashTinter or doAutoshrink, since they use the views it finds.
 */
package com.google.android.apps.primer.ix.dragdrop;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.ix.vos.IxDragDropPieceVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.general.AutoShrinker;

/**
 * Card view used as a draggable piece in the drag and drop interaction.
 */
public class IxDragDropCard extends CardView {
    private TextView title;
    /**
     * Raw screen touch point and the card's own x and y, captured on press. Each move is computed
     * relative to these.
     */
    private float dragStartTouchX;
    private float dragStartTouchY;
    private float dragStartX;
    private float dragStartY;
    private IxDragDropPieceVo vo;
    private IxDragDropBucket bucket = IxDragDropBucket.MAIN;
    private IxDragDropBucket lastBucket = IxDragDropBucket.MAIN;
    /**
     * -1 means no slot has been assigned yet. lastBucketIndex starts at 0, the int default.
     */
    private int bucketIndex = -1;
    private int lastBucketIndex;
    private View tinter;
    /**
     * Holds only the fade-in. The delayed fade-out started after it is not stored here.
     */
    private Animator currentAnim;
    boolean isDraggable;

    public static final int TINT_FADEIN_DURATION = Constants.baseDuration;
    /**
     * The fade-out waits half a base duration, so a full flash lasts 2.5 base durations. For a
     * base of 200 ms that is 200 + 100 + 200 = 500 ms.
     */
    private static final int TINT_FADEOUT_DELAY_DURATION = (int) (0.5 * Constants.baseDuration);
    private static final int TINT_FADEOUT_DURATION = Constants.baseDuration;
    public static final int TINT_FLASH_FULL_DURATION =
            TINT_FADEIN_DURATION + TINT_FADEOUT_DELAY_DURATION + TINT_FADEOUT_DURATION;

    public IxDragDropCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IxDragDropCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IxDragDropCard(Context context) {
        super(context);
    }

    public IxDragDropBucket bucket() {
        return bucket;
    }

    public int bucketIndex() {
        return bucketIndex;
    }

    /**
     * Autoshrinks the card's title.
     */
    public void doAutoshrink() {
        new AutoShrinker(title);
    }

    /**
     * The tint is reset to zero alpha and fades in. The listener's end callback then starts the
     * delayed fade-out.
     */
    public void flashTinter(boolean feedbackIsCorrect) {
        int color;
        if (feedbackIsCorrect) {
            color = ContextCompat.getColor(getContext(), R.color.feedback_correct_60);
        } else {
            color = ContextCompat.getColor(getContext(), R.color.feedback_incorrect_60);
        }
        tinter.setBackgroundColor(color);
        tinter.setAlpha(0);
        currentAnim = AnimUtil.fadeIn(tinter, TINT_FADEIN_DURATION);
        currentAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        AnimUtil.fadeOut(tinter, TINT_FADEOUT_DURATION, TINT_FADEOUT_DELAY_DURATION);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    public boolean isDraggable() {
        return isDraggable;
    }

    public IxDragDropBucket lastBucket() {
        return lastBucket;
    }

    public int lastBucketIndex() {
        return lastBucketIndex;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        title = findViewById(R.id.dragdrop_card_title);
        tinter = findViewById(R.id.tinter);
        // Elevation is pinned at 2 for both the current and the maximum value.
        setMaxCardElevation(2);
        setCardElevation(2);
    }

    public void setBucket(IxDragDropBucket bucket) {
        // Example: moving a card from LEFT to RIGHT leaves lastBucket as LEFT. Setting the same
        // bucket twice makes lastBucket equal the current bucket.
        this.lastBucket = this.bucket;
        this.bucket = bucket;
    }

    public void setBucketIndex(int bucketIndex) {
        this.lastBucketIndex = this.bucketIndex;
        this.bucketIndex = bucketIndex;
    }

    /**
     * Makes this card draggable or not.
     */
    public void setDraggable(boolean draggable) {
        // Enabling installs the shared touch listener and disabling clears it, so a non-draggable
        // card no longer moves or posts press and release events.
        isDraggable = draggable;
        if (draggable) {
            setOnTouchListener(onTouchListener);
        } else {
            setOnTouchListener(null);
        }
    }

    public void setVo(IxDragDropPieceVo vo) {
        this.vo = vo;
        title.setText(vo.title());

        // The title is hidden from accessibility, so accessibility services read only the card's
        // description, which joins the title and a hint with ". ".
        ViewCompat.setImportantForAccessibility(title, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
        setContentDescription(vo.title() + ". " + Lang.getString(R.string.lesson_ix_dragdrop_hint));
    }

    public IxDragDropPieceVo vo() {
        return vo;
    }

    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw coordinates are screen-based, so the offset stays correct while the card
                    // itself moves under the finger.
                    dragStartTouchX = event.getRawX();
                    dragStartTouchY = event.getRawY();
                    dragStartX = getX();
                    dragStartY = getY();
                    // Brings the pressed card above its siblings for the drag.
                    v.bringToFront();
                    Global.get().bus().post(new IxDragDropCardPressEvent(v));
                    return true;
                // Cancel is handled like a release, so an interrupted gesture still ends with a
                // release event.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    Global.get().bus().post(new IxDragDropCardReleaseEvent(v));
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Example: a press at raw (100, 200) with the card at (10, 20), followed by a
                    // move to raw (130, 190), places the card at (40, 10).
                    float dx = event.getRawX() - dragStartTouchX;
                    float dy = event.getRawY() - dragStartTouchY;
                    setX(dragStartX + dx);
                    setY(dragStartY + dy);
                    return true;
            }
            // Every other action is also consumed, so no other handler sees this card's touches.
            return true;
        }
    };
}
