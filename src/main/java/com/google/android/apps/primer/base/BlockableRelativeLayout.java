/*
 * A RelativeLayout that intercepts its children's touches while a single flag is set, and
 * otherwise defers to normal interception.
 */
package com.google.android.apps.primer.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class BlockableRelativeLayout extends RelativeLayout {
    private boolean interceptTouchEvents;

    public BlockableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptTouchEvents || super.onInterceptTouchEvent(ev);
    }

    /**
     * The last call wins: one false re-enables touches however many trues came before it.
     */
    public void setInterceptTouchEvents(boolean interceptTouchEvents) {
        this.interceptTouchEvents = interceptTouchEvents;
    }
}
