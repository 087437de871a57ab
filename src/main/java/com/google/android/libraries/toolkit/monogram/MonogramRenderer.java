package com.google.android.libraries.toolkit.monogram;

import android.graphics.Bitmap;

/**
 * A MonogramRenderer is the interface for setting up and rendering a monogram image.
 */
public interface MonogramRenderer {
  /** Sets the id. */
  MonogramRenderer setId(String id);

  /** Sets the names used to derive the monogram characters. */
  MonogramRenderer setOrderedNames(OrderedNames orderedNames);

  /** Renders into the given bitmap and returns it. */
  Bitmap render(Bitmap bitmap);
}
