/*
 * Abstraction for initializing a Firebase app from a context and wrapped options.
 */
package com.google.android.libraries.gcoreclient.firebase;

import android.content.Context;

public interface GcoreFirebaseApp {
    GcoreFirebaseApp initializeApp(Context context, GcoreFirebaseOptions gcoreFirebaseOptions);
}
