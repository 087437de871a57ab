package com.google.android.apps.primer.base;

import android.view.View;
import android.view.ViewGroup;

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
     * The view's position inside its parent and its laid-out size.
     */
    public static SRect fromView(View view) {
        return new SRect(view.getX(), view.getY(), view.getWidth(), view.getHeight());
    }

    /**
     * Moves the view to the rect's position and sizes its layout params to the rect.
     */
    public static void applyToView(View view, SRect rect) {
        view.setX(rect.x);
        view.setY(rect.y);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            lp.width = (int) rect.width;
            lp.height = (int) rect.height;
            view.setLayoutParams(lp);
        }
    }

    /**
     * The largest rect of the given aspect ratio (width / height) that fits inside outer, centered
     * in it.
     */
    public static SRect makeFitAndCenteredInside(SRect outer, float aspectRatio) {
        float w = outer.width;
        float h = w / aspectRatio;
        if (h > outer.height) {
            h = outer.height;
            w = h * aspectRatio;
        }
        return new SRect(outer.x + (outer.width - w) / 2, outer.y + (outer.height - h) / 2, w, h);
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
