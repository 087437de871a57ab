/*
 * This-or-that interaction data: a cover image, image placement values, a list of image choices
 * and confirm button text.
 */
package com.google.android.apps.primer.ix.vos;

import java.util.List;

public class IxThisThatVo extends IxVo {
    private String coverImage;
    /**
     * Stored as read from the data; callers get its reciprocal through the accessor.
     */
    private double imageAspectRatio;
    private double imageEndY;
    private double imageStartY;
    private List<IxThisThatImageVo> images;
    private String confirmButtonText;


    public String coverImage(){
        return coverImage;
    }
    // returns the reciprocal of the stored ratio
    public float imageAspectRatio(){
        // A stored 0.5 yields 2.0. A stored 0 yields float Infinity rather than an exception,
        // because the division is done in double.
        return (float) (1.0 / this.imageAspectRatio);
    }
    public double imageEndY(){ return imageEndY; }
    public double imageStartY(){ return imageStartY; }
    public List<IxThisThatImageVo> images() { return images; }
    public String confirmButtonText(){ return confirmButtonText; }

}
