/*
 * Carries the row index, card index and phase of a tapped grid card in public mutable fields that
 * the constructor sets.
 */
package com.google.android.apps.primer.lesson.grid;

import com.google.android.apps.primer.events.PrimerEvent;

public class LessonGridCardClickEvent extends PrimerEvent {

    public int rowIndex;
    public int cardIndex;
    public int phase;

    public LessonGridCardClickEvent(int rowIndex, int cardIndex, int phase) {
        this.rowIndex = rowIndex;
        this.cardIndex = cardIndex;
        this.phase = phase;
    }
}
