/*
 * Event holding the thumbnail views and the index of the one tapped; Gallery.populate copies
 * bitmaps and positions from each thumb and opens at index.
 */
package com.google.android.apps.primer.lesson.gallery;

import com.google.android.apps.primer.events.PrimerEvent;
import com.google.android.apps.primer.lesson.card.GalleryImage;

import java.util.List;

public class GalleryThumbClickEvent extends PrimerEvent {
    public List<GalleryImage> thumbs;
    public int index;
    
    public GalleryThumbClickEvent(List<GalleryImage> thumbs, int index) {
        super();
        this.thumbs = thumbs;
        this.index = index;
    }
}
