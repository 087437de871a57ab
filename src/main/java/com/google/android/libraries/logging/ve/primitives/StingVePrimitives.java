package com.google.android.libraries.logging.ve.primitives;

import com.google.android.libraries.logging.ve.SemanticLogger;

/**
 * The VePrimitives that the app's component offers, with its semantic logger beside them.
 */
public interface StingVePrimitives extends VePrimitives {
  SemanticLogger getSemanticLogger();
}
