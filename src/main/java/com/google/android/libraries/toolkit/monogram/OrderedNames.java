package com.google.android.libraries.toolkit.monogram;

/**
 * This interface represents an ordered set of names that are used to derive the monogram
 * characters.
 */
public interface OrderedNames {
  /**
   * Earlier names take priority; the array and its entries may be null.
   */
  String[] getNames();
}
