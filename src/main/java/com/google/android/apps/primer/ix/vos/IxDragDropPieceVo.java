/*
 * One draggable piece: a title, an index that can be changed after loading, and a target string
 * that is turned into a bucket on first request.
 */
package com.google.android.apps.primer.ix.vos;

import com.google.android.apps.primer.ix.dragdrop.IxDragDropBucket;

public class IxDragDropPieceVo {
    private int index;

    private String target;
    private IxDragDropBucket targetBucket;
    private String title;

    public int index() {
        return index;
    }

    /**
     * The index is the only mutable field, so callers can reassign it after the data is loaded.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Maps "left" to LEFT and "right" to RIGHT; any other text becomes ANY. The result is cached,
     * so later changes to target have no effect. A null target throws on the first call.
     */
    public IxDragDropBucket targetBucket() {
        if (targetBucket == null) {
            if (target.equals("left")) {
                targetBucket = IxDragDropBucket.LEFT;
            } else if (target.equals("right")) {
                targetBucket = IxDragDropBucket.RIGHT;
            } else {
                targetBucket = IxDragDropBucket.ANY;
            }
        }
        return targetBucket;
    }

    public String title() {
        return title;
    }
}
