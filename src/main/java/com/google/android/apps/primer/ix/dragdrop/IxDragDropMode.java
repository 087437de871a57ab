/*
 * Two drag and drop modes, FREE and CORRECT_INCORRECT, as plain constants with no data.
 */
package com.google.android.apps.primer.ix.dragdrop;

public enum IxDragDropMode {
    FREE, CORRECT_INCORRECT
}
