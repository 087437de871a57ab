/*
 * Wraps Firebase Analytics in a lazily created singleton; only PROD builds create a
 * FirebaseAnalytics instance, while other builds just log events and properties. The convenience
 * send and sendProblemAlertEvent overloads build a Bundle and funnel into send(event, bundle), and
 * the problem-alert path first adds "type" and a running "count" to the bundle. The user-property
 * pushers read the current model through Global and call setUserProperty. The exception methods
 * only log and send nothing to Firebase.
 */
package com.google.android.apps.primer.core;

import android.os.Bundle;

import com.google.android.apps.primer.util.general.L;
import com.google.firebase.analytics.FirebaseAnalytics;

public class Fa {
    private static Fa instance = null;
    private FirebaseAnalytics fa;

    /**
     * Per-instance counter that is incremented before each use, so the first alert reports "1"; it
     * is never persisted and restarts with the process.
     */
    private int problemAlertCount;

    private Fa() {
        // Null outside PROD builds; send() and setUserProperty() check for null and stop after
        // logging.
        fa = Constants.buildType() == Constants.BuildType.PROD ? FirebaseAnalytics.getInstance(App.get()) : null;
    }

    /**
     * Checks without a lock first and takes the synchronized getSync() path only while no instance
     * exists.
     */
    public static Fa get() {
        if (instance == null) {
            instance = getSync();
        }
        return instance;
    }

    private static synchronized Fa getSync() {
        if (instance == null) {
            instance = new Fa();
        }
        return instance;
    }

    /**
     * Logs through L.e with its flag set to true; nothing is sent to Firebase.
     */
    public void exception(Throwable t) {
        L.e("Exception: " + t, true);
    }

    public void pushUserPropertyAppLanguage() {
        String language = Lang.appLanguageItem().standardLanguageCode;
        get().setUserProperty("app_language", language);
    }

    public void pushUserPropertyNotifications() {
        // Skips the push when no model is loaded yet.
        if (Global.get().model() == null) return;

        String notifications = Global.get().model().user().isPushOn() ? "true" : "false";

        get().setUserProperty("notifications_on", notifications);
    }

    public void pushUserPropertySegment() {
        if (Global.get().model() == null || Global.get().model().user() == null) return;

        String segment = Global.get().model().user().selectedSegmentVo().id();
        get().setUserProperty("user_segment", segment);
    }

    public void send(String event) {
        send(event, null);
    }

    public void sendProblemAlertEvent(String errorId) {
        sendProblemAlertEvent(errorId, new Bundle());
    }

    /**
     * Always logs the property, but forwards it only when a FirebaseAnalytics instance exists.
     */
    public void setUserProperty(String name, String value) {
        L.i(name + " = " + value);

        if (fa == null) return;

        fa.setUserProperty(name, value);
    }

    public void exception(Throwable t, String message) {
        L.e("Exception: " + t + " | " + message, true);
    }

    public void send(String event, Bundle bundle) {
        L.v(event + " " + (bundle != null ? bundle : ""));

        if (fa == null) return;

        fa.logEvent(event, bundle);
    }

    /**
     * Writes into the caller's bundle, so "type" and "count" replace any keys of the same name.
     * For example, a third alert with id "x" carries type "x" and count "3".
     */
    public void sendProblemAlertEvent(String errorId, Bundle bundle) {
        bundle.putString("type", errorId);
        bundle.putString("count", Integer.toString(++problemAlertCount));
        send("ProblemAlert", bundle);
    }

    public void sendProblemAlertEvent(String errorId, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);

        sendProblemAlertEvent(errorId, bundle);
    }

    public void send(String event, String key, int val) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, val);

        send(event, bundle);
    }

    public void sendProblemAlertEvent(String errorId, String key1, String value1, String key2, String value2) {
        Bundle bundle = new Bundle();
        bundle.putString(key1, value1);
        bundle.putString(key2, value2);

        sendProblemAlertEvent(errorId, bundle);
    }

    public void send(String event, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);

        send(event, bundle);
    }

    public void send(String event, String key1, String value1, String key2, String value2) {
        Bundle bundle = new Bundle();
        bundle.putString(key1, value1);
        bundle.putString(key2, value2);

        send(event, bundle);
    }
}
