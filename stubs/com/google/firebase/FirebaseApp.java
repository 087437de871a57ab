// Stand-in for Firebase's FirebaseApp: the process-wide default app that the other Firebase
// stand-ins take their Context from. initializeApp must run first (core.App does).
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static final Object LOCK = new Object();
    private static FirebaseApp defaultApp;

    private final Context applicationContext;
    private final FirebaseOptions options;

    private FirebaseApp(Context applicationContext, FirebaseOptions options) {
        this.applicationContext = applicationContext;
        this.options = options;
    }

    /**
     * Initializes the default app; later calls from the same Application return the same app (a
     * new Application, as each Robolectric test has, makes a new one).
     */
    public static FirebaseApp initializeApp(Context context) {
        return initializeApp(context, FirebaseOptions.fromResource(context));
    }

    public static FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        synchronized (LOCK) {
            if (defaultApp == null || defaultApp.applicationContext != context.getApplicationContext()) {
                defaultApp = new FirebaseApp(context.getApplicationContext(), options);
            }
            return defaultApp;
        }
    }

    public static FirebaseApp getInstance() {
        synchronized (LOCK) {
            if (defaultApp == null) {
                throw new IllegalStateException(
                        "Default FirebaseApp is not initialized in this process. Make sure to call FirebaseApp.initializeApp(Context) first.");
            }
            return defaultApp;
        }
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
