/*
 * Describes a walkthrough: an intro with text, image and continue label, and a body with text,
 * image, continue label, a size and ordered sections. Each section pairs a rectangle with text.
 * makeRect converts a section rectangle into an Android Rect in whole pixels.
 */
package com.google.android.apps.primer.ix.vos;

import android.graphics.Rect;

import java.util.List;

public class IxWalkthroughVo extends IxVo {
    public static class Intro {
        private String text;
        private String image;
        private String continueText;

        public String text() {
            return text;
        }

        public String image() {
            return image;
        }

        public String continueText() {
            return continueText;
        }
    }

    public static class Body {
        private String text;
        private String image;

        private String continueText;
        private List<Section> sections;
        private double[] size;

        public String text() {
            return text;
        }

        public String image() {
            return image;
        }

        public String continueText() {
            return continueText;
        }

        public double[] size() {
            return size;
        }

        public List<Section> sections() {
            return sections;
        }
    }

    public static class Section {
        private Double[] rect;
        private String text;

        public String text() {
            return text;
        }

        // [x, y, width, height]
        public Double[] rect() {
            return rect;
        }
    }

    private Intro intro;
    private Body body;

    public Intro intro() {
        return intro;
    }

    public Body body() {
        return body;
    }

    /**
     * Turns [x, y, width, height] into left, top, right and bottom, adding first and then flooring
     * each edge, so [1.5, 2.7, 3.6, 4.0] gives Rect(1, 2, 5, 6). It needs four non-null elements,
     * because unboxing a null throws.
     */
    public static Rect makeRect(Double[] d) {
        int ix = (int) Math.floor(d[0]);
        int ix2 = (int) Math.floor(d[0] + d[2]);
        int iy = (int) Math.floor(d[1]);
        int iy2 = (int) Math.floor(d[1] + d[3]);
        return new Rect(ix, iy, ix2, iy2);
    }
}
