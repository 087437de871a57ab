/*
 * Holds one int resource id constant for the raw group.
 */
package com.google.android.libraries.toolkit.monogram.impl;

public final class R$raw {
    public static final int monogram_data_pb = 0x7f12000b;
}
