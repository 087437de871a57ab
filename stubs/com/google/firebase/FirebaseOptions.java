// Stand-in for Firebase's FirebaseOptions: the app id read from the app's google_app_id string
// resource, as the Firebase Gradle plugin would generate it.
package com.google.firebase;

import android.content.Context;

public final class FirebaseOptions {
    private final String applicationId;

    private FirebaseOptions(String applicationId) {
        this.applicationId = applicationId;
    }

    /** Returns null when the app has no google_app_id resource. */
    public static FirebaseOptions fromResource(Context context) {
        int id = context.getResources().getIdentifier("google_app_id", "string", context.getPackageName());
        if (id == 0) {
            return null;
        }
        return new FirebaseOptions(context.getString(id));
    }

    @Override
    public String toString() {
        return "FirebaseOptions{applicationId=" + applicationId + "}";
    }
}
