/*
 * Adapter that initializes the real FirebaseApp from wrapped options and keeps the resulting app
 * in a field.
 */
package com.google.android.libraries.gcoreclient.firebase.impl;

import android.content.Context;

import com.google.android.libraries.gcoreclient.firebase.GcoreFirebaseApp;
import com.google.android.libraries.gcoreclient.firebase.GcoreFirebaseOptions;
import com.google.firebase.FirebaseApp;

public class GcoreFirebaseAppImpl implements GcoreFirebaseApp {
    private FirebaseApp firebaseApp = null;

    @Override
    public GcoreFirebaseApp initializeApp(Context context, GcoreFirebaseOptions gcoreFirebaseOptions) {
        // The cast needs options created by this package's factory; any other GcoreFirebaseOptions
        // implementation causes a ClassCastException. The unwrapped options are passed as they
        // are, so they should be populated first.
        this.firebaseApp = FirebaseApp.initializeApp(context, ((GcoreFirebaseOptionsImpl) gcoreFirebaseOptions).unwrap());
        return this;
    }
}
