/*
 * A FrameLayout that shows one child at a time. After inflation, all children are hidden except
 * the first. start steps to the next child every interval milliseconds on the main thread,
 * wrapping back to the first. Each step reposts itself through the handler, so cycling continues
 * until stop cancels the pending step.
 */
package com.google.android.apps.primer.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.apps.primer.R;

public class ChildCycler extends FrameLayout {

    private static final int DEFAULT_INTERVAL = 250;
    private int interval = DEFAULT_INTERVAL;
    private int index;
    private int lastIndex = -1;
    private Handler handler;
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            showNext();
        }
    };

    public ChildCycler(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ChildCycler,
                0, 0);
        try {
            // A missing or non-positive attribute keeps the default of 250 ms.
            int interval = a.getInteger(R.styleable.ChildCycler_interval, 0);
            if (interval > 0) {
                setInterval(interval);
            }
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        init();
    }

    private void init() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        } else {
            // Re-running init cancels any queued step before the children are reset.
            handler.removeCallbacksAndMessages(null);
        }

        int n = getChildCount();
        for (int i = 0; i < n; i++) {
            View v = getChildAt(i);
            v.setVisibility(GONE);
        }
        show(0);
        // Resetting index to -1 after showing child 0 makes the first showNext land on 0 again. As
        // a result, start keeps the first child up for a full interval instead of skipping it.
        index = -1;
    }

    private void show(int n) {
        index = n;

        // The bounds checks skip hiding or showing when lastIndex is -1 or there are no children.
        if (lastIndex >= 0 && lastIndex < getChildCount()) {
            View last = getChildAt(lastIndex);
            last.setVisibility(GONE);
        }
        if (index >= 0 && index < getChildCount()) {
            View v = getChildAt(index);
            v.setVisibility(VISIBLE);

        }
        lastIndex = n;
    }

    public int interval() {
        return interval;
    }

    private void showNext() {
        int nextIndex = index + 1;
        if (nextIndex >= getChildCount()) {
            nextIndex = 0;
        }
        show(nextIndex);
        // Clearing queued callbacks before posting leaves exactly one pending step, even if start
        // is called mid-cycle.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(runnable, interval);
    }

    public void start() {
        showNext();
    }

    public void stop() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }
}
