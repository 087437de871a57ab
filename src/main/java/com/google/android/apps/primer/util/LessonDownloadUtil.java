package com.google.android.apps.primer.util;

import com.google.android.apps.primer.core.Downloader;
import com.google.android.apps.primer.core.FeedUtil;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.util.app.LessonUnzipUtil;
import com.google.android.apps.primer.util.general.L;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * LinkedHashSet keeps the first-added order and drops duplicates, so a set's order is the queue
 * order.
 */
public class LessonDownloadUtil {

    public static void queueUsingDefaultRules(Downloader downloader, Set<String> fullIdx) {
        Set<String> toDownload = getUndownloadedLessonsDefaultRules(fullIdx);
        downloader.queueLessonZips(toDownload);
    }

    public static void queueFeedLessonsToFront(Downloader downloader) {
        Set<String> toDownload = getUndownloadedFeedLessonIds();
        // Missing feed lessons jump ahead of anything already queued.
        downloader.queueLessonZipsToFront(toDownload);
    }

    /**
     * Returns the non-downloaded lesson IDs to queue: the missing feed lessons, plus, when not on a
     * metered connection, all other missing lessons from the given index and from lessonsVo.
     * Once nothing is missing, the "downloaded all lessons" flag is set so later checks return early.
     */
    private static Set<String> getUndownloadedLessonsDefaultRules(Set<String> fullLessonIdx) {
        Set<String> out = new LinkedHashSet<>();

        // Return an empty list if these have already all been downloaded
        if (Global.get().hasDownloadedAllLessons()) {
            return out;
        }

        final Set<String> toDownloadFromFeed = getUndownloadedFeedLessonIds();
        if (!toDownloadFromFeed.isEmpty()) {
            L.v("adding missing dashboard lessons: " + toDownloadFromFeed);
            // Feed lessons are added first. The full index repeating them later does not move
            // them.
            out.addAll(toDownloadFromFeed);
        }

        // if on metered network, only download feed lessons
        boolean allowDownloads = !SystemUtil.isConnectionMetered();

        // if not on metered network, then download all lessons not downloaded
        if (allowDownloads) {
            final Set<String> toDownloadFromFullIdx = getAllUndownloadedLessonIds(fullLessonIdx);
            // The flag is set only on an unmetered connection, once the index and lessonsVo have
            // nothing missing.
            if (toDownloadFromFullIdx.isEmpty()) {
                L.v("has downloaded all lessons; setting flag");
                Global.get().setHasDownloadedAllLessons(true);
            }
            out.addAll(toDownloadFromFullIdx);
        }

        return out;
    }

    public static Set<String> getUndownloadedLessonIdsFrom(Set<String> lessonIdx) {
        Set<String> toDownload = new LinkedHashSet<>();
        // Once the flag is set, every lookup, feed included, returns empty without checking the
        // disk.
        if (Global.get().hasDownloadedAllLessons()) {
            return toDownload;
        }

        // Check for each lesson whether it is unzipped on disk
        long sTime = System.nanoTime();
        for (String lessonId : lessonIdx) {
            if (!LessonUnzipUtil.isLessonUnzipped(lessonId)) {
                toDownload.add(lessonId);
            }
        }

            // Nanoseconds divided by 1,000,000 give ms. For example, 2,500,000 gives 2.5.
            long delta = System.nanoTime() - sTime;
            int numMissing = toDownload.size();
            int numChecked = lessonIdx.size();
            L.v(numMissing + " of " + numChecked + " elapsed ms: " + (delta / 1000000f));

        return toDownload;
    }

    public static Set<String> getAllUndownloadedLessonIds(Set<String> lessonIdx) {
        // A null index counts as empty. The copy leaves the caller's set unchanged, and lessonsVo
        // IDs are appended after it with duplicates dropped.
        Set<String> fullIdx = lessonIdx != null ? new LinkedHashSet<>(lessonIdx) : new LinkedHashSet<>();
        fullIdx.addAll(Global.get().lessonsVo().getLessonIdsOrderedBySkill());
        return getUndownloadedLessonIdsFrom(fullIdx);
    }

    public static Set<String> getUndownloadedFeedLessonIds() {
        return getUndownloadedLessonIdsFrom(FeedUtil.getLessonIdsForDownloads());
    }


    /**
     * Counts only lessonsVo IDs, checking the disk even when the all-downloaded flag is set.
     */
    public static void printStats() {
        int numDownloaded = 0;
        int numUndownloaded = 0;
        for (String lessonId : Global.get().lessonsVo().lessonIds()) {
            if (LessonUnzipUtil.isLessonUnzipped(lessonId)) {
                numDownloaded++;
            } else {
                numUndownloaded++;
            }
        }
        L.v("numDownloaded: " + numDownloaded);
        L.v("numUndownloaded: " + numUndownloaded);
    }

}
