/*
 * Holds the Android resource id constant ve_tag as a static int.
 */
package com.google.android.libraries.logging.ve;

public final class R$id {
    public static final int ve_tag = 2131362653;
}
