/*
 * Places a drag and drop card can sit; a new card starts in MAIN.
 */
package com.google.android.apps.primer.ix.dragdrop;

public enum IxDragDropBucket {
    MAIN, LEFT, RIGHT, ANY
}
