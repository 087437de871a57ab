/*
 * Provides arrays of attribute IDs for styled views, plus constants giving the position of single
 * attributes within those arrays. Several arrays repeat the ones in the drawerlayout package.
 */
package androidx.coordinatorlayout;

public final class R$styleable {
    /**
     * These are positions 0 to 6 in CoordinatorLayout_Layout, in array order. For example, index 3
     * of a value set read with that array is the one named layout_behavior.
     */
    public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
    public static final int CoordinatorLayout_Layout_layout_anchor = 1;
    public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
    public static final int CoordinatorLayout_Layout_layout_behavior = 3;
    public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
    public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
    public static final int CoordinatorLayout_Layout_layout_keyline = 6;
    /**
     * These are positions 0 and 1 in the two-entry CoordinatorLayout array.
     */
    public static final int CoordinatorLayout_keylines = 0;
    public static final int CoordinatorLayout_statusBarBackground = 1;
    /**
     * Each array keeps its IDs in ascending order. Reordering an array shifts the position that
     * every matching index constant refers to.
     */
    public static final int[] Capability = {2130969565, 2130969616};
    public static final int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968627, 2130969225};
    public static final int[] CoordinatorLayout = {2130969224, 2130969672};
    public static final int[] CoordinatorLayout_Layout = {16842931, 2130969235, 2130969236, 2130969237, 2130969286, 2130969296, 2130969297};
    public static final int[] FontFamily = {2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110};
    public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969102, 2130969111, 2130969112, 2130969113, 2130969883};
    public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] GradientColorItem = {16843173, 16844052};
}
