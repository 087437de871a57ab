/*
 * Drag-and-drop interaction data: side labels, a list of pieces and a mode. The mode text is read
 * from the data and turned into an enum the first time it is requested.
 */
package com.google.android.apps.primer.ix.vos;

import com.google.android.apps.primer.ix.dragdrop.IxDragDropMode;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IxDragDropVo extends IxVo {
    private String leftText;

    /**
     * The JSON key "mode" fills this string; the enum in modeType is kept separately as a cache.
     */
    @SerializedName("mode")
    private String modeString;
    private IxDragDropMode modeType;

    private List<IxDragDropPieceVo> pieces;
    private String rightText;

    public String leftText() {
        return leftText;
    }

    /**
     * Only the exact text "correct-incorrect" gives CORRECT_INCORRECT; anything else, including
     * "Correct-Incorrect", gives FREE. The result is cached after the first call, and a null
     * modeString throws on that call.
     */
    public IxDragDropMode mode() {
        if (modeType == null) {
            if (modeString.equals("correct-incorrect")){
                modeType = IxDragDropMode.CORRECT_INCORRECT;
            } else {
                modeType = IxDragDropMode.FREE;
            }
        }
        return modeType;
    }

    public List<IxDragDropPieceVo> pieces() {
        return pieces;
    }

    public String rightText() {
        return rightText;
    }
}
