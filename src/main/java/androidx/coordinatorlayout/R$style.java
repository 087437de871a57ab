/*
 * Holds the resource ID of the default CoordinatorLayout widget style as a compile-time constant.
 */
package androidx.coordinatorlayout;

public final class R$style {
    public static final int Widget_Support_CoordinatorLayout = 2132018638;
}
