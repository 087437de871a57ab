// Stand-in for Firebase Installations: the installation id (FID) is made on this device once, a
// random 22-character URL-safe id, and kept in the app's preferences; there is no backend.
package com.google.firebase.installations;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public class FirebaseInstallations {
    private static final String PREFS = "com.google.firebase.installations";
    private final Context context;

    private FirebaseInstallations(Context context) {
        this.context = context;
    }

    public static FirebaseInstallations getInstance() {
        return new FirebaseInstallations(FirebaseApp.getInstance().getApplicationContext());
    }

    public Task<String> getId() {
        return Tasks.forResult(getOrCreateId(context));
    }

    /** The stored id, made on first use. Shared with the instance-id stand-in. */
    public static synchronized String getOrCreateId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String fid = prefs.getString("fid", null);
        if (fid == null) {
            fid = randomId(16).substring(0, 22);
            prefs.edit().putString("fid", fid).apply();
        }
        return fid;
    }

    public static String randomId(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        return Base64.encodeToString(b, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
