/*
 * Draws a translucent red square grid over this view. The grid is sized from Env.displayWidth
 * rather than the view's own bounds: 45 cells span the width, and 58 cells of the same size run
 * down from the top.
 */
package com.google.android.apps.primer.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.apps.primer.core.Env;

/**
 * Draws a square debug grid across the display width
 */
public class DebugGrid extends View {

    private Paint paint;

    public DebugGrid(Context context) {
        super(context);
        init();
    }

    public DebugGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setARGB(160, 255, 0, 0);
        // The stroke is 1.5 when the manufacturer string contains "Genymotion", and 1 otherwise.
        float strokeWidth = Build.MANUFACTURER.contains("Genymotion") ? 1.5f : 1;
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float dw = Env.displayWidth();
        // For a 1080 px display, step is 1080/45 = 24 and dh is 24 * 58 = 1392.
        float step = dw / 45;
        float dh = step * 58;

        // verticals
        for (float x=0; x<=dw; x+=step) {
            canvas.drawLine(x, 0, x, dh, paint);
        }
        // horizontals
        for (float y=0; y<=dh; y+=step) {
            canvas.drawLine(0, y, dw, y, paint);
        }
    }
}
