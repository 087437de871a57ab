/*
 * Draws an onboarding page in which a magnifying glass moves over a tag picture and shows an
 * enlarged part of a second bitmap inside its round lens. init decodes the bitmaps, derives the
 * lens geometry and zoom window from their sizes, and installs the transformer below as the
 * inherited transformer. onDraw fills the glass translation range on the first draw before handing
 * over to the superclass.
 */
package com.google.android.apps.primer.onboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.util.MathUtils;
import com.google.android.apps.primer.util.general.MathUtil;

public class TagsPageView extends NewOnboardPageView {

    /**
     * Moves the canvas by the progress-driven offset, then paints the lens fill and the clipped
     * zoom, so that both sit at the same glass-relative coordinates.
     */
    private final NewOnboardPageView.Transformer searchTagsTransformer = new NewOnboardPageView.Transformer() {
        @Override
        public void doTransform(Canvas canvas, float progress, int diff) {
            // Only a diff of 1 draws the lens; any other diff leaves the canvas untouched.
            if (diff == 1) {
                // X uses progress clamped to at least 0.35, so horizontal movement freezes once
                // progress drops below 0.35 while vertical movement keeps following progress.
                canvas.translate(MathUtils.map(Math.max(progress, 0.35f), 1, 0, magnifyingGlassStartTranslateX, magnifyingGlassEndTranslateX),
                        MathUtils.map(progress, 1, 0, magnifyingGlassStartTranslateY, magnifyingGlassEndTranslateY));
                // Saved after the translate, so the restore below removes only the circular clip
                // and leaves the translation on the canvas.
                canvas.save();
                canvas.drawCircle(magnifyingGlassContentCircleX, magnifyingGlassContentCircleY, magnifyingGlassContentCircleRadius, magnifyingGlassSolidPaint);

                Path path = new Path();
                path.addCircle(magnifyingGlassContentCircleX, magnifyingGlassContentCircleY, magnifyingGlassContentCircleRadius, Path.Direction.CCW);
                // Clipping to the same circle as the fill keeps the square zoomed bitmap from
                // spilling past the round lens.
                canvas.clipPath(path);
                Rect zoomedSrc = calcZoomedRect(progress);
                canvas.drawBitmap(zoomedBitmap, zoomedSrc, magnifyingGlassContentRect, magnifyingGlassPaint);

                canvas.restore();
            }
        }

        // Builds a square source window of side zoomedRectSide whose top-left corner comes from
        // MathUtil.lerp between the end and start coordinates at progress; the window can begin at
        // a negative x, since zoomedRectEndX is negative.
        private Rect calcZoomedRect(float progress) {
            int startX = (int)MathUtil.lerp(progress, zoomedRectEndX, zoomedRectStartX);
            int startY = (int)MathUtil.lerp(progress, zoomedRectEndY, zoomedRectStartY);
            return new Rect(startX, startY, startX + zoomedRectSide, startY + zoomedRectSide);
        }
    };

    private Bitmap tagsBitmap;

    private float magnifyingGlassStartTranslateX;
    private float magnifyingGlassEndTranslateX;
    private float magnifyingGlassStartTranslateY;
    private float magnifyingGlassEndTranslateY;

    private Bitmap magnifyingGlassBitmap;
    private Paint magnifyingGlassPaint;
    private float magnifyingGlassContentCircleX;
    private float magnifyingGlassContentCircleY;
    private float magnifyingGlassContentCircleRadius;
    private Rect magnifyingGlassContentRect;
    private Paint magnifyingGlassSolidPaint;

    private Bitmap zoomedBitmap;

    private int zoomedRectStartX;
    private int zoomedRectStartY;
    private int zoomedRectEndX;
    private int zoomedRectEndY;
    private int zoomedRectSide;

