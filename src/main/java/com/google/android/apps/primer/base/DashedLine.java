/*
 * Draws an opaque white horizontal dashed line across the view's width. The stroke is as thick as
 * the view is tall, and dash and gap lengths are given in dp.
 */
package com.google.android.apps.primer.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.apps.primer.core.Env;

public class DashedLine extends View {
    private int dash;
    private int gap;
    private int span;
    private Paint paint;

    public DashedLine(Context context) {
        super(context);
        init();
    }

    public DashedLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setARGB(255, 255, 255, 255);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.BUTT);

        // The dash is set before the gap, so span lacks the gap until setGapLength recomputes it.
        setDashLength(12); // dp
        setGapLength(6); // dp
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStrokeWidth(getHeight());

        int w = getWidth();
        int y = getHeight() / 2;
        // Example: if Env.dpToPx() is 2, dash is 24 px and span is 36 px, so 24 px dashes start at
        // x = 0, 36, 72, and so on, centered vertically.
        for (int x = 0; x < w; x += span) {
            canvas.drawLine(x, y, x + dash, y, paint);
        }
    }

    public void setDashLength(int dp) {
        dash = Math.round(dp * Env.dpToPx());
        span = dash + gap;
    }

    public void setGapLength(int dp) {
        gap = Math.round(dp * Env.dpToPx());
        span = dash + gap;
    }
}
