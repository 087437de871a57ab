/*
 * Broadcasts visual-element state changes to a fixed set of OnStateChangedListener instances and
 * forwards runtime errors to an ErrorHandler. Each notify method returns early when the set is
 * empty, writes a verbose "GIL" log line when enabled, then calls the matching callback on every
 * listener in the set's iteration order. The set is untyped and is cast inside each loop, so it
 * must hold only OnStateChangedListener instances, or a ClassCastException surfaces at
 * notification time.
 */
package com.google.android.libraries.logging.ve.core.context;

import android.util.Log;

import com.google.common.logging.VisualElementLite$VisualElementLiteProto;

import java.util.Set;

public final class VeContext<T> {
    /**
     * The caller's set is stored as given, so later changes the caller makes to it change who gets
     * notified.
     */
    private final Set stateChangedListeners;

    private final ErrorHandler errorHandler;

    public VeContext(Set stateChangedListeners, ErrorHandler errorHandler) {
        this.stateChangedListeners = stateChangedListeners;
        this.errorHandler = errorHandler;
    }

    /**
     * Returns true when at least one listener is registered. Callers can use this to skip
     * preparing node data when no one is listening.
     */
    public boolean hasListeners() {
        return !stateChangedListeners.isEmpty();
    }

    public void notifyImpressionCleared(Object node) {
        if (!stateChangedListeners.isEmpty()) {
            // isLoggable is checked first, so the message string is only concatenated when VERBOSE
            // is enabled for the GIL tag.
            if (Log.isLoggable("GIL", Log.VERBOSE)) {
                Log.v("GIL", "ImpressionCleared: " + node);
            }
            // If a listener throws, the loop stops and later listeners miss this event; the
            // exception is not passed to errorHandler.
            for (OnStateChangedListener listener : (Set<OnStateChangedListener>) stateChangedListeners) {
                listener.onImpressionCleared(node);
            }
        }
    }

    public void notifyImpressionSet(Object node) {
        if (!stateChangedListeners.isEmpty()) {
            if (Log.isLoggable("GIL", Log.VERBOSE)) {
                Log.v("GIL", "ImpressionSet: " + node);
            }
            for (OnStateChangedListener listener : (Set<OnStateChangedListener>) stateChangedListeners) {
                // Listeners that do not override onImpressionSet fall through to the interface's
                // empty default and see nothing.
                listener.onImpressionSet(node);
            }
        }
    }

    public void notifyInserted(Object node) {
        if (!stateChangedListeners.isEmpty()) {
            if (Log.isLoggable("GIL", Log.VERBOSE)) {
                Log.v("GIL", "Inserted: " + node);
            }
            for (OnStateChangedListener listener : (Set<OnStateChangedListener>) stateChangedListeners) {
                listener.onInserted(node);
            }
        }
    }

    public void notifyInstrumented(Object node) {
        if (!stateChangedListeners.isEmpty()) {
            if (Log.isLoggable("GIL", Log.VERBOSE)) {
                Log.v("GIL", "Instrumented: " + node);
            }
            for (OnStateChangedListener listener : (Set<OnStateChangedListener>) stateChangedListeners) {
                listener.onInstrumented(node);
            }
        }
    }

    public void notifyInteraction(Object node) {
        if (!stateChangedListeners.isEmpty()) {
            if (Log.isLoggable("GIL", Log.VERBOSE)) {
                Log.v("GIL", "Interaction: " + node);
            }
            for (OnStateChangedListener listener : (Set<OnStateChangedListener>) stateChangedListeners) {
                listener.onInteraction(node);
            }
        }
    }

    public void notifyRemoved(Object node) {
        if (!stateChangedListeners.isEmpty()) {
            if (Log.isLoggable("GIL", Log.VERBOSE)) {
                Log.v("GIL", "Removed: " + node);
            }
            for (OnStateChangedListener listener : (Set<OnStateChangedListener>) stateChangedListeners) {
                listener.onRemoved(node);
            }
        }
    }

    public void notifyVisibilityChange(
            Object node, VisualElementLite$VisualElementLiteProto.Visibility from,
            VisualElementLite$VisualElementLiteProto.Visibility to) {
        if (!stateChangedListeners.isEmpty()) {
            if (Log.isLoggable("GIL", Log.VERBOSE)) {
                // from.name() and to.name() require both visibilities to be non-null whenever
                // verbose logging is on.
                Log.v(
                        "GIL",
                        new StringBuilder()
                                .append("Visibility: ")
                                .append(node)
                                .append("; ")
                                .append(from.name())
                                .append(" -> ")
                                .append(to.name())
                                .toString());
            }
            for (OnStateChangedListener listener : (Set<OnStateChangedListener>) stateChangedListeners) {
                listener.onVisibilityChanged(node, from, to);
            }
        }
    }

    /**
     * Passes the exception to the handler instead of throwing it, so what happens next depends on
     * the handler.
     */
    public void onError(RuntimeException e) {
        errorHandler.onError(e);
    }
}
