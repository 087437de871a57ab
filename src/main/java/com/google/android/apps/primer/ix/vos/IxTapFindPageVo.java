/*
 * Describes one tap-to-find page: its image and overlay paths, and a rectangular click area tested
 * against touch points.
 */
package com.google.android.apps.primer.ix.vos;

import java.util.List;

public class IxTapFindPageVo {
    private List<Double> clickArea;
    private String overlayImage;
    private String image;

    public String imagePath() {
        return image;
    }

    public String overlayImagePath() {
        return overlayImage;
    }

    /**
     * clickArea is read as [x, y, width, height] and edges count as inside, so [10, 20, 30, 40]
     * accepts (40, 60); it needs at least four entries.
     */
    public boolean isInsideClickArea(float x, float y) {
        if (x >= clickArea.get(0) && x <= clickArea.get(0) + clickArea.get(2)) {
            if (y >= clickArea.get(1) && y <= clickArea.get(1) + clickArea.get(3)) {
                return true;
            }
        }
        return false;
    }
}
