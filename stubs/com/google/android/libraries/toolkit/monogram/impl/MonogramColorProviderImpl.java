// Stand-in for the monogram toolkit's colour provider: each id gets one colour of a fixed
// palette, always the same for the same id; white text.
package com.google.android.libraries.toolkit.monogram.impl;

import android.graphics.Color;
import com.google.android.libraries.toolkit.monogram.MonogramColorProvider;

/** Background colours of monograms. */
public final class MonogramColorProviderImpl implements MonogramColorProvider {
  private static final int[] PALETTE = {
    0xFF1A73E8, 0xFFD93025, 0xFF1E8E3E, 0xFFF29900, 0xFF9334E6, 0xFF12B5CB, 0xFFE52592, 0xFF5F6368
  };

  @Override
  public int getBackgroundColor(String id) {
    if (id == null) {
      return PALETTE[PALETTE.length - 1];
    }
    return PALETTE[Math.floorMod(id.hashCode(), PALETTE.length)];
  }

  @Override
  public int getTextColor() {
    return Color.WHITE;
  }
}
