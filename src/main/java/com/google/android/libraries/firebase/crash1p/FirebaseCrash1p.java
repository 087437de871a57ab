/*
 * Static facade that forwards crash reports and log messages to the crash SDK only while
 * collection is enabled. initFirebase must run first: it stores the SDK, app, options and version
 * in static fields and then builds the single instance, whose constructor loads options,
 * initializes the app and wraps the default uncaught-exception handler. Every other static entry
 * point goes through getInstance, which throws until that has happened. The preference object is
 * created on first use and shared by the static methods and the exception handler.
 */
package com.google.android.libraries.firebase.crash1p;

import android.content.Context;
import android.util.Log;

import com.google.android.libraries.gcoreclient.common.version.GcoreVersion;
import com.google.android.libraries.gcoreclient.firebase.GcoreFirebaseApp;
import com.google.android.libraries.gcoreclient.firebase.GcoreFirebaseOptions;
import com.google.android.libraries.gcoreclient.firebasecrash.GcoreFirebaseCrash;
import com.google.android.libraries.gcoreclient.firebasecrash.internal.GcoreFirebaseCrashGetter;
import com.google.android.libraries.gcoreclient.firebasecrash.internal.GcoreFirebaseCrashInternal;

public class FirebaseCrash1p {
    private static FirebaseCrash1p firebaseCrash1p;

    private static GcoreFirebaseApp firebaseApp;

    private static GcoreFirebaseCrashInternal firebaseCrash;

    private static GcoreFirebaseOptions firebaseOptions;
    private static GcoreVersion gcoreVersion;
    private final Context applicationContext;
    /**
     * Volatile so the double-checked creation in getPreference hands other threads a fully built
     * object.
     */
    private volatile CrashCollectionPreference preference = null;

    public static void initFirebase(Context context, GcoreFirebaseCrash firebaseCrash,
            GcoreFirebaseApp firebaseApp, GcoreFirebaseOptions options, GcoreVersion gcoreVersion) {
        // Once an instance exists, later calls do nothing, including the null checks, even when
        // the arguments differ.
        if (firebaseCrash1p == null) {
            if (firebaseCrash == null) {
                throw new IllegalStateException("GcoreFirebaseCrash cannot be null.");
            } else if (firebaseApp == null) {
                throw new IllegalStateException("GcoreFirebaseApp cannot be null.");
            } else if (options == null) {
                throw new IllegalStateException("GcoreFirebaseOptions cannot be null.");
            } else if (gcoreVersion == null) {
                throw new IllegalStateException("GcoreVersion cannot be null.");
            } else {
                // The static fields must be set before the constructor runs, because it reads
                // firebaseOptions and firebaseApp.
                FirebaseCrash1p.firebaseCrash =
                        GcoreFirebaseCrashGetter.getInternal(firebaseCrash);
                FirebaseCrash1p.firebaseApp = firebaseApp;
                firebaseOptions = options;
                FirebaseCrash1p.gcoreVersion = gcoreVersion;
                setInstance(new FirebaseCrash1p(context));
            }
        }
    }

    public static void setCrashCollectionEnabled(boolean enabled) {
        getInstance().setCrashCollectionPreferenceEnabled(enabled);
    }

    public static void report(Throwable throwable) {
        // With collection disabled the throwable is dropped without being reported.
        if (!getInstance().getPreference().isEnabled()) {
            return;
        }
        getInstance().reportException(throwable);
    }

    public static void logcat(int level, String category, String message) {
        if (!getInstance().getPreference().isEnabled()) {
            // When collection is disabled, messages still go to the platform log: a null category
            // becomes an empty tag, and a null message is skipped.
            if (message != null) {
                Log.println(level, category == null ? "" : category, message);
            }
            return;
        }
        getInstance().logcatMessage(level, category, message);
    }

    private FirebaseCrash1p(Context context) {
        // Captured before the app is initialized so the wrapper can fall back to the handler that
        // was in place earlier.
        Thread.UncaughtExceptionHandler existingExceptionHandler =
                Thread.getDefaultUncaughtExceptionHandler();
        this.applicationContext = context.getApplicationContext();
        // Options the caller did not populate are loaded from the app's resources; the returned
        // object replaces the static field.
        if (!firebaseOptions.isPopulated()) {
            firebaseOptions = firebaseOptions.fromResource(this.applicationContext);
        }
        if (firebaseOptions.isPopulated()) {
            firebaseApp.initializeApp(this.applicationContext, firebaseOptions);
            // Read after initializeApp, so this is whatever handler is the default at that point;
            // the wrapper forwards to it while collection is enabled.
            Thread.UncaughtExceptionHandler firebaseExceptionHandler =
                    Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
                // The preference is checked when the crash happens, so later toggles take effect.
                // If collection is disabled, or no later handler exists, the earlier handler runs;
                // if that is null too, nothing is called.
                if (getPreference().isEnabled() && firebaseExceptionHandler != null) {
                    firebaseExceptionHandler.uncaughtException(thread, throwable);
                } else if (existingExceptionHandler != null) {
                    existingExceptionHandler.uncaughtException(thread, throwable);
                }
            });
            return;
        }
        // Reached only when options stay unpopulated: the app is not initialized and the default
        // handler is left unchanged.
        Log.e("FirebaseCrash1p", "Failed to load FirebaseOptions from resources.");
    }

    static FirebaseCrash1p getInstance() {
        if (firebaseCrash1p != null) {
            return firebaseCrash1p;
        }
        throw new IllegalStateException(
                "FirebaseCrash1p not initialized. Call FirebaseCrash1p.initFirebase() first.");
    }

    /**
     * Package-visible; overwrites any existing instance without checks.
     */
    static void setInstance(FirebaseCrash1p firebaseCrash1p) {
        FirebaseCrash1p.firebaseCrash1p = firebaseCrash1p;
    }

    protected void reportException(Throwable throwable) {
        // Uses the static SDK handle set by initFirebase.
        firebaseCrash.report(throwable);
    }

    protected void logcatMessage(int level, String category, String message) {
        firebaseCrash.logcat(level, category, message);
    }

    private CrashCollectionPreference getPreference() {
        // Double-checked locking on this instance, so concurrent first calls create only one
        // preference object.
        if (this.preference == null) {
            synchronized (this) {
                if (this.preference == null) {
                    this.preference = new CrashCollectionPreference(this.applicationContext,
                            firebaseCrash, gcoreVersion);
                }
            }
        }
        return this.preference;
    }

    private void setCrashCollectionPreferenceEnabled(boolean enabled) {
        getPreference().setEnabled(enabled);
    }
}
