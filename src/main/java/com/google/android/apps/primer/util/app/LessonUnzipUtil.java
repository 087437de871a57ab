/*
 * Makes lesson content available on local storage by extracting each lesson's zip into the
 * localized lesson directory. A downloaded zip in the files directory is preferred over one
 * packaged in the app assets. A successful extraction is marked with a success.txt file inside the
 * lesson's folder, and a process-wide set mirrors which lessons carry that marker so lookups avoid
 * disk access. refreshUnzippedLessonsCache rebuilds the set from disk and
 * validateAndCommitUnzippedLesson adds to it. The two AsyncTask classes run extraction off the
 * main thread, either for every packaged zip of the current app language or for a single lesson.
 */
package com.google.android.apps.primer.util.app;

import android.os.AsyncTask;

import com.google.android.apps.primer.base.OnResultListener;
import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.core.Prefs;
import com.google.android.apps.primer.lesson.vos.MetaVo;
import com.google.android.apps.primer.util.FileUtil;
import com.google.android.apps.primer.util.Util;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class LessonUnzipUtil {
    /**
     * The shared assets zip is the one id whose packaged file name has no language suffix.
     */
    private static final String SHARED_ASSETS_ZIP_NAME = "shared";
    /**
     * Written last, after extraction and the folder check, so a lesson folder without it is not
     * counted as unzipped by a refresh.
     */
    private static final String SUCCESS_MARKER_NAME = "success.txt";

    // cache to avoid having to go to sd card each time to
    // determine if the lesson has already been unzipped
    private static final Set<String> unzippedLessons =
            Collections.synchronizedSet(new HashSet<String>());

    /**
     * Compares counts only, relying on the cache holding only ids that had a MetaVo when they were
     * added. Needs lessonsVo to be loaded.
     */
    public static boolean areAllLessonsUnzipped() {
        return unzippedLessons.size() >= Global.get().lessonsVo().metaVos().size();
    }

    private static boolean doesDownloadedZipExist(String lessonId) {
        return new File(getDownloadedZipPathFor(lessonId)).exists();
    }

    /**
     * Assets offer no exists check, so this opens the asset, closes it straight away and treats
     * any exception as absence.
     */
    private static boolean doesPackagedZipExist(String lessonId) {
        try {
            InputStream is = App.get().getAssets().open(getPackageZipPathFor(lessonId));
            Util.closeStream(is);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean doesSuccessMarkerExist(String lessonId) {
        return new File(getUnzipDirectoryFor(lessonId), SUCCESS_MARKER_NAME).exists();
    }

    public static String getDownloadedZipPathFor(String lessonId) {
        // For id "abc" this gives the files directory path followed by zips/abc.zip.
        return Env.filesDirPath() + File.separator + "zips" + File.separator + lessonId + ".zip";
    }

    /**
     * @return returns a set of the ids that are in 'lessonIds' but not yet
     *         unzipped
     */
    public static Set<String> getIdsOfMissingLessons(Set<String> lessonIds) {
        // LinkedHashSet keeps missing ids in the order the input set iterates them.
        Set<String> missing = new LinkedHashSet<String>();
        // Shortcut: when the cache count already covers all lessons, no lookup is done and an
        // empty set is returned.
        if (areAllLessonsUnzipped()) {
            return missing;
        }
        for (String id : lessonIds) {
            if (!isLessonUnzipped(id)) {
                missing.add(id);
            }
        }
        return missing;
    }

    private static String getPackageZipPathFor(String lessonId) {
        // Lesson zips exist per language. For example, id "abc" with language code "en" maps to
        // abc_en.zip under the package assets path, while the shared zip is just shared.zip.
        String appLang = "";
        if (!lessonId.equals(SHARED_ASSETS_ZIP_NAME)) {
            appLang = "_" + Lang.appLanguageItem().standardLanguageCode;
        }
        return Env.packageAssetsPath() + File.separator + lessonId + appLang + ".zip";
    }

    private static String getUnzipDirectoryFor(String lessonId) {
        // The trailing separator does no harm, because the marker File is built with this path as
        // its parent.
        return Env.localizedLessonFilesPath() + File.separator + lessonId + File.separator;
    }

    public static boolean isLessonUnzipped(String lessonId) {
        // Null or empty ids are never reported as unzipped. Otherwise only the in-memory cache is
        // consulted, so the answer is only as fresh as the last refresh or commit.
        if (!StringUtil.hasContent(lessonId)) {
            return false;
        }

        return unzippedLessons.contains(lessonId);
    }

    public static int numUnzippedLessons() {
        return unzippedLessons.size();
    }

    public static void refreshUnzippedLessonsCache() {
        // The cache is cleared first so that lessons whose marker has disappeared drop out. If
        // lessonsVo is not loaded, the cache stays empty.
        unzippedLessons.clear();

        if (Global.get().lessonsVo() == null) {
            return;
        }

        long start = System.currentTimeMillis();

        // Does one marker existence check on disk per known lesson; the total time is logged
        // below.
        for (final MetaVo meta : Global.get().lessonsVo().metaVos()) {
            if (doesSuccessMarkerExist(meta.id())) {
                unzippedLessons.add(meta.id());
            }
        }

        L.v("elapsed ms: " + (System.currentTimeMillis() - start));
    }

    /**
     * Unzips the shared zip plus each packaged zip for the current app language whose id is a
     * known lesson. The listener receives the number of failures on the main thread.
     */
    public static class UnzipPackagedZipsTask extends AsyncTask<Void, Void, Integer> {
        private OnResultListener listener;

        public UnzipPackagedZipsTask(OnResultListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onPostExecute(Integer result) {
            listener.onResult(result);
        }

        @Override
        protected Integer doInBackground(Void... unused) {
            List<String> lessons = new ArrayList<String>();
            lessons.add(SHARED_ASSETS_ZIP_NAME);

            // if in internal mode, should not unzip anything besides shared
            if (!Prefs.get().isInternalModeAndFtp()) {
                String[] all;
                try {
                    all = App.get().getAssets().list(Env.packageAssetsPath());
                } catch (IOException e) {
                    // When the asset list cannot be read, the result is Integer.MAX_VALUE instead
                    // of a count, which keeps it apart from any real number of failures.
                    return Integer.MAX_VALUE;
                }
                // Example: with language code "en", asset "abc_en.zip" yields id "abc". A file
                // such as "abc_fr.zip" does not end with this postfix and is skipped.
                String postfix = "_" + Lang.appLanguageItem().standardLanguageCode + ".zip";
                for (String s : all) {
                    if (s.endsWith(postfix)) {
                        String id = s.substring(0, s.lastIndexOf(postfix));
                        // Ids without a MetaVo are skipped. If lessonsVo is null, only the shared
                        // zip is unzipped.
                        if ((Global.get().lessonsVo() != null) &&
                            (Global.get().lessonsVo().getMetaVoById(id) != null)) {
                            lessons.add(id);
                        }
                    }
                }
            }
            int numFailed = 0;
            for (String s : lessons) {
                // Lessons already in the cache return true without being extracted again.
                boolean success = unzipLessonFromFileIfNecessary(s);
                L.v(s + "  success: " + success);
                numFailed += success ? 0 : 1;
            }
            return numFailed;
        }
    }

    /** Unzips one lesson off the main thread; the listener gets whether it succeeded. */
    public static class UnzipLessonFromFileTask extends AsyncTask<String, Void, Boolean> {
        private final OnResultListener listener;
        /**
         * When true, the cache check is skipped and the zip is extracted again even if the lesson
         * is already marked unzipped.
         */
        private final boolean forceUnzip;

        public UnzipLessonFromFileTask(OnResultListener listener, boolean forceUnzip) {
            this.listener = listener;
            this.forceUnzip = forceUnzip;
        }

        @Override
        protected Boolean doInBackground(String... lessonIds) {
            // Only the first id passed to execute is used; passing none throws
            // ArrayIndexOutOfBoundsException.
            return unzipLessonFromFileIfNecessary(lessonIds[0], forceUnzip);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            listener.onResult(result);
        }
    }

    /**
     * Default entry point: returns true without any work for a lesson that is already in the
     * cache.
     */
    public static boolean unzipLessonFromFileIfNecessary(String lessonId) {
        return unzipLessonFromFileIfNecessary(lessonId, false);
    }

    /**
     * Returns true only when the lesson is already cached (unless forced) or is extracted and
     * committed now. It returns false for an empty id, no zip found, a zip that cannot be opened,
     * a failed extraction or a failed commit.
     */
    private static boolean unzipLessonFromFileIfNecessary(String lessonId, boolean forceUnzip) {
        if (!StringUtil.hasContent(lessonId)) {
            return false;
        }

        if (!forceUnzip && isLessonUnzipped(lessonId)) {
            L.v(lessonId + " - already unzipped");
            return true;
        }

        long startTs = System.currentTimeMillis();

        boolean isDownload = doesDownloadedZipExist(lessonId);
        // A downloaded zip wins, and the asset is probed only when no download exists, so a
        // downloaded zip replaces the packaged content.
        boolean isPackaged = !isDownload && doesPackagedZipExist(lessonId);
        if (!isDownload && !isPackaged) {
            L.v(lessonId + " - no zip exists");
            return false;
        }

        // Runs before the zip is opened, so the lesson's cached images are dropped even if the
        // open below fails.
        AppUtil.deleteCachedImagesOfLesson(lessonId);

        InputStream is;
        try {
            is = isDownload ? new FileInputStream(getDownloadedZipPathFor(lessonId))
                    : App.get().getAssets().open(getPackageZipPathFor(lessonId));
        } catch (IOException e) {
            Fa.get().exception(e);
            return false;
        }

        BufferedInputStream bis = new BufferedInputStream(is);

        // The zip is extracted into the base lesson directory, not into a lesson folder. Its
        // entries therefore have to start with a folder named after the lesson id, and
        // validateAndCommitUnzippedLesson checks that base/id exists.
        String lessonUnzipToBase = Env.localizedLessonFilesPath();
        UnzipUtil.Result unzipResult = UnzipUtil.unzipFromInputStream(bis, lessonUnzipToBase);

        // Closed before the result is checked, on both the success and the failure path.
        Util.closeStream(bis);

        // On any failure, the lesson folder is removed and the cache is rebuilt from disk. A
        // forced re-extraction of a cached lesson therefore leaves it no longer reported as
        // unzipped.
        if (unzipResult != UnzipUtil.Result.SUCCESS) {
            String outputPath =
                    Env.localizedLessonFilesPath() + File.separator + lessonId;
            FileUtil.deleteRecursive(new File(outputPath));
            refreshUnzippedLessonsCache();
            return false;
        }

        // have unzipped the file, delete the download if applicable
        if (isDownload) {
            // A failed delete is only logged. The zip stays in place and is chosen over the asset
            // again on the next extraction.
            if (!new File(getDownloadedZipPathFor(lessonId)).delete()) {
                L.w(lessonId + " - couldn't delete zip file");
            }
        }

        // Runs after the downloaded zip is deleted, so if the commit fails, only the packaged
        // asset, if any, is left as a source for a later attempt.
        if (!validateAndCommitUnzippedLesson(lessonUnzipToBase, lessonId)) {
            return false;
        }

        L.v(lessonId + " - success; ms:" + (System.currentTimeMillis() - startTs));
        return true;
    }

    public static void printUnzipCounts() {
        int present = 0;
        int absent = 0;

        // Counts against lessonIds from lessonsVo, which must be loaded; only the cache is
        // consulted, not the disk.
        for (String id : Global.get().lessonsVo().lessonIds()) {
            if (isLessonUnzipped(id)) {
                present++;
            } else {
                absent++;
            }
        }

        L.v("present: " + present + " absent: " + absent + " total: " + (present + absent));
    }

    /**
     * Fire-and-forget. The task runs on the shared AsyncTask thread pool, and its listener only
     * logs the failure count and elapsed time; Integer.MAX_VALUE in the log means the asset list
     * could not be read.
     */
    public static void unzipPackagedZipsIfNecessary() {
        final long start = System.currentTimeMillis();
        OnResultListener listener = new OnResultListener() {
            @Override
            public void onResult(Object result) {
                L.v("unzip packaged zips - num failed: " +
                                    (int) result + " elapsed: " +
                                    (System.currentTimeMillis() - start) + "ms");
            }
        };
        new UnzipPackagedZipsTask(listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // returns false if commit failed.
    public static boolean validateAndCommitUnzippedLesson(String unzippedToBaseDir, String id) {
        // check that the lesson directory now exists
        String lessonDirPath = unzippedToBaseDir + File.separator + id;
        File lessonDir = new File(lessonDirPath);
        // A missing folder means the zip had no top-level folder named after the id. In that case
        // nothing is deleted and the cache is left as it is.
        if (!lessonDir.exists()) {
            Fa.get().exception(new Exception("Expected lesson directory missing after unzip"));
            return false;
        }
        // once we're done, we should create a success marker
        File marker =
            new File(unzippedToBaseDir + File.separator + id + File.separator + SUCCESS_MARKER_NAME);
        // An existing marker returns true at once, before the MetaVo check, so the cache is not
        // updated on this path.
        if (marker.exists()) {
            return true;
        }
        try {
            // Only an exception counts as failure here. It removes the lesson folder and rebuilds
            // the cache from disk.
            marker.createNewFile();
        } catch (Exception e) {
            Fa.get().exception(e, "Couldn't create success file");
            FileUtil.deleteRecursive(lessonDir);
            refreshUnzippedLessonsCache();
            return false;
        }

        // make sure that the metaVo exists
        if (Global.get().lessonsVo().getMetaVoById(id) != null) {
            unzippedLessons.add(id);
        }
        return true;
    }
}
