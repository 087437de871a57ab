/*
 * Computes the lesson card's on-screen size, scale and resting position for a given screen area
 * and keeps them in static fields read through getters. The card is 45 by 60 grid units, and its
 * unscaled pixel size comes from dimension resources. init fits the requested card width into the
 * usable height, shrinking it if needed, then derives the scale, pixels per grid unit, how many
 * stacked cards fit and the default position. The getters return 0 until init has run, and
 * isInCard uses the grid unit from init as a hit-test margin.
 */
package com.google.android.apps.primer.core;

import android.view.View;

import com.google.android.apps.primer.R;

public class LessonCardMetrics {

    public static final int WIDTH_IN_GRID_UNITS = 45;
    public static final int HEIGHT_IN_GRID_UNITS = 60;

    /**
     * Read once at class load, so Env.resources() must be available before this class is first
     * used.
     */
    public static final int UNSCALED_WIDTH = Env.resources().getDimensionPixelSize(
                R.dimen.lessoncard_full_width);
    public static final int UNSCALED_HEIGHT = Env.resources().getDimensionPixelSize(
                R.dimen.lessoncard_full_height);
    public static final float ASPECT_RATIO = (float) UNSCALED_WIDTH / (float) UNSCALED_HEIGHT;
    /**
     * Eight dp per grid unit at full, unscaled size.
     */
    public static final float PX_PER_UNSCALED_GRID_UNIT = (8 * Env.dpToPx());

    private static float
            defaultX,
            defaultY,
            pxPerScaledGridUnit,
            scale;
    private static int
            maxVisible;

    public static float defaultX() {
        return defaultX;
    }
    public static float defaultY() {
        return defaultY;
    }
    /**
     * Reconstructs the visible bounds of a scaled view by taking half the scaled width on each
     * side of x plus pivotX. This matches the drawn edges when the pivot is at the view's centre.
     * A hit must also sit at least one scaled grid unit inside each edge. For example, a
     * 450px-wide view at x 0, pivot 225 and scale 0.5 spans 112.5 to 337.5, so with a 10px unit x
     * is accepted from 122.5 to 327.5.
     */
    public static boolean isInCard(View view, float x, float y) {
        float viewHalfVisibleWidth = (view.getWidth() / 2f) * view.getScaleX();
        float viewCenterX = view.getX() + view.getPivotX();
        float viewVisibleWidth = (view.getWidth()) * view.getScaleX();
        float viewX = viewCenterX - viewHalfVisibleWidth;
        boolean isX = x >= viewX + pxPerScaledGridUnit && x <= viewX + viewVisibleWidth - pxPerScaledGridUnit;
        if (!isX) {
            return false;
        }
        float viewHalfVisibleHeight = (view.getHeight() / 2f) * view.getScaleY();
        float viewCenterY = view.getY() + view.getPivotY();
        float viewVisibleHeight = (view.getHeight()) * view.getScaleY();
        float viewY = viewCenterY - viewHalfVisibleHeight;
        boolean isY = y >= viewY + pxPerScaledGridUnit && y <= viewY + viewVisibleHeight - pxPerScaledGridUnit;
        return isY;
    }
    public static int maxVisible() {
        return maxVisible;
    }
    public static float pxPerScaledGridUnit() {
        return pxPerScaledGridUnit;
    }
    public static float scale() {
        return scale;
    }
    public static float scaledHeight() {
        return UNSCALED_HEIGHT * scale;
    }
    public static float scaledWidth() {
        return UNSCALED_WIDTH * scale;
    }

    /**
     * The required height is proportional to width, so a too-small area is fixed by one recursive
     * call. For example, width 450 at a 0.75 aspect ratio gives height 600, a 10px unit and a 5px
     * header step, so 585px is needed. With 600px usable, the offset is 15, so 3 extra cards fit
     * and maxVisible is 5. With 500px usable, the width shrinks to 450*500/585, about 384.6, which
     * needs exactly 500.
     */
    public static void init(int parentWidth, float cardFullWidth, int usableTop, int usableBottom) {
        // we are given a screen area and a desired card width.
        // lay the card out 'as best' as possible in this space given
        // the aspect ratio and the grid units of the card.
        float cardFullHeight = cardFullWidth * (1/ASPECT_RATIO);
        float cardGridUnitsWidth = cardFullWidth / WIDTH_IN_GRID_UNITS;
        float cardHeaderOffsetHeight = cardGridUnitsWidth * .5f;
        float usableHeight = usableBottom - usableTop;
        float requiredHeight = (cardFullHeight - (cardGridUnitsWidth + cardGridUnitsWidth) + cardHeaderOffsetHeight);
        float offsetHeight = usableHeight - requiredHeight;

        // if it doesn't fit, scale it down until it fits:
        if (offsetHeight < 0) {
            float newWidth = (cardFullWidth) * (usableHeight / (Math.abs(offsetHeight) + usableHeight));
            init(parentWidth, newWidth, usableTop, usableBottom);
            return;
        }

        // Counts how many whole header steps fit in the spare height; each one allows one more
        // stacked card.
        int nudgeMax = (int)Math.floor(offsetHeight / cardHeaderOffsetHeight);

        maxVisible = nudgeMax + 2;

        final float unscaledWidth = (float) UNSCALED_WIDTH;
        scale = cardFullWidth / unscaledWidth;
        pxPerScaledGridUnit = cardFullWidth / (float)WIDTH_IN_GRID_UNITS;
        // Horizontally centres the unscaled width in the parent.
        defaultX = parentWidth - unscaledWidth;
        defaultX /= 2f;
        defaultX = Math.round(defaultX);
        defaultY = 0;
        defaultY += usableTop;
        // For a view scaled about its centre, this puts the scaled top at usableTop; the card is
        // then raised by one grid unit.
        defaultY += (scaledHeight() - UNSCALED_HEIGHT) / 2f;
        defaultY -= pxPerScaledGridUnit;

        // headroom/leighway logic
        final float headroomGridUnits = 4;
        // Spare height beyond four header steps is split, and half of it moves the card down. For
        // example, an offset of 30 with 5px steps leaves 10 extra, so the card moves down 5.
        if (offsetHeight > headroomGridUnits * cardHeaderOffsetHeight) {
            float extraSpace = offsetHeight - (headroomGridUnits * cardHeaderOffsetHeight);
            extraSpace /= 2f;
            defaultY += extraSpace;
        }

        defaultY = Math.round(defaultY);
    }

}
