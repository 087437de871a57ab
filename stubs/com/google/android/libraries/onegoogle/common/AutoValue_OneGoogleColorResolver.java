// Stand-in for the AutoValue implementation of OneGoogleColorResolver (generated code, not in the
// tree): holds the resolved colours.
package com.google.android.libraries.onegoogle.common;

import com.google.common.collect.ImmutableMap;

/**
 * Unlike a class AutoValue generates, this stub lacks equals, hashCode, toString and constructor
 * null checks.
 */
final class AutoValue_OneGoogleColorResolver extends OneGoogleColorResolver {
  private final boolean isLightTheme;
  private final ImmutableMap<MaterialColorsAttributes, Integer> colorsMap;
  private final ImmutableMap<GoogleColors, Integer> googleThemedColorsMap;

  AutoValue_OneGoogleColorResolver(
      boolean isLightTheme,
      ImmutableMap<MaterialColorsAttributes, Integer> colorsMap,
      ImmutableMap<GoogleColors, Integer> googleThemedColorsMap) {
    this.isLightTheme = isLightTheme;
    this.colorsMap = colorsMap;
    this.googleThemedColorsMap = googleThemedColorsMap;
  }

  @Override
  public boolean isLightTheme() {
    return isLightTheme;
  }

  @Override
  ImmutableMap<MaterialColorsAttributes, Integer> colorsMap() {
    return colorsMap;
  }

  @Override
  ImmutableMap<GoogleColors, Integer> googleThemedColorsMap() {
    return googleThemedColorsMap;
  }
}
