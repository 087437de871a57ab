package com.google.android.apps.primer.util.svg;

import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;

public class SVG {

private final Picture picture;
private final RectF bounds;
private RectF limits = null;
private PictureDrawable drawable = null;

/**
 * Package-private, so only this package can build an SVG. limits stays null until setLimits is
 * called.
 */
SVG(Picture picture, RectF bounds) {
	this.picture = picture;
	this.bounds = bounds;
}


/**
 * Return the picture of this SVG document.
 *
 * @return a reference to the picture.
 */
public Picture getPicture() {
	return this.picture;
}



/**
 * Return the bounds of the SVG document.
 *
 * @return the bounds of the document.
 */
public RectF getBounds() {
	return this.bounds;
}

/**
 * Gets the limits set for the SVG document.
 *
 * @return the limits of the SVG document, or null if none were set.
 */
public RectF getLimits() {
	return this.limits;
}

/**
 * Sets the limits of the SVG document.
 *
 * @param limits the limits to be stored.
 */
void setLimits(RectF limits) {
	this.limits = limits;
}

/**
 * Created on first call and cached. Every later call returns the same drawable over the same
 * picture.
 */
public PictureDrawable getDrawable()
{
	if ( this.drawable == null )
	{
		this.drawable = new PictureDrawable ( this.picture );
	}
	return this.drawable;
}


}
