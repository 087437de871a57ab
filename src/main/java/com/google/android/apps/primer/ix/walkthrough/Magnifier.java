/*
 * Draws a zoomed slice of a tall image that is split into a vertical stack of bitmaps, centred on
 * the walkthrough's shared centre line. Callers set the bitmaps and the reference size, then map a
 * rectangle from reference coordinates into bitmap pixels with setSourceRectUsing and adjust the
 * zoom; both of these invalidate the view. onDraw finds the bitmap the slice starts in and, when
 * the slice crosses a boundary, draws it in two parts taken from neighbouring bitmaps. The bottom
 * of the last drawn content is kept for contentBottom.
 */
package com.google.android.apps.primer.ix.walkthrough;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.L;

public class Magnifier extends ImageView {

    private Bitmap[] bitmaps;
    private Paint paint;

    private Rect sourceRect;
    private int referenceWidth;
    private int referenceHeight;
    /**
     * A zoom of 1 fills the view width; values below 1 shrink the drawn slice around its own
     * centre.
     */
    private float zoom = 1;
    private RectF scratchDest;
    private Rect scratchSource;
    /**
     * Bottom edge of the most recent draw in view pixels; it stays 0 until a slice has been drawn.
     */
    private float lastDrawContentBottom;


    public Magnifier(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        sourceRect = new Rect();
        scratchDest = new RectF();
        scratchSource = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmaps == null) {
            L.v("no bitmaps set");
            super.onDraw(canvas);
            return;
        }
        int i;
        Bitmap bitmap = null;

        // The slice is copied so that shifting it into a bitmap's local coordinates never alters
        // sourceRect.
        scratchSource.left = sourceRect.left;
        scratchSource.right = sourceRect.right;
        scratchSource.top = sourceRect.top;
        scratchSource.bottom = sourceRect.bottom;
        // Walks down the stack subtracting each bitmap's height; with heights 100 and 100 and a
        // slice top of 150, the loop skips bitmap 0 and stops at bitmap 1 with top 50.
        for (i = 0; i < bitmaps.length; i++) {
            bitmap = bitmaps[i];
            if (scratchSource.top < bitmap.getHeight()) {
                break;
            }
            scratchSource.top -= bitmap.getHeight();
            scratchSource.bottom -= bitmap.getHeight();
        }
        // source starts below the last bitmap
        if (i >= bitmaps.length) {
            return;
        }

        if (scratchSource.bottom <= bitmap.getHeight()) { // just single bitmap
            calcDestRect(scratchSource, zoom, scratchDest);
            canvas.drawBitmap(bitmap, scratchSource, scratchDest, paint);

            lastDrawContentBottom = scratchDest.bottom;
        } else {
            // f is the share of the slice height inside the current bitmap: with slice top 80,
            // bottom 120 and bitmap height 100, f is (40 - 20) / 40 = 0.5, so the top half of the
            // destination is drawn from this bitmap.
            float f = (float) (scratchSource.height() - (scratchSource.bottom - bitmap.getHeight()))
                        / scratchSource.height();

            calcDestRectCropped(scratchSource, zoom, f, false, scratchDest);
            // Rounding the first part's bottom up and the second part's top down makes the two
            // parts overlap by up to a pixel, so no gap shows at the seam.
            scratchDest.bottom = (float) Math.ceil(scratchDest.bottom);
            canvas.drawBitmap(bitmap, scratchSource, scratchDest, paint);

            // After the shift the slice is in the next bitmap's coordinates; in the example it
            // becomes -20 to 20, giving f = (40 - 20) / 40 = 0.5 for the lower half.
            scratchSource.top -= bitmap.getHeight();
            scratchSource.bottom -= bitmap.getHeight();

            f = (float) (scratchSource.height() - Math.abs(scratchSource.top)) / scratchSource.height();
            calcDestRectCropped(scratchSource, zoom, f, true, scratchDest);
            scratchDest.top = (float) Math.floor(scratchDest.top);
            // When the current bitmap is the last one, only the upper part is drawn, yet
            // contentBottom still reports the full lower edge.
            if (i < bitmaps.length - 1) {
                bitmap = bitmaps[i+1];
                canvas.drawBitmap(bitmap, scratchSource, scratchDest, paint); // draw portion of next bitmap

            }
            lastDrawContentBottom = scratchDest.bottom;
        }
    }

    /**
     * Drops the bitmap references and the image; after this onDraw falls back to plain ImageView
     * drawing.
     */
    public void kill() {
        ViewUtil.removeView(this);
        if (bitmaps != null) {
            bitmaps = null;
        }
        setImageDrawable(null);
    }

    public void setBitmaps(Bitmap[] bitmaps) {
        this.bitmaps = bitmaps;
    }

    public void setReferenceDimensions(int width, int height) {
        referenceWidth = width;
        referenceHeight = height;
    }

    public int contentBottom() {
        return (int) lastDrawContentBottom;
    }

    public void setSourceRectUsing(Rect sourceRefRect) {
        if (bitmaps == null) {
            L.w("no");
            return;
        }
        // One scale factor from the reference width to the first bitmap's pixel width is used for
        // both axes: for a 2000 px wide bitmap and a reference width of 500, a reference top of 40
        // becomes 160. A nonzero reference width must be set beforehand.
        float ratio = (float) bitmaps[0].getWidth() / referenceWidth;
        sourceRect.left = Math.round(sourceRefRect.left * ratio);
        sourceRect.right = Math.round(sourceRefRect.right * ratio);
        sourceRect.top = Math.round(sourceRefRect.top * ratio);
        sourceRect.bottom = Math.round(sourceRefRect.bottom * ratio);

        invalidate();
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
        invalidate();
    }

    private void calcDestRect(Rect rect, float zoom, RectF dest) {
        // The destination keeps the slice's aspect ratio at full view width, centred vertically on
        // the centre line: in a 400 px wide view a 200 by 100 slice becomes 400 by 200, spanning
        // from 100 above the centre line to 100 below it before zoom is applied.
        float ratio = (float) rect.width() / rect.height();
        float endWidth = getWidth();
        float endHeight = endWidth / ratio;
        float centerY = IxWalkthroughMain.centerLine();
        float top = centerY - endHeight / 2;

        RectF rectF = new RectF();
        rectF.left = 0;
        rectF.right = getWidth();
        rectF.top = top;
        rectF.bottom = rectF.top + endHeight;

        float widthDif = rectF.width() * zoom;
        float heightDif = rectF.height() * zoom;
        float xOffset = (rectF.width() - widthDif) / 2;
        float yOffset = (rectF.height() - heightDif) / 2;
        dest.left = rectF.left + xOffset;
        dest.right = dest.left + widthDif;
        dest.top = rectF.top + yOffset;
        dest.bottom = dest.top + heightDif;
    }

    /**
     * fraction keeps the top part of the full destination when fromTopDown is false and the bottom
     * part when it is true, so the two halves of a split slice stack where a single slice would
     * sit.
     */
    private void calcDestRectCropped(Rect rect, float zoom, float fraction, boolean fromTopDown, RectF dest) {
        calcDestRect(rect, zoom, dest);
        if (!fromTopDown) {
            float endHeight = dest.height();
            endHeight *= fraction;
            dest.bottom = dest.top + endHeight;
        } else {
            float endHeightCutoff = dest.height();
            endHeightCutoff *= (1 - fraction);
            dest.top = dest.top + endHeightCutoff;
        }
    }
}
