package com.google.android.libraries.logging.ve.core;

/** Sting module for the <b>release</b> build variant. */
public final class VeReleaseStingModule {
}
