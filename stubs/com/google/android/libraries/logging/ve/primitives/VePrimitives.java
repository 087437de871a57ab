// Stand-in for the VE library's VePrimitives: the entry points a product uses to bind VEs to views
// and log interactions.
package com.google.android.libraries.logging.ve.primitives;

import com.google.android.libraries.logging.ve.InteractionLogger;
import com.google.android.libraries.logging.ve.ViewVisualElements;
import com.google.android.libraries.logging.ve.VisualElements;

public interface VePrimitives {
  InteractionLogger getInteractionLogger();

  ViewVisualElements getViewVisualElements();

  VisualElements getVisualElements();
}
