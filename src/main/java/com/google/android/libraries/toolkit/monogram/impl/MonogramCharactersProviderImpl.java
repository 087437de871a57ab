package com.google.android.libraries.toolkit.monogram.impl;

import com.google.android.libraries.toolkit.monogram.MonogramCharactersProvider;
import com.google.android.libraries.toolkit.monogram.OrderedNames;

/**
 * This class picks the monogram characters from the first usable name of a set of ordered names.
 */
public final class MonogramCharactersProviderImpl implements MonogramCharactersProvider {
  private final MonogramData monogramData;

  /**
   * Loading is requested at construction, before any getCharacters call can map a prefix.
   */
  public MonogramCharactersProviderImpl(MonogramData monogramData) {
    this.monogramData = monogramData;
    monogramData.loadMonogramData();
  }

  @Override
  public CharSequence getCharacters(OrderedNames orderedNames) {
    if (orderedNames == null || orderedNames.getNames() == null) {
      return null;
    }
    // The first name yielding non-null characters wins, e.g. {".", "Al"} gives "Al"; null means
    // none was usable.
    for (String name : orderedNames.getNames()) {
      CharSequence result = getCharacters(name);
      if (result != null) {
        return result;
      }
    }
    return null;
  }

  private CharSequence getCharacters(String name) {
    // Accepts non-null, non-empty names other than ".".
    if (name == null || name.isEmpty() || name.equals(".")) {
      return null;
    }

    // For short names, just return them as-is.
    if (name.length() <= 2) {
      return name;
    }

    // For longer names, try to map the name's prefix to a known monogram.
    String result = monogramData.mapPrefixToMonogram(name);
    if (result != null) {
      return result;
    }

    // If not matched any of the above, we just return the first character.
    return new StringBuilder().appendCodePoint(name.codePointAt(0)).toString();
  }
}
