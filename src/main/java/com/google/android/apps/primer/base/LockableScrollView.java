/*
 * Wraps the support library's nested scroll view so that one flag can block both intercepting and
 * handling touches. It also tracks whether a finger is down, so each scroll change passed to the
 * listener says whether the user's touch or something else, such as a fling after lift-off or a
 * programmatic scroll, moved it.
 */
package com.google.android.apps.primer.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * A scroll view whose scrolling can be switched off, and that tells a listener of each scroll
 * change and whether the user's finger is driving it.
 */
public class LockableScrollView extends NestedScrollView {

    public interface OnScrollListener {
        void onScrollChanged(LockableScrollView v, int l, int t, int oldl, int oldt,
                             boolean userScrolling);
    }

    /**
     * Starts true, so the view scrolls like a plain NestedScrollView until
     * setScrollingEnabled(false) is called.
     */
    private boolean scrollingEnabled = true;
    private boolean isTouching;
    private OnScrollListener onScrollListener;

    public LockableScrollView(Context context) {
        super(context);
    }

    public LockableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled it never intercepts, so touches pass on to the children, which can still
        // be tapped.
        return scrollingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The touch state is updated before the enabled check, so it is recorded even
                // while scrolling is locked.
                isTouching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouching = false;
                break;
        }
        // Returning false while disabled leaves the gesture unhandled by this view.
        return scrollingEnabled && super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // isTouching turns false once the finger lifts, so a fling that continues afterwards
            // reports userScrolling false.
            onScrollListener.onScrollChanged(this, l, t, oldl, oldt, isTouching);
        }
    }
}
