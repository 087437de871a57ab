/*
 * Turns the stream of touch events into a click, an axis-locked or free drag, or a fling, and
 * reports each through protected hooks that subclasses override. The touch listener passes every
 * event to a GestureDetector first, then tracks touchState: NEAR_DOWN on touch-down, then a
 * DRAGGING_ state once movement passes Env.dragThreshold, and NONE when the gesture ends. Flings
 * come from the detector's listener, which reads the same touchState and resets it to NONE. A drag
 * that ends without a qualifying fling calls restoreState.
 */
package com.google.android.apps.primer.base;

import android.content.Context;
import androidx.core.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.util.general.MathUtil;

/**
 * Base view that turns raw touches into a click, a drag or a fling, and reports them
 * through the overridable hooks below. Subclasses must implement restoreState, which runs when a
 * drag ends without a fling, or in a fling that is too slow or off-axis.
 */
public abstract class TouchView extends RelativeLayout {

    public interface Delegate {
        void onDragHorizontal(float dx);
        void onDragVertical(float dy);
        void onDragFree(float dx, float dy);
    }

    /**
     * Only FREE is tested in onMove, so every other value locks the drag to horizontal or vertical
     * from its initial angle.
     */
    public enum DragType {
        FREE, HORIZONTAL, VERTICAL, HORIZONTAL_OR_VERTICAL
    }

    /**
     * NEAR_DOWN means the finger is down but has not yet moved past the drag threshold, and NONE
     * means the gesture has ended.
     */
    private static enum TouchState {
        NEAR_DOWN, DRAGGING_H, DRAGGING_V, DRAGGING_FREE, SCALING,
        NONE
    }

    /**
     * touchDownX/Y hold this view's own position at touch-down and are what doClick receives; the
     * raw values are the finger's screen coordinates.
     */
    private float touchDownX;
    private float touchDownY;
    private float touchDownRawX;
    private float touchDownRawY;
    private TouchState touchState = null;
    private GestureDetectorCompat gestureDetector;

    /**
     * These are the minimum fling speeds, in pixels per second as GestureDetector reports
     * velocity, checked against the length of the velocity vector.
     */
    private float horizontalFlingVelocityThresh = 500;
    private float verticalFlingVelocityThresh = 500;
    private float freeFlingVelocityThresh = 500;

    private TouchView.DragType dragType = TouchView.DragType.FREE;

    public TouchView(Context context) {
        super(context);
        init();
    }

    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);
        setOnTouchListener(onTouch);
    }

    protected void setDragType(DragType dragType) {
        this.dragType = dragType;
    }

    protected DragType dragType() {
        return dragType;
    }

    private OnTouchListener onTouch = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // The detector sees each event before the switch below, so on ACTION_UP a fling is
            // handled before onUp runs.
            gestureDetector.onTouchEvent(motionEvent);
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = getX();
                    touchDownY = getY();
                    touchDownRawX = motionEvent.getRawX();
                    touchDownRawY = motionEvent.getRawY();
                    touchState = TouchState.NEAR_DOWN;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    onUp(motionEvent);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onMove(motionEvent);
                    break;
            }
            // Returning true for every action keeps MOVE and UP events arriving for the whole
            // gesture.
            return true; // handled
        }

        private void onMove(MotionEvent motionEvent) {
            // Raw screen coordinates keep the delta independent of where this view sits, which
            // matters if a subclass moves it during the drag.
            float dx = motionEvent.getRawX() - touchDownRawX;
            float dy = motionEvent.getRawY() - touchDownRawY;

            if (touchState == TouchState.NEAR_DOWN) {
                // check for drag start
                float len = (float) Math.sqrt(dx * dx + dy * dy);
                if (len > Env.dragThreshold()) {
                    // we be dragging
                    touchDownRawX = motionEvent.getRawX();
                    touchDownRawY = motionEvent.getRawY();
                    float angle = MathUtil.getAngle(dx, dy);
                    // Unless the drag type is free, the axis is locked once, from the initial
                    // direction, and holds until the gesture ends.
                    touchState = dragType == DragType.FREE ? TouchState.DRAGGING_FREE
                            : MathUtil.isAngleRoughlyHorizontal(angle) ? TouchState.DRAGGING_H : TouchState.DRAGGING_V;
                }
            }

            // In NEAR_DOWN or NONE, no move hook is called.
            switch (touchState) {
                case DRAGGING_H:
                    doHorizontalMove(dx);
                    break;

                case DRAGGING_V:
                    doVerticalMove(dy);
                    break;

                case DRAGGING_FREE:
                    doFreeMove(dx, dy);
                    break;
            }
        }

        private void onUp(MotionEvent motionEvent) {
            float dx = motionEvent.getRawX() - touchDownRawX;
            float dy = motionEvent.getRawY() - touchDownRawY;

            // A release that never passed the drag threshold counts as a click. ACTION_CANCEL
            // fires no click.
            switch (touchState) {
                case NEAR_DOWN:
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                        doClick(touchDownX, touchDownY);
                    break;

                case DRAGGING_H:
                case DRAGGING_V:
                case DRAGGING_FREE:
                    // A drag that the detector did not end as a fling still reaches here, so the
                    // subclass puts its content back.
                    restoreState();
                    break;
            }

            // With NONE set, any further moves in this gesture forward nothing.
            touchState = TouchState.NONE;
        }
    };

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float angle = MathUtil.getAngle(velocityX, velocityY);
            boolean isHor = MathUtil.isAngleRoughlyHorizontal(angle);
            // Example: velocityX -800 and velocityY 100 give a length of about 806. While
            // DRAGGING_H, a roughly horizontal angle and 806 > 500 lead to doLeftAction(806).
            float vel = MathUtil.getLength(velocityX, velocityY);
            switch (touchState) {
                case DRAGGING_H:
                    // A fling counts only if its direction matches the locked axis and it is fast
                    // enough. Anything else restores state as an ordinary drag end would.
                    if (isHor && vel > horizontalFlingVelocityThresh) {
                        // this be a fling
                        if (velocityX < 0)
                            doLeftAction(vel);
                        else
                            doRightAction(vel);
                    } else
                        restoreState();
                    break;

                case DRAGGING_V:
                    if (!isHor && vel > verticalFlingVelocityThresh) {
                        // this be a fling
                        if (velocityY < 0)
                            doUpAction(vel);
                        else
                            doDownAction(vel);
                    } else
                        restoreState();
                    break;

                case DRAGGING_FREE:
                    if (vel > verticalFlingVelocityThresh) {
                        // this be a fling
                        doFreeAction(vel);
                    } else
                        restoreState();
                    break;
            }

            // Resetting here makes the ACTION_UP handled right after this call see NONE, so
            // restoreState is not called a second time.
            touchState = TouchState.NONE;
            return true;
        }
    };

    protected void doHorizontalMove(float dx) {
    }

    protected void doVerticalMove(float dy) {
    }

    protected void doFreeMove(float dx, float dy) {
    }

    /**
     * Called once per drag that ends without a qualifying fling: on release or cancel, or from
     * onFling.
     */
    protected abstract void restoreState();

    protected void doRightAction(float velocity) {
    }

    protected void doLeftAction(float velocity) {
    }

    protected void doUpAction(float velocity) {
    }

    protected void doDownAction(float velocity) {
    }

    protected void doFreeAction(float velocity) {
    }

    /**
     * x and y are this view's getX/getY at touch-down, not the touch point.
     */
    protected void doClick(float x, float y) {
    }

    public void kill() {
        // override if need to do gc stuff
    }
}
