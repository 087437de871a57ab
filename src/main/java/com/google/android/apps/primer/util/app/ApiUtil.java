/*
 * Shared helpers for the Primer API: a factory for service clients that reuses one JSON factory
 * and HTTP transport and forces HTTPS, and a check of Google Play services status.
 */
package com.google.android.apps.primer.util.app;

import android.app.Activity;

import com.appspot.primer_api.primer.v1.Primer;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

import javax.annotation.Nullable;

public class ApiUtil {

    public static final String WEB_CLIENT_ID = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com";

    public static final String AUDIENCE = "server:client_id:" + WEB_CLIENT_ID;

    /**
     * Created once at class load and reused by every handle getApiServiceHandle builds.
     */
    public static final JsonFactory JSON_FACTORY = new AndroidJsonFactory();
    public static final HttpTransport HTTP_TRANSPORT = AndroidHttp.newCompatibleTransport();

    public static Primer getApiServiceHandle(@Nullable GoogleAccountCredential credential) {
        Primer.Builder builder =
                new Primer.Builder(HTTP_TRANSPORT, JSON_FACTORY, credential);
        String url = builder.getRootUrl().replace("http://", "https://");
        builder.setRootUrl(url);
        return builder.build();
    }


    public static boolean checkGooglePlayServicesAvailable(Activity activity) {
        final int connectionStatusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        // Returns false only for user-recoverable status codes. Success and unrecoverable codes
        // both fall through to true.
        if (GooglePlayServicesUtil.isUserRecoverableError(connectionStatusCode)) {
            return false;
        }
        return true;
    }
}
