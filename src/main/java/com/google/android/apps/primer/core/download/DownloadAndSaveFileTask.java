/*
 * Downloads one URL on a background thread into a temporary file beside savePath, then renames it
 * into place and reports the response ETag to an optional listener on the UI thread. The result is
 * null on any failure, so callers can tell success from failure by null alone. On success it is
 * the ETag, or an empty string when the server sent none.
 */
package com.google.android.apps.primer.core.download;

import android.os.AsyncTask;

import com.google.android.apps.primer.util.FileUtil;
import com.google.android.apps.primer.util.HttpUtil;
import com.google.android.apps.primer.util.general.L;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;

public class DownloadAndSaveFileTask extends AsyncTask<Void, Void, String> {

    public interface OnResultListener {
        public void onResult(String etag); // null for failed
    }

    private String url;
    private String savePath;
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
        // Each early null return reaches onPostExecute, so the listener still gets a result on
        // failure.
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
            L.e(e.toString() + " " + url, true);
            return null;
        }
        Response response;
        try {
            response = client.newCall(req).execute();
        } catch (Exception e) {
            L.e(e.toString() + " " + url, true);
            return null;
        }
        // The response is closed on this path as well, because nothing reads its body.
        if (!response.isSuccessful()) {
            L.e("response unsuccessful " + url);
            HttpUtil.closeResponse(response);
            return null;
        }

        // The header is read before closing the response, since the response is not used after
        // that.
        String etag = response.header("ETag");
        // The body is written to savePath + "_temp" first, and the rename below runs only after a
        // full save. A partial or failed write therefore never replaces the file at savePath.
        boolean saved = FileUtil.saveResponse(response, savePath + "_temp");
        HttpUtil.closeResponse(response);

        if (!saved) {
            return null;
        }

        File tempFile = new File(savePath + "_temp");
        boolean renamed = tempFile.renameTo(new File(savePath));
        if (!renamed) {
            L.e("couldn't rename temp file");
            return null;
        }
        // An empty string, not null, signals a success without an ETag, because null is reserved
        // for failure.
        if (etag != null) {
            return etag;
        } else {
            return "";
        }
    }

    @Override
    protected void onPostExecute(String etag) {
        // Logging is skipped for failures, but the listener is still called with null.
        if (etag != null) {
            L.v(url + " etag: " + etag);
        }
        if (listener != null) {
            listener.onResult(etag);
        }
    }
}
