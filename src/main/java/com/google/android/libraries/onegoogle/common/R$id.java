/*
 * Holds one integer id constant as a public static final field.
 */
package com.google.android.libraries.onegoogle.common;

public final class R$id {
    public static final int og_fragment_lifecycle_tag = 2131362328;
}
