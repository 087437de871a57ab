/*
 * AsyncTask that downloads a URL with OkHttp on a background thread and writes the body to
 * savePath. It then hands a result to the optional listener on the main thread in onPostExecute.
 * The result is the response's ETag, or an empty string when the response has no ETag header, or
 * null when any step fails.
 */
package com.google.android.apps.primer.util;

import android.os.AsyncTask;

import com.google.android.apps.primer.util.general.L;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;

/**
 * A task for saving the contents located at a given url to a file. Returns the response's ETag
 * (empty if none), or null on failure.
 */
public class SaveFromUrlTask extends AsyncTask<Void, Void, String> {

    public static interface OnResultListener {
        public void onResult(String responseEtag);
    }

    private String url;
    private String savePath;
    private OnResultListener listener;

    /**
     * With no listener, the result is only logged.
     */
    public SaveFromUrlTask(String pUrl, String pSavePath) {
        this(pUrl, pSavePath, null);
    }

    public SaveFromUrlTask(String pUrl, String pSavePath,
            OnResultListener pListener) {
        url = pUrl;
        savePath = pSavePath;
        listener = pListener;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Missing parameters or no connectivity end the task with null before any request is made.
        if (url == null || savePath == null) {
            L.e("bad params " + url + " " + savePath);
            return null;
        }

        if (!HttpUtil.isConnected()) {
            L.v("not online");
            return null;
        }

        OkHttpClient client = new OkHttpClient();
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (Exception e) {
            L.e(e.toString() + " " + url, true);
            return null;
        }

        Response response;
        try {
            response = client.newCall(request).execute();
        } catch (Exception e) {
            L.e(e.toString() + " " + url, true);
            return null;
        }
        // A non-2xx response returns null without writing anything, so any existing file at
        // savePath stays as it was.
        if (!response.isSuccessful()) {
            L.e("response unsuccessful " + url);
            return null;
        }

        // Save to a temp file first, then rename into place
        boolean ok = FileUtil.saveResponse(response, savePath + "_temp");
        // The body goes to savePath plus "_temp" (for example "lessons.json_temp") and is renamed
        // onto savePath only after the whole save succeeded, so a partial download never replaces
        // the previous file.
        if (ok) {
            File temp = new File(savePath + "_temp");
            if (!temp.renameTo(new File(savePath))) {
                L.e("couldn't rename temp file");
                return null;
            }
            // A missing header is mapped to "" so that the listener can tell a success without an
            // ETag from a failure, which is null.
            String etag = response.header("ETag");
            return (etag != null) ? etag : "";
        } else {
            return null;
        }

    }

    @Override
    protected void onPostExecute(String etag) {
        // The ETag is logged only on success, but the listener is called in every case, including
        // with null.
        if (etag != null) {
            L.v(url + " etag: " + etag);
        }
        if (listener != null) {
            listener.onResult(etag);
        }
    }
}
