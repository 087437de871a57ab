package com.google.android.libraries.onegoogle.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.util.EnumMap;
import java.util.Map;

/** A utility to resolve and cache color definitions in a Theme. */
public abstract class OneGoogleColorResolver {

  /** Supported material color attributes in OneGoogle. */
  public enum MaterialColorsAttributes {
    /**
     * Each constant pairs a theme attribute with the color resource used when the theme leaves
     * that attribute unset.
     */
    COLOR_PRIMARY_GOOGLE(R$attr.colorPrimaryGoogle, R$color.google_default_color_primary_google),
    COLOR_ON_PRIMARY_GOOGLE(R$attr.colorOnPrimaryGoogle, R$color.google_default_color_on_primary_google),
    COLOR_HAIRLINE(R$attr.colorHairline, R$color.google_default_color_hairline),
    TEXT_PRIMARY(
        android.R.attr.textColorPrimary, R$color.google_daynight_default_color_primary_text),
    COLOR_SECONDARY_VARIANT(R$attr.colorSecondaryVariant, R$color.google_default_color_secondary_variant),
    COLOR_SURFACE(R$attr.colorSurface, R$color.google_default_color_surface);

    private final int defaultColor;
    private final int attribute;

    MaterialColorsAttributes(int attribute, int defaultColor) {
      this.attribute = attribute;
      this.defaultColor = defaultColor;
    }
  }

  /**
   * Google color palette.
   *
   * <p>Each color has a light and a dark themed resource; the one matching the isLightTheme value
   * of the theme is resolved.
   */
  public enum GoogleColors {
    // Use R.color.google_<color>_<color_intensity> to add more colors here.
    GREEN(R$color.google_green600, R$color.google_green300),
    GREY(R$color.google_grey600, R$color.google_grey300),
    DARK_YELLOW(R$color.google_dark_yellow600, R$color.google_dark_yellow300),
    BLUE(R$color.google_blue600, R$color.google_blue300);

    private final int lightColor;
    private final int darkColor;

    /**
     * lightColor is used when the theme's isLightTheme is true, darkColor otherwise.
     */
    GoogleColors(int lightColor, int darkColor) {
      this.lightColor = lightColor;
      this.darkColor = darkColor;
    }
  }

  /**
   * Package-private; instances come only from create().
   */
  OneGoogleColorResolver() {}

  /** Creates a new resolver for the given theme. */
  public static OneGoogleColorResolver create(Context context) {
    // Resolved once, so the stored flag and the themed palette always agree.
    boolean isLightTheme = resolveLightTheme(context);
    return new AutoValue_OneGoogleColorResolver(
        isLightTheme, resolveColorsToMap(context), resolveGoogleThemedColors(context, isLightTheme));
  }

  private static ImmutableMap<MaterialColorsAttributes, Integer> resolveColorsToMap(Context context) {
    MaterialColorsAttributes[] values = MaterialColorsAttributes.values();
    // Position i in attributeIds and in typedArray belongs to values[i], so enum declaration order
    // fixes the indexes.
    int[] attributeIds = new int[values.length];
    for (int i = 0; i < values.length; i++) {
      attributeIds[i] = values[i].attribute;
    }
    TypedArray typedArray = context.obtainStyledAttributes(null, attributeIds);
    Map<MaterialColorsAttributes, Integer> colorsMap = new EnumMap<>(MaterialColorsAttributes.class);
    try {
      for (int i = 0; i < values.length; i++) {
        MaterialColorsAttributes colorAttribute = values[i];
        colorsMap.put(
            colorAttribute,
            typedArray.getColor(i, context.getResources().getColor(colorAttribute.defaultColor)));
      }
    } finally {
      // Important to recycle a TypedArray after use.
      typedArray.recycle();
    }
    // Every constant gets an entry, so get() finds no null for a non-null key.
    return Maps.immutableEnumMap(colorsMap);
  }

  private static ImmutableMap<GoogleColors, Integer> resolveGoogleThemedColors(Context context, boolean isLightTheme) {
    ImmutableMap.Builder<GoogleColors, Integer> googleThemedColors = ImmutableMap.builder();
    for (GoogleColors googleColor : GoogleColors.values()) {
      // Pick the light or dark themed color matching the theme.
      googleThemedColors.put(googleColor,
          ContextCompat.getColor(
              context, isLightTheme ? googleColor.lightColor : googleColor.darkColor));
    }
    // buildOrThrow rejects duplicate keys; enum constants are distinct, so this succeeds.
    return googleThemedColors.buildOrThrow();
  }

  public static boolean resolveLightTheme(Context context) {
    TypedValue lightTheme = new TypedValue();
    // A theme that doesn't define isLightTheme counts as dark. Any non-zero data means light.
    return context.getTheme().resolveAttribute(R$attr.isLightTheme, lightTheme, true)
        && lightTheme.data != 0;
  }

  /**
   * Returns an integer color representation which corresponds to the provided material attribute.
   */
  public int get(MaterialColorsAttributes colorAttribute) {
    // Every constant is mapped, so only a null argument fails here.
    return Preconditions.checkNotNull(colorsMap().get(colorAttribute));
  }

  /**
   * Returns an integer color which corresponds to the provided {@code GoogleColors}.
   *
   * @throws IllegalArgumentException if the provided color is not supported in OneGoogle
   */
  public int resolveGoogleColor(GoogleColors googleColor) {
    Integer color = googleThemedColorsMap().get(googleColor);
    // Every constant is mapped in create(), so only a null argument reaches this throw.
    if (color == null) {
      throw new IllegalArgumentException("Unsupported GoogleColors value");
    }
    return color;
  }
  /** Returns whether isLightTheme is true for the colors in this resolver. */
  public abstract boolean isLightTheme();

  abstract ImmutableMap<MaterialColorsAttributes, Integer> colorsMap();

  abstract ImmutableMap<GoogleColors, Integer> googleThemedColorsMap();
}
