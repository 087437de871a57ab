/*
 * Wrapped Firebase options that report whether they hold values and can load them from app
 * resources.
 */
package com.google.android.libraries.gcoreclient.firebase;

import android.content.Context;

public interface GcoreFirebaseOptions {
    boolean isPopulated();

    GcoreFirebaseOptions fromResource(Context context);
}
