/*
 * Loads app settings from Firebase Remote Config in two steps: init waits one second on a Handler,
 * then sets developer mode and default values under the namespace configns:p4; fetch then
 * downloads values, activates them and copies three test-group flags into static fields and into
 * user properties on Fa.get(). State lives in static fields, so fetch must not run before
 * initialisation has set firebaseRemoteConfig. Each fetch ends by posting a FetchCompleteEvent on
 * the Global bus with its outcome.
 */
package com.google.android.apps.primer.core;

import android.os.Handler;

import com.google.android.apps.primer.util.general.L;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfig {
    private static FirebaseRemoteConfig firebaseRemoteConfig;

    private static boolean isInited;
    private static boolean fetchAfterInit;

    /**
     * isInited turns true only inside the delayed callback, so the guard stops repeat calls only
     * after that second has passed; new Handler() binds to the calling thread's Looper, so this
     * must be called on a thread that has one.
     */
    public static void init(boolean fetchAfterInit) {
        if (isInited) {
            return;
        }
        RemoteConfig.fetchAfterInit = fetchAfterInit;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initRemoteConfig();
            }
        }, 1000);
    }

    private static void initRemoteConfig() {
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance(App.get());
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(Constants.buildType() == Constants.BuildType.DEV)
                .build();
        firebaseRemoteConfig.setConfigSettings(configSettings);
        // These defaults are what the getters in fetch return for any key the fetched config
        // lacks; for example, all three test-group flags read false until the server sets them.
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("test_string", "app compiled default");
        defaults.put("is_friendly", false);
        defaults.put("is_google", false);
        defaults.put("is_test_group_a", false);
        defaults.put("is_test_group_b", false);
        defaults.put("is_test_group_c", false);
        firebaseRemoteConfig.setDefaults(defaults, "configns:p4");
        isInited = true;
        // Fetching waits for this point because fetch dereferences firebaseRemoteConfig.
        if (fetchAfterInit) {
            fetch();
        }
    }

    private static boolean isTestGroupA;
    private static boolean isTestGroupB;
    private static boolean isTestGroupC;

    public static void fetch() {
        // Values cached for less than 3600 seconds (one hour) are reused without a network call;
        // developer mode drops this to 0, so every fetch goes to the server.
        long expirationSeconds = 3600;
        if (firebaseRemoteConfig.getInfo()
                .getConfigSettings().isDeveloperModeEnabled()) {
            L.v("Dev mode, using cache expiration of 0");
            expirationSeconds = 0;
        }
        firebaseRemoteConfig.fetch(expirationSeconds)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // On failure the test-group fields keep their previous values and
                        // listeners get success = false.
                        if (!task.isSuccessful()) {
                            L.w("fetch failed");
                            Global.get().bus().post(new FetchCompleteEvent(false));
                            return;
                        }

                        // This is also false when there is no newly fetched config or it was
                        // already activated, so the already active values are read below.
                        if (!firebaseRemoteConfig.activateFetched()) {
                            L.v("activateFetched() returned false, using active values");
                        }
                        L.d("successfully fetched values");

                        String pString = "test_string";
                        String testString = firebaseRemoteConfig.getString(pString, "configns:p4");
                        L.v(pString+": " + testString);

                        String pBool = "is_friendly";
                        boolean isFriendly = firebaseRemoteConfig.getBoolean(pBool, "configns:p4");
                        L.v(pBool+": " + isFriendly);

                        pBool = "is_google";
                        boolean isGoogle = firebaseRemoteConfig.getBoolean(pBool, "configns:p4");
                        L.v(pBool+": " + isGoogle);


                        pBool = "is_test_group_a";
                        isTestGroupA = firebaseRemoteConfig.getBoolean(pBool, "configns:p4");
                        L.v(pBool+" " + isTestGroupA);

                        pBool = "is_test_group_b";
                        isTestGroupB = firebaseRemoteConfig.getBoolean(pBool, "configns:p4");
                        L.v(pBool+" " + isTestGroupB);

                        pBool = "is_test_group_c";
                        isTestGroupC = firebaseRemoteConfig.getBoolean(pBool, "configns:p4");
                        L.v(pBool+" " + isTestGroupC);

                        // User properties take strings, so each flag is sent as "true" or "false".
                        Fa.get().setUserProperty("test_user_group_a", Boolean.toString(isTestGroupA));
                        Fa.get().setUserProperty("test_user_group_b", Boolean.toString(isTestGroupB));
                        Fa.get().setUserProperty("test_user_group_c", Boolean.toString(isTestGroupC));

                        Global.get().bus().post(new FetchCompleteEvent(true));
                    }
                });
    }

    /**
     * Posted once per fetch; success is true whenever the fetch task succeeded, even if
     * activateFetched found nothing new to activate.
     */
    public static class FetchCompleteEvent {
        public boolean success;

        public FetchCompleteEvent(boolean success) {
            this.success = success;
        }
    }
}
