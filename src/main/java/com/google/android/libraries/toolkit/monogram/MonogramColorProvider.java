package com.google.android.libraries.toolkit.monogram;

/**
 * A MonogramColorProvider is responsible for choosing the text and background color for the
 * monogram.
 */
public interface MonogramColorProvider {
  /**
   * The renderer calls this with a null id before any id is set.
   */
  int getBackgroundColor(String id);

  int getTextColor();
}
