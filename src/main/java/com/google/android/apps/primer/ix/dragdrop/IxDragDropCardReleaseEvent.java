/*
 * An event posted on the bus when a draggable card's touch ends or is cancelled; it carries the
 * card's view.
 */
package com.google.android.apps.primer.ix.dragdrop;

import android.view.View;

public class IxDragDropCardReleaseEvent {
    public View view;

    public IxDragDropCardReleaseEvent(View view) {
        this.view = view;
    }
}
