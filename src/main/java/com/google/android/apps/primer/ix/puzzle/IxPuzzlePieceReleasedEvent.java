/*
 * Bus event posted when a dragged puzzle piece is released, carrying that piece.
 */
package com.google.android.apps.primer.ix.puzzle;

import com.google.android.apps.primer.events.PrimerEvent;

public class IxPuzzlePieceReleasedEvent extends PrimerEvent {
    IxPuzzlePiece piece;
    public IxPuzzlePieceReleasedEvent(IxPuzzlePiece pieceReleased) {
        piece = pieceReleased;
    }
}
