/*
 * Holds a nullable FirebaseOptions and treats null as unpopulated. fromResource loads options from
 * app resources into this same object, and unwrap exposes the held value to the app adapter.
 */
package com.google.android.libraries.gcoreclient.firebase.impl;

import android.content.Context;

import com.google.android.libraries.gcoreclient.firebase.GcoreFirebaseOptions;
import com.google.firebase.FirebaseOptions;

abstract class GcoreFirebaseOptionsBaseImpl implements GcoreFirebaseOptions {

    private FirebaseOptions firebaseOptions;

    protected GcoreFirebaseOptionsBaseImpl(FirebaseOptions firebaseOptions) {
        this.firebaseOptions = firebaseOptions;
    }

    public GcoreFirebaseOptions fromResource(Context context) {
        // Changes and returns this object, so the caller's reference and the return value are the
        // same instance. If loading yields null, isPopulated stays false.
        this.firebaseOptions = FirebaseOptions.fromResource(context);
        return this;
    }

    public boolean isPopulated() {
        return this.firebaseOptions != null;
    }

    public FirebaseOptions unwrap() {
        return this.firebaseOptions;
    }
}
