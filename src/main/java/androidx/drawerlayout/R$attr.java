/*
 * Holds the attribute ID named for the drawer layout's default style.
 */
package androidx.drawerlayout;

public final class R$attr {
    public static final int drawerLayoutStyle = 2130968993;
}
