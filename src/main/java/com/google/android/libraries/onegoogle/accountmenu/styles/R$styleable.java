/*
 * Holds arrays of attribute IDs for styled-attribute lookups, together with index constants into
 * the AccountMenu array. An index constant is a position in its array, not an attribute ID.
 * TypedArray returns values in the same order as the array it is given, so AccountMenuStyle reads
 * each value by its position.
 */
package com.google.android.libraries.onegoogle.accountmenu.styles;

public final class R$styleable {
  /**
   * The order of this 20-entry array must match the index constants below. Reordering, inserting
   * or removing an entry shifts the positions, and lookups would then read the wrong attribute.
   */
  public static final int[] AccountMenu = {
      0x7f040002, 0x7f040003, 0x7f040004, 0x7f040027,
      0x7f04004c, 0x7f040073, 0x7f0401aa, 0x7f0401af,
      0x7f0401bc, 0x7f04023b, 0x7f04023c, 0x7f040247,
      0x7f04025a, 0x7f0402db, 0x7f0403c9, 0x7f0403ca,
      0x7f040436, 0x7f04044b, 0x7f04044c, 0x7f04044d
  };
  /**
   * These are positions in AccountMenu. For example, iconColor at index 11 selects the twelfth
   * entry, and enlargedDiscs at index 8 selects the ninth. Positions without a constant here have
   * no named accessor in this class.
   */
  public static final int AccountMenu_accountMenuCircleRipple = 1;
  public static final int AccountMenu_accountMenuGoogleLogoImage = 2;
  public static final int AccountMenu_backgroundColor = 4;
  public static final int AccountMenu_enlargedDiscs = 8;
  public static final int AccountMenu_highlightChipBackgroundColor = 9;
  public static final int AccountMenu_highlightChipTextColor = 10;
  public static final int AccountMenu_iconColor = 11;
  public static final int AccountMenu_incognitoTopRightIconColor = 12;
  public static final int AccountMenu_lightStatusBar = 13;
  /**
   * Each array below lists the attribute IDs of another styleable group; none of them has index
   * constants in this class.
   */
  public static final int[] AnimatedStateListDrawableCompat = {
      0x0101011c, 0x01010194, 0x01010195, 0x01010196,
      0x0101030c, 0x0101030d
  };
  public static final int[] AnimatedStateListDrawableItem = {
      0x010100d0, 0x01010199
  };
  public static final int[] AnimatedStateListDrawableTransition = {
      0x01010199, 0x01010449, 0x0101044a, 0x0101044b
  };
  public static final int[] Capability = {
      0x7f0403dd, 0x7f040410
  };
  public static final int[] ColorStateListItem = {
      0x010101a5, 0x0101031f, 0x01010647, 0x7f040033,
      0x7f040289
  };
  public static final int[] FontFamily = {
      0x7f040210, 0x7f040211, 0x7f040212, 0x7f040213,
      0x7f040214, 0x7f040215, 0x7f040216
  };
  public static final int[] FontFamilyFont = {
      0x01010532, 0x01010533, 0x0101053f, 0x0101056f,
      0x01010570, 0x7f04020e, 0x7f040217, 0x7f040218,
      0x7f040219, 0x7f04051b
  };
  public static final int[] GradientColor = {
      0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2,
      0x010101a3, 0x010101a4, 0x01010201, 0x0101020b,
      0x01010510, 0x01010511, 0x01010512, 0x01010513
  };
  public static final int[] GradientColorItem = {
      0x010101a5, 0x01010514
  };
  public static final int[] PolicyFooterView = {
      0x7f0403ee
  };
  public static final int[] StateListDrawable = {
      0x0101011c, 0x01010194, 0x01010195, 0x01010196,
      0x0101030c, 0x0101030d
  };
  public static final int[] StateListDrawableItem = {
      0x01010199
  };
}
