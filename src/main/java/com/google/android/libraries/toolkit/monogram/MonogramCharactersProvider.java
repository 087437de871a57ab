package com.google.android.libraries.toolkit.monogram;

/**
 * A MonogramCharactersProvider is responsible for choosing a set of characters to use for the
 * monogram.
 */
public interface MonogramCharactersProvider {
  /**
   * The default implementation returns null when no name is usable.
   */
  CharSequence getCharacters(OrderedNames orderedNames);
}
