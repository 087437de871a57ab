/*
 * Holds the dimension resource ID named for the default drawer elevation.
 */
package androidx.drawerlayout;

public final class R$dimen {
    public static final int def_drawer_elevation = 2131165336;
}
