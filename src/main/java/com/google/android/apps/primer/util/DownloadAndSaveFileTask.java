/*
 * Downloads one URL on a background thread with OkHttp, writes the body to savePath, and passes
 * the response's ETag to an optional listener on the main thread. Each failure yields null:
 * missing arguments, no connection, a bad URL, a network error, a non-success status, or a failed
 * write or rename. Success yields the ETag, or an empty string when the server sends none, so
 * callers can tell success from failure without an ETag.
 */
package com.google.android.apps.primer.util;

import android.os.AsyncTask;

import com.google.android.apps.primer.util.general.L;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;

public class DownloadAndSaveFileTask extends AsyncTask<Void, Void, String> {
    private String url;
    private String savePath;

    public interface OnResultListener {
        /**
         * Any non-null value, even an empty one, means the file was saved.
         */
        void onResult(String etag); // null for failure
    }
    private OnResultListener listener;

    public DownloadAndSaveFileTask(String url, String savePath) {
        this(url, savePath, null);
    }
    public DownloadAndSaveFileTask(String url, String savePath, OnResultListener listener) {
        this.url = url;
        this.savePath = savePath;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Both values are required; either being null ends the task with the failure result.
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
            // Building the request can throw on a malformed URL. Any exception here is logged and
            // becomes the failure result.
            request = new Request.Builder().url(url).build();
        } catch (Exception e) {
            String error = e.toString() + " " + url;
            L.e(error, true);
            return null;
        }
        Response response;
        try {
            response = client.newCall(request).execute();
        } catch (Exception e) {
            String error = e.toString() + " " + url;
            L.e(error, true);
            return null;
        }
        if (!response.isSuccessful()) {
            L.e("response unsuccessful " + url);
            // The response is closed on this early return as well as after saving.
            HttpUtil.closeResponse(response);
            return null;
        }
        String etag = response.header("ETag");

        // Save to temp file first, then rename once complete
        boolean success = FileUtil.saveResponse(response, savePath + "_temp");
        // The response is closed whether or not the save succeeded.
        HttpUtil.closeResponse(response);
        if (!success) {
            return null;
        }
        // savePath itself only appears once the whole body is on disk. If the rename fails, the
        // result is null and the temp file stays where it was written.
        boolean r = new File(savePath + "_temp").renameTo(new File(savePath));
        if (!r) {
            L.e("couldn't rename temp file");
            return null;
        }
        // The empty string keeps a success without an ETag distinct from the null failure result.
        return etag != null ? etag : "";
    }
    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread after doInBackground; only a non-null result is logged.
        if (result != null) {
            L.v(url + " etag: " + result);
        }
        if (listener != null) {
            listener.onResult(result);
        }
    }

}
