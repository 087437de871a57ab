/*
 * VePrimitives implementation that provides none of the primitives.
 */
package com.google.android.libraries.logging.ve.primitives;

import com.google.android.libraries.logging.ve.InteractionLogger;
import com.google.android.libraries.logging.ve.ViewVisualElements;
import com.google.android.libraries.logging.ve.VisualElements;

public final class NoopVePrimitives implements VePrimitives {
  @Override // com.google.android.libraries.logging.ve.primitives.VePrimitives
  public InteractionLogger getInteractionLogger() {
    // Every getter here returns null, so callers must check for null before logging through any of
    // them.
    return null;
  }

  @Override // com.google.android.libraries.logging.ve.primitives.VePrimitives
  public ViewVisualElements getViewVisualElements() {
    return null;
  }

  @Override // com.google.android.libraries.logging.ve.primitives.VePrimitives
  public VisualElements getVisualElements() {
    return null;
  }
}