    public TagsPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void init() {
        super.init();
        // clipPath is not supported on hardware-accelerated canvases before API 18; here API
        // 14 through 17 get a software layer.
        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 18) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        transformer = searchTagsTransformer;
        tagsBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.onboard_search_tags_nosquig_434h);
        bitmaps.add(tagsBitmap);
        magnifyingGlassBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.onboard_search_glass_80percent);
        bitmaps.add(magnifyingGlassBitmap);
        magnifyingGlassSolidPaint = new Paint();
        magnifyingGlassSolidPaint.setStyle(Paint.Style.FILL);
        magnifyingGlassPaint = new Paint();
        magnifyingGlassPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        magnifyingGlassPaint.setStyle(Paint.Style.FILL);
        magnifyingGlassPaint.setAntiAlias(true);
        magnifyingGlassPaint.setFilterBitmap(true);
        // Must follow the glass decode above, because the lens geometry is read from that bitmap's
        // size.
        initMagnifyingGlassContentValues();
        zoomedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.onboard_search_tags_nosquig_ul_padding);
        // Runs after the zoomed bitmap is decoded, because the window size and travel come from
        // its dimensions.
        initZoomedRectValues();
    }

    /**
     * Lens geometry in coordinates centered on the glass bitmap, with offsets as fractions of its
     * size. Example with width and height 100: center -50, rect left -50 + 10.98 = -39.02
     * truncated to -39, right -39 + 53.18 truncated to 14, radius 26.59, circle center -50 + 37.57
     * = -12.43.
     */
    private void initMagnifyingGlassContentValues() {
        // Integer division happens before the float conversion, so an odd width such as 101 gives
        // -50, not -50.5.
        float unscaledCenterX = magnifyingGlassBitmap.getWidth() / -2;
        float unscaledCenterY = magnifyingGlassBitmap.getHeight() / -2;
        int unscaledRectLeft = (int) (unscaledCenterX + (magnifyingGlassBitmap.getWidth() * 0.10982659f));
        int unscaledRectTop = (int) (unscaledCenterY + (magnifyingGlassBitmap.getHeight() * 0.10982659f));
        int unscaledRectRight = (int) (unscaledRectLeft + (magnifyingGlassBitmap.getWidth() * 0.5317919f));
        int unscaledRectBottom = (int) (unscaledRectTop + (magnifyingGlassBitmap.getHeight() * 0.5317919f));
        magnifyingGlassContentRect = new Rect(unscaledRectLeft, unscaledRectTop, unscaledRectRight, unscaledRectBottom);
        magnifyingGlassContentCircleRadius = magnifyingGlassBitmap.getWidth() * 0.26589596f;
        magnifyingGlassContentCircleX = unscaledCenterX;
        magnifyingGlassContentCircleX += (magnifyingGlassBitmap.getWidth() * 0.37572256f);
        magnifyingGlassContentCircleY = unscaledCenterY;
        magnifyingGlassContentCircleY += (magnifyingGlassBitmap.getHeight() * 0.37572256f);
    }

    /**
     * Window size and travel as fractions of the zoomed bitmap; for a width of 1000 the side is
     * 210, the start x 645 and the end x -400.
     */
    private void initZoomedRectValues() {
        zoomedRectSide = (int) (zoomedBitmap.getWidth() * 0.21f);
        zoomedRectStartX = (int) (zoomedBitmap.getWidth() * 0.645f);
        zoomedRectEndX = (int) (zoomedBitmap.getWidth() * -0.40f);
        zoomedRectStartY = (int) (zoomedBitmap.getHeight() * 0.167f);
        zoomedRectEndY = (int) (zoomedBitmap.getHeight() * 0.66f);
    }

    /**
     * All four offsets scale with the tags bitmap width, Y included; for a width of 400 the glass
     * moves from (176, -30.8) to (-280, 136).
     */
    private void initMagnifyingGlassTranslationValues() {
        int bgWidth = tagsBitmap.getWidth();
        magnifyingGlassStartTranslateX = bgWidth * 0.44f;
        magnifyingGlassEndTranslateX = bgWidth * -0.7f;
        magnifyingGlassStartTranslateY = bgWidth * -0.077f;
        magnifyingGlassEndTranslateY = bgWidth * 0.34f;
    }

    /**
     * Fills the lens circle behind the zoomed bitmap; until this is called, the paint keeps the
     * default Paint color.
     */
    public void setMagnifyingGlassBackgroundColor(int color) {
        magnifyingGlassSolidPaint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Start X stays 0 until the translation values are filled, so this normally runs only on
        // the first draw, before the superclass draws with them.
        if(magnifyingGlassStartTranslateX == 0) {
            initMagnifyingGlassTranslationValues();
        }
        super.onDraw(canvas);
    }
}
