package com.google.android.apps.primer.base;

import android.view.View;

/**
 * A mutable rectangle given by its top-left corner and its size, in pixels.
 */
public class SRect {
    public float x;
    public float y;
    public float width;
    public float height;

    public SRect() {
    }

    public SRect(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Removes the top amount pixels from the rect: the top edge moves down, the bottom edge stays.
     */
    public void cropTop(float amount) {
        y += amount;
        height -= amount;
    }

    /**
     * Turns screen coordinates into coordinates local to the given view.
     */
    public void fromGlobalToLocal(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        x -= location[0];
        y -= location[1];
    }

    @Override
    public SRect clone() {
        return new SRect(x, y, width, height);
    }

    @Override
    public String toString() {
        return "[SRect " + x + "," + y + " " + width + "x" + height + "]";
    }
}
