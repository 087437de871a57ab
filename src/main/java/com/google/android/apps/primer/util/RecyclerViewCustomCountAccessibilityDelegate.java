/*
 * Accessibility delegate for a RecyclerView that reports a row count shifted by a fixed offset to
 * accessibility services, while keeping the rest of the collection info the list already reports.
 */
package com.google.android.apps.primer.util;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerViewAccessibilityDelegate;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.google.android.apps.primer.util.general.L;

public class RecyclerViewCustomCountAccessibilityDelegate extends RecyclerViewAccessibilityDelegate {
    private final int offset;

    public RecyclerViewCustomCountAccessibilityDelegate(RecyclerView recyclerView, int offset) {
        super(recyclerView);
        this.offset = offset;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, final AccessibilityNodeInfoCompat info) {
        // The superclass fills in the collection info first, and its row count is then shifted,
        // e.g. 10 rows with offset -1 are announced as 9. Without collection info the node is left
        // unchanged.
        super.onInitializeAccessibilityNodeInfo(host, info);

        AccessibilityNodeInfoCompat.CollectionInfoCompat ci = info.getCollectionInfo();
        if (ci == null) {
            L.w("CollectionInfoCompat is null, will not set custom collectionInfo.");
            return;
        }
        int count = ci.getRowCount();
        AccessibilityNodeInfoCompat.CollectionInfoCompat newInfo = AccessibilityNodeInfoCompat.CollectionInfoCompat.obtain(count + offset,
                ci.getColumnCount(),
                ci.isHierarchical(),
                ci.getSelectionMode());

        info.setCollectionInfo(newInfo);
    }
}
