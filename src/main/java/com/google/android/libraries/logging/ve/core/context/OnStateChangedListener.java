/*
 * VeContext passes each tree-node state change to these callbacks. Only onImpressionSet has a
 * default no-op, so implementers must supply the other six.
 */
package com.google.android.libraries.logging.ve.core.context;

import com.google.common.logging.VisualElementLite$VisualElementLiteProto;

/** Listener for visual element state changes. */
public interface OnStateChangedListener<T> {
    default void onImpressionSet(T node) {
    }

    void onVisibilityChanged(
            T node, VisualElementLite$VisualElementLiteProto.Visibility from,
            VisualElementLite$VisualElementLiteProto.Visibility to);

    void onInserted(T node);

    void onImpressionCleared(T node);

    void onInteraction(T node);

    void onInstrumented(T node);

    void onRemoved(T node);
}
