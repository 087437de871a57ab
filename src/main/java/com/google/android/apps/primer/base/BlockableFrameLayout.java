/*
 * A FrameLayout that takes touch events away from its children while a block count is above zero.
 */
package com.google.android.apps.primer.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class BlockableFrameLayout extends FrameLayout {
    private int interceptTouchEventsCount;

    public BlockableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptTouchEventsCount > 0 || super.onInterceptTouchEvent(ev);
    }

    public void setInterceptTouchEvents(boolean on) {
        // Each true adds one and each false removes one, so blocking ends only when every true has
        // been matched by a false.
        interceptTouchEventsCount += on ? 1 : -1;
    }

    public void clearInterceptTouchEvents() {
        interceptTouchEventsCount = 0;
    }
}
