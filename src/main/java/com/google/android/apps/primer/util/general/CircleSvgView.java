/*
 * A custom View that draws a filled circle centered in its bounds, with an optional SVG picture
 * scaled and centered over it. setSvgPath loads and parses the SVG and triggers a redraw. setColor
 * and setScale only store values, so they show at the next draw. Every constructor calls init(),
 * which sets a software layer, so drawing goes through a software canvas.
 */
package com.google.android.apps.primer.util.general;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.apps.primer.util.FileUtil;
import com.google.android.apps.primer.util.svg.SVG;
import com.google.android.apps.primer.util.svg.SVGBuilder;

import java.io.IOException;
import java.io.InputStream;

public class CircleSvgView extends View {
    private Picture picture;
    private Drawable drawable;
    private Paint paint;
    private int color;
    private float scale = 1;

    public CircleSvgView(Context context) {
        super(context);
        init();
    }

    public CircleSvgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleSvgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CircleSvgView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public boolean hasPicture(){
        return picture != null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = getWidth();
        final int height = getHeight();
        // The diameter is the shorter side, so the circle fits in views that are not square.
        float s = Math.min(width, height);
        float x, y;
        x = (float) width;
        y = (float) height;

        paint.setColor(color);
        canvas.drawCircle(x / 2, y / 2, s / 2, paint);

        // The drawable supplies the intrinsic size while the picture is what gets drawn.
        // setSvgPath sets both together.
        if (drawable != null) {
            final int svgW = drawable.getIntrinsicWidth();
            final int svgH = drawable.getIntrinsicHeight();
            float cx = x / 2;
            float cy = y / 2;
            float scaleX = svgW;
            float scaleY = svgH;
            // Fits the picture inside the view keeping its aspect ratio, then multiplies by scale.
            // E.g. a 24x24 SVG in a 96x48 view gives min(4, 2) = 2 times scale.
            float svgScale = Math.min(x / scaleX, y / scaleY) * scale;
            canvas.save();
            canvas.scale(svgScale, svgScale, cx, cy);
            // Scaling about the center and then shifting by half the intrinsic size maps the
            // picture's midpoint onto the view's center.
            canvas.translate(cx - scaleX / 2, cy - scaleY / 2);
            canvas.drawPicture(picture);
            canvas.restore();
        }
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setScale(float s) {
        scale = s;
    }

    /**
     * If the path yields no stream, nothing changes and no redraw is requested.
     */
    public void setSvgPath(String path) throws IOException {
        InputStream in = FileUtil.inputStreamFromJsonPath(path);
        if (in != null) {
            SVG svg = new SVGBuilder().readFromInputStream(in).build();
            drawable = svg.getDrawable();
            picture = svg.getPicture();
            invalidate();
        }
    }
}
