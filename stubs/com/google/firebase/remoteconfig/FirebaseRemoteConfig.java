// Stand-in for Firebase Remote Config: in-app defaults per namespace. There
// is no Remote Config backend here, so a fetch fails (as offline) and the defaults stay in force.
package com.google.firebase.remoteconfig;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static FirebaseRemoteConfig instance;

    private final Map<String, Map<String, String>> defaults = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static synchronized FirebaseRemoteConfig getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public synchronized FirebaseRemoteConfigInfo getInfo() {
        FirebaseRemoteConfigSettings current = settings;
        return () -> current;
    }

    public synchronized void setDefaults(Map<String, Object> values, String namespace) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            map.put(e.getKey(), String.valueOf(e.getValue()));
        }
        defaults.put(namespace, map);
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        // Fails at once, with no network request; Firebase asks its backend for values here.
        return Tasks.forException(new IOException("No Remote Config backend is reachable"));
    }

    /** Makes the last fetched values current; false, since no fetch ever brings values here. */
    public synchronized boolean activateFetched() {
        return false;
    }

    public synchronized String getString(String key, String namespace) {
        String value = lookUp(key, namespace);
        return value != null ? value : "";
    }

    public synchronized boolean getBoolean(String key, String namespace) {
        String value = lookUp(key, namespace);
        return value != null && TRUE.matcher(value).matches();
    }

    private String lookUp(String key, String namespace) {
        Map<String, String> values = defaults.get(namespace);
        return values != null ? values.get(key) : null;
    }
}
