/*
 * Fetches a lesson zip and unzips it straight from the network stream into the localized lesson
 * files path, all on a background thread. It then validates and commits the lesson folder named by
 * lessonId. A bad zip has its lesson folder deleted and the unzipped-lessons cache refreshed. The
 * first successful download sets a preference flag once. The boolean result goes to the listener
 * on the main thread, and onPostExecute calls the listener without a null check.
 */
package com.google.android.apps.primer.util;

import android.os.AsyncTask;

import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Prefs;
import com.google.android.apps.primer.util.app.LessonUnzipUtil;
import com.google.android.apps.primer.util.app.UnzipUtil;
import com.google.android.apps.primer.util.general.L;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;

public class DownloadAndUnzipLessonTask extends AsyncTask<Void, Void, Boolean> {
    private final String url;
    private final String lessonId;
    public interface OnResultListener {
        void onResult(boolean success);
    }
    private final OnResultListener listener;

    public DownloadAndUnzipLessonTask(String url, String lessonId, OnResultListener listener) {
        this.url = url;
        this.lessonId = lessonId;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        OkHttpClient client = new OkHttpClient();
        Request request;
        try {
            // Any exception from building the request, such as a malformed URL, is logged and
            // turns into false.
            request = new Request.Builder().url(url).build();
        } catch (Exception e) {
            String error = e.toString() + " " + url;
            L.e(error, true);
            return false;
        }

        Response response;
        BufferedInputStream in;
        try {
            // Only IOException is caught here. The body stream is opened before the status is
            // checked, so it must be closed on every later return.
            response = client.newCall(request).execute();
            in = new BufferedInputStream(response.body().byteStream());
        } catch (IOException e) {
            L.e(e.toString() + " " + url);
            return false;
        }

        if (!response.isSuccessful()) {
            L.e("response unsuccessful - code: " + response.code() + " url: " + url);
            // The stream is closed on this early return, just as after unzipping.
            Util.closeStream(in);
            return false;
        }

        // The zip is never stored as a file. Any unzip result other than SUCCESS counts as
        // failure.
        boolean success = UnzipUtil.unzipFromInputStream(in, Env.localizedLessonFilesPath()) == UnzipUtil.Result.SUCCESS;
        Util.closeStream(in);
        if (!success) {
            // delete lesson if bad zip, so no partial files left over
            FileUtil.deleteRecursive(new File(Env.localizedLessonFilesPath() + File.separator + lessonId));
            // The cache is rebuilt after the folder is removed.
            LessonUnzipUtil.refreshUnzippedLessonsCache();
            return false;
        }

        // A clean unzip is not enough; the lesson counts only if validation and commit also
        // succeed.
        success = LessonUnzipUtil.validateAndCommitUnzippedLesson(Env.localizedLessonFilesPath(), lessonId);
        // The flag is checked first, so it is written only on the first successful download.
        if (success && !Prefs.get().hasDownloadedALesson()) {
            L.v("has successfully downloaded first lesson");
            Prefs.get().setHasDownloadedALesson();
        }
        return success;
    }
    @Override
    protected void onPostExecute(Boolean result) {
        listener.onResult(result);
    }


}
