/*
 * Joins a characters provider and a color provider into one MonogramController, forwarding each
 * call unchanged to the matching delegate; it keeps no state beyond the two references set at
 * construction.
 */
package com.google.android.libraries.toolkit.monogram.impl;

import com.google.android.libraries.toolkit.monogram.MonogramCharactersProvider;
import com.google.android.libraries.toolkit.monogram.MonogramColorProvider;
import com.google.android.libraries.toolkit.monogram.MonogramController;
import com.google.android.libraries.toolkit.monogram.OrderedNames;

/**
 * Default controller when looking up the monogram letter and its color.
 */
public final class MonogramControllerImpl implements MonogramController {
  private final MonogramCharactersProvider charactersProvider;
  private final MonogramColorProvider colorProvider;

  public MonogramControllerImpl(
      MonogramCharactersProvider charactersProvider, MonogramColorProvider colorProvider) {
    this.charactersProvider = charactersProvider;
    this.colorProvider = colorProvider;
  }

  @Override
  public int getBackgroundColor(String id) {
    // The id, including null, passes straight through, so the result is whatever the color
    // provider returns.
    return colorProvider.getBackgroundColor(id);
  }

  @Override
  public CharSequence getCharacters(OrderedNames orderedNames) {
    // Null orderedNames are forwarded as they are; the delegate decides what comes back.
    return charactersProvider.getCharacters(orderedNames);
  }

  @Override
  public int getTextColor() {
    return colorProvider.getTextColor();
  }
}
