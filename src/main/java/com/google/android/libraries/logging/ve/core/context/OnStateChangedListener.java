package com.google.android.libraries.logging.ve.core.context;

import com.google.common.logging.VisualElementLite$VisualElementLiteProto;

/** Listener for visual element state changes. */
public interface OnStateChangedListener {
    /**
     * The only optional callback; implementers may ignore impression-set events.
     */
    default void onImpressionSet(Object node) {
    }

    /**
     * Receives the visibility before and after the change.
     */
    void onVisibilityChanged(
            Object node, VisualElementLite$VisualElementLiteProto.Visibility from,
            VisualElementLite$VisualElementLiteProto.Visibility to);

    void onInserted(Object node);

    void onImpressionCleared(Object node);

    void onInteraction(Object node);

    void onInstrumented(Object node);

    void onRemoved(Object node);
}
