/*
 * Holds one gallery image's URL, caption, accessibility text and display values, and derives its
 * ratio rectangle from the first four display values.
 */
package com.google.android.apps.primer.lesson.vos;

import com.google.android.apps.primer.base.SRect;

public class GalleryImageVo {
    private String url;
    private String caption;
    private SRect ratioRect;
    private String accessibilityDescription;
    private float[] displayRect;

    public String accessibilityDescription() {
        return accessibilityDescription;
    }

    public String caption() {
        return caption;
    }

    public SRect ratioRect() {
        // Built on the first call from displayRect entries 0 to 3 and then cached, so displayRect
        // needs at least four values whenever ratioRect was not already set.
        if (ratioRect == null) {
            ratioRect = new SRect(
                    displayRect[0],
                    displayRect[1],
                    displayRect[2],
                    displayRect[3]
            );
        }
        return ratioRect;
    }

    public String url() {
        return url;
    }
}
