/*
 * Holds an image's URL, caption and height; heightGridUnits returns the stored height unchanged.
 */
package com.google.android.apps.primer.lesson.vos;

public class ImageVo {
    private String url;
    private String caption;
    private double height;

    public String caption() {
        return caption;
    }

    public double heightGridUnits() {
        return height;
    }

    public String url() {
        return url;
    }
}
