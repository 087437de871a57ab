/*
 * Concrete options wrapper that starts with no options, so isPopulated is false.
 */
package com.google.android.libraries.gcoreclient.firebase.impl;

final class GcoreFirebaseOptionsImpl extends GcoreFirebaseOptionsBaseImpl {
    GcoreFirebaseOptionsImpl() {
        super(null);
    }
}
