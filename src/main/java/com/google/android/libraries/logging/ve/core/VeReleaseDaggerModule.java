package com.google.android.libraries.logging.ve.core;

/** Dagger module for the <b>release</b> build variant. */
public final class VeReleaseDaggerModule {
}
