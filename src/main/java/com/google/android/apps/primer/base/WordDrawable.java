/*
 * Draws one word of text centred in its bounds, reading the word and its colour from the
 * drawable's XML attributes during inflate. A single paint holds the colour, alpha, filter and
 * size, and every setter changes that paint and then asks for a redraw. Intrinsic size comes from
 * measuring the word with that paint, so it reflects the default paint until inflate has run.
 */
package com.google.android.apps.primer.base;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import org.xmlpull.v1.XmlPullParser;

/**
 * Placeholder art of an icon-only button: its word, centred, in one colour. A drawable resource
 * declares it as {@code <drawable class="com.google.android.apps.primer.base.WordDrawable"
 * android:text="@string/..." android:textColor="@color/..." />}; a tint or colour filter recolours it.
 */
public class WordDrawable extends Drawable {
    // obtainAttributes needs the ids in ascending order
    private static final int[] ATTRS = { android.R.attr.textColor, android.R.attr.text };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String word = "";

    @Override
    public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) {
        TypedArray a = r.obtainAttributes(attrs, ATTRS);
        // Indexes 0 and 1 follow the order of ATTRS, textColor then text; a missing colour falls
        // back to opaque black.
        paint.setColor(a.getColor(0, 0xFF000000));
        word = String.valueOf(a.getText(1));
        a.recycle();
        // 14sp is converted to pixels with the resources' display metrics, so the text follows the
        // user's font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, r.getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Ascent is negative and descent positive, so subtracting their mean centres the glyphs
        // vertically; e.g. ascent -13 and descent 3 put the baseline at centreY + 5.
        canvas.drawText(word, b.exactCenterX(), b.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) Math.ceil(paint.measureText(word));
    }

    @Override
    public int getIntrinsicHeight() {
        // Uses the font's line spacing rather than the glyph bounds, rounded up to whole pixels.
        return (int) Math.ceil(paint.getFontSpacing());
    }

    @Override
    public void setTintList(ColorStateList tint) {
        if (tint != null) {
            // Only the tint's default colour is applied, so state-specific colours have no effect;
            // a null tint keeps the current colour.
            paint.setColor(tint.getDefaultColor());
            invalidateSelf();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because anti-aliased text leaves most of the bounds transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
