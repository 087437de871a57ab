/*
 * Keeps a crash-collection on/off flag in shared preferences and mirrors it to the crash SDK when
 * the reported version is V11 or newer. The constructor copies the SDK's value into the stored
 * flag, reads require both values to be true, and writes go to both places.
 */
package com.google.android.libraries.firebase.crash1p;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.libraries.gcoreclient.common.version.GcoreVersion;
import com.google.android.libraries.gcoreclient.firebasecrash.internal.GcoreFirebaseCrashInternal;

public class CrashCollectionPreference {
    private static final String CRASH_COLLECTION_ENABLED = "firebase_crash_collection_enabled";

    private final GcoreFirebaseCrashInternal firebaseCrash;

    private final GcoreVersion gcoreVersion;
    private final SharedPreferences sharedPreferences;

    public CrashCollectionPreference(Context context, GcoreFirebaseCrashInternal firebaseCrash,
            GcoreVersion gcoreVersion) {
        this.firebaseCrash = firebaseCrash;
        this.gcoreVersion = gcoreVersion;
        // Mode 0 is the private mode, and the same named file is used by every instance.
        this.sharedPreferences = context.getSharedPreferences("firebase_crash_preferences", 0);
        // On supported versions the SDK value wins: a stored true with an SDK false rewrites the
        // stored flag to false.
        if (isSetCrashCollectionSupportedInSdk()) {
            // Defaults to true when the flag has never been written.
            boolean fromPrefs = this.sharedPreferences.getBoolean(CRASH_COLLECTION_ENABLED, true);
            boolean fromFirebase = this.firebaseCrash.isCrashCollectionEnabled();
            if (fromFirebase != fromPrefs) {
                this.sharedPreferences.edit().putBoolean(CRASH_COLLECTION_ENABLED, fromFirebase).apply();
            }
        }
    }

    public boolean isEnabled() {
        boolean fromPrefs = this.sharedPreferences.getBoolean(CRASH_COLLECTION_ENABLED, true);
        if (isSetCrashCollectionSupportedInSdk()) {
            boolean fromFirebase = this.firebaseCrash.isCrashCollectionEnabled();
            // Both must agree: stored true with SDK false yields false.
            return fromPrefs && fromFirebase;
        }
        return fromPrefs;
    }

    public void setEnabled(boolean enabled) {
        this.sharedPreferences.edit().putBoolean(CRASH_COLLECTION_ENABLED, enabled).apply();
        if (isSetCrashCollectionSupportedInSdk()) {
            this.firebaseCrash.setCrashCollectionEnabled(enabled);
        }
    }

    /**
     * True only when the reported version code is at least V11's code.
     */
    private boolean isSetCrashCollectionSupportedInSdk() {
        return this.gcoreVersion.getVersion().getVersionCode() >= GcoreVersion.Version.V11.getVersionCode();
    }
}
