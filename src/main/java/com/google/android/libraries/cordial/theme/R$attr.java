/*
 * Integer attribute ids that Themes passes to obtainStyledAttributes to resolve the surface colors
 * of the current theme.
 */
package com.google.android.libraries.cordial.theme;

public final class R$attr {
  public static final int colorOnSurface = 2130968848;
  public static final int colorSurface = 2130968883;
}
