/*
 * Network helpers built on a shared OkHttpClient and ConnectivityManager, both stored in static
 * fields by init(). Every method here except closeResponse reads those fields, so init() must run
 * first. getEtag makes a blocking HEAD request and returns the server's ETag. EtagTask runs it on
 * an AsyncTask worker thread and hands the result to a listener on the main thread.
 */
package com.google.android.apps.primer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.google.android.apps.primer.base.OnResultListener;
import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class HttpUtil {
    private static OkHttpClient client;
    private static ConnectivityManager conMan;

    /**
     * Returns false for a null response or when closing its body throws, and true otherwise.
     */
    public static boolean closeResponse(Response response) {
        if (response == null) {
            return false;
        }
        try {
            response.body().close();
            return true;
        } catch (Exception e) {
            L.e(e.toString());
            return false;
        }
    }

    /**
     * "wifi" if any connected network is Wi-Fi, "mobile" for any other connected state, and
     * "offline" when there is no connected default network. So a connected non-Wi-Fi network of
     * any type is reported as "mobile".
     */
    public static String connectivityStatusString() {
        if (HttpUtil.isConnected()) {
            return HttpUtil.isConnectedWifi() ? "wifi" : "mobile";
        } else {
            return "offline";
        }
    }

    /**
     * Returns null when offline, when the call throws, on a non-2xx status, or when the ETag
     * header is missing or empty. HEAD fetches headers without a body, and the response is closed
     * on every path after execute returns.
     */
    public static String getEtag(String url) {
        if (!HttpUtil.isConnected()) {
            L.d("not connected");
            return null;
        }

        Request request = new Request.Builder().url(url).head().build();
        Response response = null;

        try {
            response = client.newCall(request).execute();
        } catch (Exception e) {
            L.e(e.toString() + " " + url, true);
            return null;
        }

        if (!response.isSuccessful()) {
            L.e("response unsuccessful " + url);
            HttpUtil.closeResponse(response);
            return null;
        }

        // Success.
        String etag = response.header("ETag");
        L.v("etag: " + etag + " " + url);

        HttpUtil.closeResponse(response);

        if (!StringUtil.hasContent(etag)) {
            return null;
        }
        return etag;
    }

    /**
     * Call this method only once to initialize.
     */
    public static void init() {
        client = new OkHttpClient();
        // Lets the client retry a request after a connection failure. A second call to init()
        // replaces both shared fields.
        client.setRetryOnConnectionFailure(true);
        conMan = (ConnectivityManager) App.get().getApplicationContext()
                                          .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * This requires the ACCESS_NETWORK_STATE permission.
     *
     * @return boolean true if connected.
     */
    public static boolean isConnected() {
        // getActiveNetworkInfo returns null when there is no default network, which counts as not
        // connected.
        NetworkInfo ni = conMan.getActiveNetworkInfo();
        if (ni == null) {
            return false;
        }
        return ni.isConnected();
    }

    /**
     * Scans every network, not just the active one, and is true when any of the given type is
     * connected.
     */
    private static boolean isConnectedByType(int type) {
        for (Network network : conMan.getAllNetworks()) {
            NetworkInfo networkInfo = conMan.getNetworkInfo(network);
            if (networkInfo != null && networkInfo.getType() == type && networkInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isConnectedWifi() {
        return isConnectedByType(ConnectivityManager.TYPE_WIFI);
    }

    @SuppressWarnings("unused")
    public static class EtagTask extends AsyncTask<Void, Void, String> {
        private String url;
        private OnResultListener listener;

        public EtagTask(String url, OnResultListener listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        protected String doInBackground(Void... params) {
            return HttpUtil.getEtag(url);
        }

        @Override
        protected void onPostExecute(String result) {
            listener.onResult(result);
        }
    }
}
