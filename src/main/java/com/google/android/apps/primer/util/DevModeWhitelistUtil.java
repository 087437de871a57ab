/*
 * Asks a server whether the signed-in user's email is whitelisted and, if the JSON reply has
 * "success" true, restarts the app into the internal activity.
 * checkWhitelistAndLaunchInternalActivity builds the URL and enqueues an OkHttp call; the callback
 * runs on an OkHttp worker thread, clears the in-flight flag, validates the reply and hops to the
 * UI thread to relaunch. The Activity passed to the constructor is held for the object's lifetime
 * and used for both the UI-thread hop and the launch.
 */
package com.google.android.apps.primer.util;

import android.app.Activity;
import android.content.Intent;

import com.google.android.apps.primer.LauncherActivity;
import com.google.android.apps.primer.LauncherFlags;
import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class DevModeWhitelistUtil {

    /**
     * Prevents overlapping requests; it is set before enqueueing and cleared at the start of both
     * the failure and the response callbacks.
     */
    private boolean isCheckingWhitelist;

    private final Callback onCheckWhiteList = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            isCheckingWhitelist = false;
            L.e(e.getMessage(), true);
        }

        @Override
        public void onResponse(Response response) {
            isCheckingWhitelist = false;
            // A non-2xx status closes the response and stops without launching.
            if (!response.isSuccessful()) {
                L.e("Account is not on whitelist.");
                HttpUtil.closeResponse(response);
                return;
            }
            String json;
            try {
                json = response.body().string();
            } catch (IOException e) {
                L.e(e.getMessage(), true);
                return;
            }
            JsonObject jo;
            try {
                // A body that is valid JSON but not an object makes getAsJsonObject throw
                // IllegalStateException, which is reported through Fa rather than logged.
                jo = JsonParser.parseString(json).getAsJsonObject();
            } catch (IllegalStateException | JsonParseException e) {
                Fa.get().exception(e);
                return;
            }
            JsonElement successElm = jo.get("success");
            boolean success = false;
            try {
                // A missing "success" field counts as false; a value Gson can't read as a boolean
                // is reported and stops the flow.
                success = successElm != null && successElm.getAsBoolean();
            } catch (UnsupportedOperationException e) {
                Fa.get().exception(e);
                return;
            }
            if ( !success ) return;
            // This callback runs off the main thread, so starting the activity is posted to the UI
            // thread.
            activity.runOnUiThread(DevModeWhitelistUtil.this::launchInternalActivity);
        }
    };

    private Activity activity;

    public DevModeWhitelistUtil(Activity activity) {
        this.activity = activity;
    }

    public void checkWhitelistAndLaunchInternalActivity() {
        if (isCheckingWhitelist) return;
        isCheckingWhitelist = true;
        // The user's email replaces the "%1$s" placeholder in the whitelist URL resource.
        String url = StringUtil.interpolate(R.string.admin_whitelist_url, "%1$s", Global.get().model().user().email());
        Request r = new Request.Builder().url(url).build();
        OkHttpClient client = new OkHttpClient();
        client.newCall(r).enqueue(onCheckWhiteList);
    }

    public void launchInternalActivity() {
        // A finishing activity is skipped so that no new task is started from it.
        if (activity.isFinishing()) return;
        LauncherFlags.setShouldLaunchInternalActivity(true);
        Intent i = new Intent(activity, LauncherActivity.class);
        // NEW_TASK with CLEAR_TASK removes the existing task so LauncherActivity becomes its root,
        // and the current activity is then finished.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(i);
        activity.finish();
    }
}
