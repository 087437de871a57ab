/*
 * Downloads a lesson zip and unzips it straight from the HTTP stream into the localized lesson
 * directory, then validates and commits the lesson. It reports a ResultInfo to the listener on the
 * UI thread. ResultInfo records the outcome, the time since doInBackground began, the response
 * content-length, the HTTP status on download failure, and whether an unzip failed for lack of
 * space. The zip is never stored as a whole file. If the unzip fails, the partly extracted lesson
 * folder is deleted.
 */
package com.google.android.apps.primer.core.download;

import android.os.AsyncTask;

import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Prefs;
import com.google.android.apps.primer.util.FileUtil;
import com.google.android.apps.primer.util.Util;
import com.google.android.apps.primer.util.app.LessonUnzipUtil;
import com.google.android.apps.primer.util.app.UnzipUtil;
import com.google.android.apps.primer.util.general.L;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;

public class DownloadAndUnzipLessonTask extends AsyncTask<Void, Void, DownloadAndUnzipLessonTask.ResultInfo> {

    public interface OnResultListener {
        void onResult(ResultInfo resultInfo);
    }

    /**
     * Each factory method sets the fields that do not apply to its type to 0 or false. Download
     * failures carry fileSize 0, while unzip failures and successes carry status code 0.
     */
    public static class ResultInfo {

        public enum Type {
            SUCCESS, DOWNLOAD_FAIL, UNZIP_FAIL
        }

        public final Type type;
        public final long duration;
        /**
         * Taken from the content-length header, so it is -1 when that header is missing or not a
         * number.
         */
        public final long fileSize;
        /**
         * This is 0 when no HTTP response was obtained, for example for a malformed URL or an IO
         * error during execute.
         */
        public final int downloadFailStatusCode;
        public final boolean isUnzipFailEnospc;

        public ResultInfo(Type type, long duration, long filesize, int downloadFailStatusCode, boolean isUnzipFailEnospc) {
            this.type = type;
            this.duration = duration;
            this.fileSize = filesize;
            this.downloadFailStatusCode = downloadFailStatusCode;
            this.isUnzipFailEnospc = isUnzipFailEnospc;
        }

        public static ResultInfo makeDownloadFailInstance(long duration, int statusCode) {
            return new ResultInfo(Type.DOWNLOAD_FAIL, duration, 0, statusCode, false);
        }

        public static ResultInfo makeUnzipFailInstance(long duration, long fileSize, boolean isUnzipFailEnospc) {
            return new ResultInfo(Type.UNZIP_FAIL, duration, fileSize, 0, isUnzipFailEnospc);
        }

        public static ResultInfo makeSuccessInstance(long duration, long fileSize) {
            return new ResultInfo(Type.SUCCESS, duration, fileSize, 0, false);
        }

        @Override
        public String toString() {
            return "[ResultInfo] type: " + type + " duration: " + duration +
                    " fileSize: " + fileSize + " downloadFailStatusCode: " + downloadFailStatusCode +
                    " isUnzipFailEnospc: " + isUnzipFailEnospc;
        }
    }

    private final String url;
    private final String lessonId;
    private final OnResultListener listener;

    public DownloadAndUnzipLessonTask(String url, String lessonId, OnResultListener listener) {
        this.url = url;
        this.lessonId = lessonId;
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(ResultInfo resultInfo) {
        // The listener is called without a null check, so the constructor must be given a non-null
        // listener.
        listener.onResult(resultInfo);
    }

    @Override
    protected ResultInfo doInBackground(Void... voids) {

        // Duration is measured from here, so every result covers the request time, and for unzip
        // and success results the download and unzip time too.
        long startTime = System.currentTimeMillis();
        OkHttpClient client = new OkHttpClient();

        Request req;
        try {
            req = new Request.Builder().url(url).build();
        } catch (Exception e) {
            L.e(e.toString() + " " + url, true);
            return ResultInfo.makeDownloadFailInstance(System.currentTimeMillis() - startTime, 0);
        }

        Response response = null;
        BufferedInputStream inputStream;
        try {
            response = client.newCall(req).execute();
            // The stream is opened before the status is checked, so the non-success path below
            // must close it.
            inputStream = new BufferedInputStream(response.body().byteStream());
        } catch (IOException e) {
            L.e(e.toString() + " " + url);
            return ResultInfo.makeDownloadFailInstance(System.currentTimeMillis() - startTime,
                    response != null ? response.code() : 0);
        }

        if (!response.isSuccessful()) {
            Util.closeStream(inputStream);
            return ResultInfo.makeDownloadFailInstance(System.currentTimeMillis() - startTime, response.code());
        }

        long fileSize = -1;
        try {
            // Example: header "1048576" gives 1048576, while a header "abc" or a missing header
            // leaves -1.
            fileSize = Long.parseLong(response.header("content-length", "-1"));
        } catch (NumberFormatException nfe) {
            // assume fileSize is -1
        }

        // Entries are extracted as bytes arrive, so the download and the unzip share one pass over
        // the stream.
        UnzipUtil.Result result = UnzipUtil.unzipFromInputStream(
                inputStream, Env.localizedLessonFilesPath());
        Util.closeStream(inputStream);

        long duration = System.currentTimeMillis() - startTime;
        if (result != UnzipUtil.Result.SUCCESS) {
            // The folder named by lessonId under the lessons path is removed, so a failed unzip
            // leaves no partial lesson behind.
            String path = Env.localizedLessonFilesPath() + File.separator + lessonId;
            FileUtil.deleteRecursive(new File(path));
            // isUnzipFailEnospc is true only for FAIL_NO_SPACE; other unzip failures report false.
            return ResultInfo.makeUnzipFailInstance(duration, fileSize, result == UnzipUtil.Result.FAIL_NO_SPACE);
        }

        // A lesson that unzips but fails validation is reported as an unzip failure without the
        // no-space flag.
        if (!LessonUnzipUtil.validateAndCommitUnzippedLesson(Env.localizedLessonFilesPath(), lessonId)) {
            return ResultInfo.makeUnzipFailInstance(duration, fileSize, false);
        }

        // This first-download flag is set once, on the first successful lesson, and later
        // successes leave it unchanged.
        if (!Prefs.get().hasDownloadedALesson()) {
            L.v("has successfully downloaded first lesson");
            Prefs.get().setHasDownloadedALesson();
        }

        return ResultInfo.makeSuccessInstance(duration, fileSize);
    }
}
