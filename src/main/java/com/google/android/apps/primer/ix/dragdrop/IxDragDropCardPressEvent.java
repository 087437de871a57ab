/*
 * An event posted on the bus when a draggable card is pressed; it carries the card's view.
 */
package com.google.android.apps.primer.ix.dragdrop;

import android.view.View;

public class IxDragDropCardPressEvent {
    public View view;

    public IxDragDropCardPressEvent(View view) {
        this.view = view;
    }
}
