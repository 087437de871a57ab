/*
 * Read-only description of a puzzle: a board image path, the board's reference size, and an
 * ordered list of pieces, each with a title, a description, an image path and two rectangles given
 * as lists of doubles. Nothing in these classes assigns the private fields. Each accessor returns
 * the stored field as it is, which is null while the field is unset.
 */
package com.google.android.apps.primer.ix.vos;

import java.util.List;

public class IxPuzzlePiecesVo extends IxVo {
    private String puzzleBoard;
    private List<Double> puzzleBoardReferenceSize;
    private List<Piece> puzzlePieces;

    public static class Piece {
        private String title;
        private String desc;
        private String image;
        private List<Double> pieceRect;
        private List<Double> titleRect;

        public String title() {
            return title;
        }

        public String desc() {
            return desc;
        }

        public String imagePath() {
            return image;
        }

        public List<Double> pieceRect() {
            return pieceRect;
        }

        public List<Double> titleRect() {
            return titleRect;
        }
    }

    public String boardImagePath() {
        return puzzleBoard;
    }

    public List<Double> boardReferenceSize() {
        return puzzleBoardReferenceSize;
    }

    public List<Piece> pieces() {
        return puzzlePieces;
    }
}
