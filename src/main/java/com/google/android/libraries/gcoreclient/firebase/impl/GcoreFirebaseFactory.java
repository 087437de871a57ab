/*
 * Factory for this package's adapters. Each call returns a fresh instance. New options start
 * empty, with isPopulated false, until fromResource fills them.
 */
package com.google.android.libraries.gcoreclient.firebase.impl;

import com.google.android.libraries.gcoreclient.firebase.GcoreFirebaseApp;
import com.google.android.libraries.gcoreclient.firebase.GcoreFirebaseOptions;

public final class GcoreFirebaseFactory {
    public static GcoreFirebaseApp newAppInstance() {
        return new GcoreFirebaseAppImpl();
    }

    public static GcoreFirebaseOptions newOptionsInstance() {
        return new GcoreFirebaseOptionsImpl();
    }
}
