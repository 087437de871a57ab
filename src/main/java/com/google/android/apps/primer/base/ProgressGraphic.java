/*
 * Draws a rounded progress bar in one of two modes: a continuous fill by a fraction, or a row of
 * equal segments with small gaps between them. populateScalar and populateSegmented set the mode,
 * the fill colour and the values. onDraw recomputes the geometry from the current size on each
 * draw, keeps the canvas in a field and hands off to drawScalar or drawSegmented. Each end of the
 * bar is a half circle as tall as the bar, with the straight middle between them.
 * fadeInNextSegment animates the first unfilled segment from the background colour to the fill
 * colour.
 */
package com.google.android.apps.primer.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;

public class ProgressGraphic extends View {
    /**
     * The fraction filled in scalar mode. A value of 1 or more draws the whole bar filled, and 0
     * or less draws only the background.
     */
    private float scalarValue;
    private Paint paintBackground, paintForeground;
    /**
     * Valid only during onDraw, where the draw helpers read it.
     */
    private Canvas canvas;
    private float barMinX;
    private float barMaxX;
    private float halfHeight;
    private boolean isScalar = true;
    private int numFilledSegments;
    private int numTotalSegments = 1;
    private Paint paintNextSegment;
    /**
     * Blend factor for the next segment: 0 is the background colour and 1 is the fill colour.
     * populateSegmented resets it to 0.
     */
    private float nextSegmentAlpha;
    private float segmentHalfMargin;
    private static final float SEGMENT_MARGIN_DP = 2f;

    public ProgressGraphic(Context c) {
        super(c);
        init();
    }

    public ProgressGraphic(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void drawScalar() {
        if (scalarValue >= 1) {
            // Completed state
            canvas.drawRoundRect(0, 0, getWidth(), getHeight(), halfHeight, halfHeight, paintForeground);
            return;
        }
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), halfHeight, halfHeight, paintBackground);
        if (scalarValue <= 0) {
            return;
        }

        // Draws the left half-circle cap in the fill colour, then fills the middle up to the
        // fraction. For example, width 100 and height 10 give a middle from 4.5 to 95.5, so 0.5
        // fills to 4.5 + 0.5 * 91 = 50. The right cap stays background until the bar is complete.
        canvas.drawArc(0, 0, getHeight(), getHeight(), 90, 180, true, paintForeground);
        float fgMaxX = barMinX + scalarValue * (barMaxX-barMinX);
        canvas.drawRect(barMinX, 0, fgMaxX, getHeight(), paintForeground);
    }

    private void drawSegment(int position, Paint paint) {
        // Segments split the middle evenly. Each inner edge gives up segmentHalfMargin, so
        // neighbours are a full margin apart while the outer edges meet the end caps. With 3
        // segments on a 91 px middle, segment 1 spans 34.83 to 65.17 before that trimming.
        float segmentWidth = (barMaxX-barMinX) / numTotalSegments;

        float segmentBarMinX = barMinX + position * segmentWidth;
        if (position > 0) {
            segmentBarMinX += segmentHalfMargin;
        }

        float segmentBarMaxX = barMinX + (position+1) * segmentWidth;
        if (position < numTotalSegments-1) {
            segmentBarMaxX -= segmentHalfMargin;
        }

        canvas.drawRect(segmentBarMinX, 0, segmentBarMaxX, getHeight(), paint);
    }

    private void drawSegmented() {

        if (nextSegmentAlpha > 0) {
            int blendedColor = ColorUtils.blendARGB(
                    paintBackground.getColor(),
                    paintForeground.getColor(),
                    nextSegmentAlpha
            );

            paintNextSegment.setColor(blendedColor);
        }

        Paint leftDotPaint;
        // With nothing filled, the left cap fades in together with the first segment; otherwise it
        // is filled as soon as any segment is.
        if (numFilledSegments == 0 && nextSegmentAlpha > 0) {
            leftDotPaint = paintNextSegment;
        } else {
            leftDotPaint = numFilledSegments > 0
                    ? paintForeground
                    : paintBackground;
        }
            canvas.drawArc(0, 0, getHeight(), getHeight(), 90, 180, true, leftDotPaint);
        for (int i=0; i<numTotalSegments; i++) {
            Paint segmentPaint = i < numFilledSegments
                    ? paintForeground
                    : paintBackground;
            drawSegment(i, segmentPaint);
        }
        // The right cap is filled only when every segment is.
        Paint rightDotPaint = numFilledSegments == numTotalSegments
                ? paintForeground
                : paintBackground;
        canvas.drawArc(getWidth() - getHeight(), 0, getWidth(), getHeight(), 270, 180, true, rightDotPaint);
        // Drawn last, over the background segment at that index, in the blended colour.
        if (nextSegmentAlpha > 0) {
            drawSegment(numFilledSegments, paintNextSegment);
        }
    }

    private void init() {

        // Half the gap on each side of a segment boundary, so adjacent segments end up
        // SEGMENT_MARGIN_DP apart once Env.dpToPx converts it to pixels.
        segmentHalfMargin = Env.dpToPx(SEGMENT_MARGIN_DP) / 2f;

        paintBackground = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintBackground.setColor(ContextCompat.getColor(getContext(), R.color.gray_light));

        paintForeground = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintNextSegment = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void populateScalar(int color, float scalarValue) {
        isScalar = true;
        paintForeground.setColor(color);
        this.scalarValue = scalarValue;
    }

    public void populateSegmented(int color, int numFilledSegments, int numTotalSegments) {
        isScalar = false;
        paintForeground.setColor(color);
        // Totals below 1 become 1, and filled counts above the total are capped at it, so (5, 3)
        // draws 3 of 3 segments.
        if (numTotalSegments <= 0) {
            numTotalSegments = 1;
        }
        if (numFilledSegments > numTotalSegments) {
            numFilledSegments = numTotalSegments;
        }
        this.numFilledSegments = numFilledSegments;
        this.numTotalSegments = numTotalSegments;
        nextSegmentAlpha = 0;
        invalidate();
    }

    public void fadeInNextSegment() {
        // There is nothing to fade in scalar mode or when every segment is already filled.
        if (isScalar || numTotalSegments == 0 || numFilledSegments == numTotalSegments) {
            return;
        }

        // Animates the blend factor from 0 to 1 and redraws on each tick. numFilledSegments is not
        // changed, so the segment stays drawn at full colour until the next populateSegmented.
        ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
        anim.setDuration(Constants.baseDuration);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                nextSegmentAlpha = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        anim.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;
        // Geometry is recomputed on every draw so it follows size changes.
        halfHeight = getHeight()/2f;
        // the bar's middle rect overlaps the end caps by half a pixel on each side
        barMinX = halfHeight -0.5f;
        barMaxX = getWidth() - halfHeight + 0.5f;
        if (isScalar) {
            drawScalar();
        } else {
            drawSegmented();
        }
    }
}
