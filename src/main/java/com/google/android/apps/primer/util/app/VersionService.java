/*
 * Polls a version-check web service to learn whether the installed app is behind the latest
 * version. ping() lazily builds a request whose URL carries the app's version code, then passes a
 * series of gates: setup failed, already known to be behind, no connection, polled too recently.
 * Only then does it enqueue an asynchronous OkHttp call. The callback parses an integer
 * "update_status" from the JSON body and hands it, or null on any failure, to onResult. onResult
 * records the outcome in Prefs and may flag the launcher to show an update dialog. All state is
 * static and lasts for the process.
 */
package com.google.android.apps.primer.util.app;

import com.google.android.apps.primer.LauncherFlags;
import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnResultListener;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Prefs;
import com.google.android.apps.primer.util.HttpUtil;
import com.google.android.apps.primer.util.Util;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class VersionService {
    /**
     * Minimum gap between polls: six hours in production builds and ten seconds in others, chosen
     * by minInterval().
     */
    private static final long MIN_INTERVAL_PROD = TimeUnit.HOURS.toMillis(6);
    private static final long MIN_INTERVAL_NONPROD = 10 * 1000;
    private static Request request;
    private static OkHttpClient client;
    /**
     * Set by init() when the version code is 0. In that case client stays null, so each later
     * ping() runs init() again before checking this flag.
     */
    private static boolean isFailed;
    /**
     * Wall-clock time the last poll started. onResult resets it to 0 on a bad result so the next
     * ping() can poll again at once.
     */
    private static long lastPollTime;

    /**
     * Results arrive on OkHttp's callback thread, not the caller's. Every failure path reports
     * null: a network error, a non-success status, an unreadable body, or a missing or non-integer
     * "update_status". This gives the listener one outcome per call.
     */
    private static void getUpdateStatus(final OnResultListener listener) {
        Callback callback = new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                L.e(e.getMessage(), true);
                listener.onResult(null);
            }

            @Override
            public void onResponse(Response response) {
                if (!response.isSuccessful()) {
                    L.e("isSuccessful was false", true);
                    HttpUtil.closeResponse(response);
                    listener.onResult(null);
                    return;
                }
                String s;
                try {
                    s = response.body().string();
                    L.v("server response: " + s);
                } catch (IOException e) {
                    L.e(e.getMessage(), true);
                    listener.onResult(null);
                    return;
                }
                int code;
                try {
                    // Expects a body like {"update_status": 0}. A missing key makes e null, so
                    // getAsInt throws and the catch reports null.
                    JsonObject o = JsonParser.parseString(s).getAsJsonObject();
                    JsonElement e = o.get("update_status");
                    code = e.getAsInt();
                } catch (Exception ex) {
                    L.e(ex.getMessage() + " service response was: " + s, true);
                    listener.onResult(null);
                    return;
                }
                listener.onResult(code);
            }
        };
        client.newCall(request).enqueue(callback);
    }

    private static OnResultListener onResult = new OnResultListener() {
        @Override
        public void onResult(Object obj) {
            if (obj == null) {
                L.e("bad result");
                lastPollTime = 0;
                return;
            }
            // The cast unboxes the Integer from the callback. Code 0 means up to date. Any other
            // value, e.g. 2, marks the app as behind and requests the update dialog, after which
            // ping() stops polling because isBehindLatest() is true.
            int code = (int) obj;
            if (code == 0) { // zero is current version
                Prefs.get().setIsBehindLatest(false);
            } else { // all other codes non-zero
                L.i("code is non-zero: " + code + " url: " + request.urlString());
                Prefs.get().setIsBehindLatest(true);
                LauncherFlags.setShouldShowUpdateDialog(true);
            }
        }
    };

    private static void init() {
        int vCode = Util.getAppVersionCode();
        if (vCode == 0) {
            isFailed = true;
            return;
        }
        int urlResId = (Constants.buildType() == Constants.BuildType.DEV)
                ? R.string.version_service_url_prod
                : R.string.version_service_url_prod;
        // The version code replaces the "%1$d" placeholder in the URL string resource, e.g. code
        // 42 puts "42" there.
        String url = StringUtil.interpolate(urlResId, "%1$d", Integer.toString(vCode));
        request = new Request.Builder().url(url).build();
        client = new OkHttpClient();
        isFailed = false;
    }

    private static long minInterval() {
        return (Constants.buildType() == Constants.BuildType.PROD)
                ? MIN_INTERVAL_PROD
                : MIN_INTERVAL_NONPROD;
    }

    /**
     * init() must run before the gates because isFailed and request come from it.
     */
    public static void ping() {
        if (client == null) {
            init();
        }
        if (isFailed) {
            return;
        }
        if (Prefs.get().isBehindLatest()) {
            return;
        }
        if (!HttpUtil.isConnected()) {
            return;
        }

        long t = System.currentTimeMillis();
        // E.g. in production a ping 5 hours after the last poll returns here, while one 6 or more
        // hours later goes on to poll.
        if (t - lastPollTime < minInterval()) {
            return;
        }
        // The poll time is recorded before the request is sent, so pings made while a request is
        // in flight are throttled too.
        lastPollTime = System.currentTimeMillis();

        getUpdateStatus(onResult);
    }
}
