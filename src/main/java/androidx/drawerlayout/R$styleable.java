/*
 * Provides attribute ID arrays for the drawer layout, with one index constant locating an entry in
 * the DrawerLayout array.
 */
package androidx.drawerlayout;

public final class R$styleable {
    /**
     * Index 0 is the only position in the one-entry DrawerLayout array, named for elevation.
     */
    public static final int DrawerLayout_elevation = 0;
    public static final int[] Capability = {2130969565, 2130969616};
    public static final int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968627, 2130969225};
    public static final int[] DrawerLayout = {2130969003};
    public static final int[] FontFamily = {2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110};
    public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969102, 2130969111, 2130969112, 2130969113, 2130969883};
    public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] GradientColorItem = {16843173, 16844052};
}
