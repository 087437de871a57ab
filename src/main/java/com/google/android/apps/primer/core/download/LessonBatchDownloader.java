/*
 * Gates lesson zip downloads behind connection checks and passes the chosen lesson ids to one
 * shared Downloader tagged with DOWNLOADER_ID. The public entry points differ in which checks they
 * apply: queue needs only a connection, queueIfUnmetered also rejects a metered connection, and
 * queueUndownloaded narrows the ids to the lessons LessonUnzipUtil reports as missing.
 * queueAllUndownloadedLessons applies every check, builds the full ordered id set, routes it
 * through queueUndownloaded and counts the request in LessonDownloadAnalytics. When a check fails,
 * the call returns without queuing anything or reporting why.
 */
package com.google.android.apps.primer.core.download;

import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.util.HttpUtil;
import com.google.android.apps.primer.util.SystemUtil;
import com.google.android.apps.primer.util.app.LessonUnzipUtil;

import java.util.LinkedHashSet;
import java.util.Set;

public class LessonBatchDownloader {
  /**
   * The worker compares QueueCompleteEvent.instanceId to this id to pick out completions from this
   * downloader.
   */
  public static final String DOWNLOADER_ID = LessonBatchDownloader.class.getSimpleName();
  private static LessonBatchDownloader instance = null;

  private final Downloader downloader = new Downloader(DOWNLOADER_ID);

  private LessonBatchDownloader() {}

  /**
   * The unlocked null check skips locking once the instance exists, and getSync repeats the check
   * under the class lock so that concurrent first callers share one instance.
   */
  public static LessonBatchDownloader get() {
    if (instance == null) {
      instance = getSync();
    }
    return instance;
  }

  private static synchronized LessonBatchDownloader getSync() {
    if (instance == null) {
      instance = new LessonBatchDownloader();
    }
    return instance;
  }

  public void clear() {
    downloader.clear();
  }

  public boolean hasQueuedItems() {
    return downloader.queueSize() > 0;
  }

  public boolean isRunning() {
    return downloader.isRunning();
  }

  public void queue(
      Set<String> lessonIds,
      boolean isFirst,
      LessonDownloadType lessonDownloadType
  ) {
    if (!HttpUtil.isConnected()) {
      return;
    }
    downloader.queueLessonZips(lessonIds, isFirst, lessonDownloadType);
  }

  public void queueAllUndownloadedLessons(
      LessonDownloadType lessonDownloadType
  ) {
    // A null preferred set means the order comes only from the skill ordering.
    queueAllUndownloadedLessons(null, lessonDownloadType);
  }

  public void queueIfUnmetered(
      Set<String> lessonIds,
      boolean isFirst,
      LessonDownloadType lessonDownloadType
  ) {
    if (!HttpUtil.isConnected() || SystemUtil.isConnectionMetered()) {
      return;
    }
    downloader.queueLessonZips(lessonIds, isFirst, lessonDownloadType);
  }

  // queues only the lessons that are not unzipped yet
  public void queueUndownloaded(
      Set<String> lessonIds,
      boolean isFirst,
      LessonDownloadType lessonDownloadType
  ) {
    if (!HttpUtil.isConnected()) {
      return;
    }

    Set<String> missing = LessonUnzipUtil.getIdsOfMissingLessons(lessonIds);
    downloader.queueLessonZips(missing, isFirst, lessonDownloadType);
  }

  // update the download type of the queued items
  public void updateQueuedItemslessonDownloadType(LessonDownloadType lessonDownloadType) {
    downloader.updateQueuedItemsLessonDownlaodType(lessonDownloadType);
  }

  public void queueAllUndownloadedLessons(
      Set<String> preferredLessons,
      LessonDownloadType lessonDownloadType
  ) {

    // Each of these four checks returns before anything is queued or counted: all lessons already
    // unzipped, no connection, a metered connection, or a DEV build.
    if (LessonUnzipUtil.areAllLessonsUnzipped()) {
      return;
    }
    if (!HttpUtil.isConnected()) {
      return;
    }
    if (SystemUtil.isConnectionMetered()) {
      return;
    }
    if (Constants.BuildType.DEV == Constants.buildType()) {
      return;
    }

    // LinkedHashSet keeps insertion order and drops duplicates, so preferred lessons go first and
    // keep their early place. For example, preferred {c} with skill order [a, b, c] gives [c, a,
    // b].
    Set<String> ids = new LinkedHashSet<>();
    if (preferredLessons != null) {
      ids.addAll(preferredLessons);
    }
    ids.addAll(Global.get().lessonsVo().getLessonIdsOrderedBySkill());

    // Passes false for isFirst, and queueUndownloaded drops the ids that are already unzipped.
    queueUndownloaded(ids, false, lessonDownloadType);
    // The request is counted once for each call that passes the checks, and the first count stamps
    // the start time used in the all-downloaded summary.
    LessonDownloadAnalytics.get().incrementNumFullRequests();
  }
}
