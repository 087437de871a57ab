/*
 * Downloads a URL on a background thread into a file at a given path and reports the response ETag
 * to an optional listener on the main thread. doInBackground checks the parameters and
 * connectivity, fetches with a new OkHttp client, writes the body to the path plus a _temp suffix,
 * then renames it onto the target. The target file is only replaced after a full save. The result
 * is null on any failure, otherwise the ETag or an empty string.
 */
package com.google.android.apps.primer.util;

import android.os.AsyncTask;

import com.google.android.apps.primer.util.general.L;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;

public class DownloadToFileTask extends AsyncTask<Void, Void, String> {
    private String url;
    private String savePath;
    private OnResultListener listener;

    public interface OnResultListener {
        public void onResult(String etag);
    }

    public DownloadToFileTask(String url, String savePath) {
        this(url, savePath, null);
    }

    public DownloadToFileTask(String url, String savePath, OnResultListener listener) {
        this.url = url;
        this.savePath = savePath;
        this.listener = listener;
    }

    @Override protected String doInBackground(Void... args) {
        if (url == null || savePath == null) {
            L.e("bad params " + url + " " + savePath);
            return null;
        }
        if (!HttpUtil.isConnected()) {
            L.v("not online");
            return null;
        }
        OkHttpClient client = new OkHttpClient();
        Request req;
        try {
            req = new Request.Builder().url(url).build();
        } catch (Exception e) {
            L.e(e + " " + url, true);
            return null;
        }
        Response res;
        try {
            res = client.newCall(req).execute();
        } catch (Exception e) {
            L.e(e + " " + url, true);
            return null;
        }
        // A non-2xx response has its body closed before returning, since no save will read it.
        if (!res.isSuccessful()) {
            L.e("response unsuccessful " + url);
            HttpUtil.closeResponse(res);
            return null;
        }

        if (!FileUtil.saveResponse(res, savePath + "_temp")) {
            return null;
        }
        File temp = new File(savePath + "_temp");
        File real = new File(savePath);
        // If the rename fails, null is returned and the temp file stays on disk.
        if (!temp.renameTo(real)) {
            L.e("couldn't rename temp file");
            return null;
        }
        String etag = res.header("ETag");
        // An empty string, not null, marks a success with no ETag header, because onPostExecute
        // and the listener treat null as failure.
        return etag != null ? etag : "";
    }

    @Override protected void onPostExecute(String etag) {
        if (etag != null) {
            L.v(url + " etag: " + etag);
        }
        // The listener is called on failure too, with null.
        if (listener != null) {
            listener.onResult(etag);
        }
    }
}
