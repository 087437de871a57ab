/*
 * Reports each lesson download outcome as an event and keeps session totals for a one-time
 * summary. When first built it registers on the Global bus, so onDownloaderEvent receives each
 * Downloader.Event. Each event that carries result info is reported at once and then added to the
 * counters. setFreshSessionFlag zeroes the totals and marks the session fresh, and
 * incrementNumFullRequests records when the first full queue began. The first success that leaves
 * all lessons unzipped triggers an AllLessonsDownloaded event, which includes the session totals
 * only when the session is fresh.
 */
package com.google.android.apps.primer.core.download;

import android.os.Bundle;
import android.os.StatFs;

import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.util.SystemUtil;
import com.google.android.apps.primer.util.app.LessonUnzipUtil;
import com.google.android.apps.primer.util.general.L;
import com.squareup.otto.Subscribe;

import java.io.File;

public class LessonDownloadAnalytics {
  private static LessonDownloadAnalytics instance = null;

  private int numSuccess;
  private int numDownloadFails;
  private int numUnzipFails;
  private int numFullRequests;
  private long totalDurationMilli;
  private long totalDownloadBytes;
  private long firstFullQueueTimeMs;
  private boolean isFreshSession;
  /**
   * Keeps the summary to a single send until setFreshSessionFlag clears the flag.
   */
  private boolean hasSentAllLessonsAnalytics;

  public static LessonDownloadAnalytics get() {
    if (instance == null) {
      instance = getSync();
    }
    return instance;
  }

  private static synchronized LessonDownloadAnalytics getSync() {
    if (instance == null) {
      instance = new LessonDownloadAnalytics();
    }
    return instance;
  }

  /**
   * Events only arrive once something has called get(), because registration happens here.
   */
  private LessonDownloadAnalytics() {
    Global.get().bus().register(this);
  }

  private void sendAllDownloadedEvent() {
    // The flag is set before the bundle is built, so the summary is not attempted again even if a
    // later step throws.
    hasSentAllLessonsAnalytics = true;
    Bundle b = new Bundle();
    b.putBoolean("isFirstRun", isFreshSession);
    b.putString("lastConnectionType", SystemUtil.isConnectionMetered() ? "cellular" : "wifi");
    b.putInt("numLessonsInstalled", LessonUnzipUtil.numUnzippedLessons());

    // The value stays -1 when StatFs rejects the path. When the call at addStorageValues succeeds,
    // it stores freeSpaceMB again under the same key and replaces this value.
    long freeSpaceMB = -1;
    try {
      String internalStoragePath = App.get().getFilesDir().getAbsolutePath();
      StatFs stat = new StatFs(internalStoragePath);
      // Integer division truncates, so 1.5 MiB free reports 1.
      freeSpaceMB = stat.getAvailableBytes() / (1024 * 1024);
    } catch (IllegalArgumentException iae) {
    }
    b.putLong("freeSpaceMB", freeSpaceMB);

    if (isFreshSession) {
      b.putInt("numSuccess", numSuccess);
      b.putInt("numDownloadFails", numDownloadFails);
      b.putInt("numUnzipFails", numUnzipFails);
      b.putInt("numFullRequests", numFullRequests);
      b.putLong("totalDurationSeconds", totalDurationMilli /1000);
      // The average is bytes per millisecond, which equals thousands of bytes per second. For
      // example, 5,000,000 bytes over 2,000 ms gives 2500. The guard avoids dividing by zero.
      if (totalDownloadBytes > 0 && totalDurationMilli > 0) {
        b.putLong("averageKBps", totalDownloadBytes / totalDurationMilli);
      }
      b.putLong(
          "elapsedSecondsSinceFirstQueue",
          (System.currentTimeMillis()-firstFullQueueTimeMs) / 1000
      );
    }
    addStorageValues(b);

    Fa.get().send("AllLessonsDownloaded", b);
  }

  private void addStorageValues(Bundle b) {
    long freeSpaceMB;
    long totalSpaceGB;
    try {
      File dir = App.get().getFilesDir();
      String internalStoragePath = dir.getAbsolutePath();
      StatFs stat = new StatFs(internalStoragePath);
      // These values are rounded rather than truncated: 1.5 MiB gives 2, and 31.6 GiB total gives
      // 32.
      freeSpaceMB = Math.round(stat.getAvailableBytes() / (1024*1024f));
      totalSpaceGB = Math.round(stat.getTotalBytes() / (1024*1024*1024f));
    } catch (IllegalArgumentException iae) {
      L.e(iae.toString());
      // On failure no storage keys are added, and the caller still sends its bundle.
      return;
    }
    b.putLong("freeSpaceMB", freeSpaceMB);
    b.putLong("totalSpaceGB", totalSpaceGB);
  }

  private void sendLessonDownloadResult(Downloader.Event event) {
    DownloadAndUnzipLessonTask.ResultInfo r = event.lessonResultInfo;
    if (r == null) {
      return;
    }

    String lessonId = Downloader.getInferredLessonIdFromUrl(event.item.url);
    Bundle b = new Bundle();
    b.putString("lessonId", lessonId);

    if (event.item.lessonDownloadType != null) {
      b.putString("downloadType", event.item.lessonDownloadType.analyticsValue);
    }
    if (event.item.lessonLaunchSource != null) {
      b.putString("lessonLaunchSource", event.item.lessonLaunchSource.analyticsValue);
    }

    // The name defaults to a failure and changes only in the SUCCESS branch.
    String evtName = "LessonDownloadFail";
    b.putString("connectionType", SystemUtil.isConnectionMetered() ? "cellular" : "wifi");
    b.putBoolean("isFirstRun", isFreshSession);
    // Divides by 1000 and truncates, so 2,500 gives 2.
    b.putLong("fileSizeKB", r.fileSize / 1000);
    b.putLong("durationMs", r.duration);

    switch (r.type) {
      case SUCCESS:
        if (r.fileSize > 0 && r.duration > 0) {
          // Rounds the float quotient, so 2,500 over 1,000 gives 2.5, which rounds to 3. The guard
          // skips the speed when either value is zero.
          long speedKBpS = Math.round((float) r.fileSize / r.duration);
          b.putLong("speedKBps", speedKBpS);
        }
        evtName = "LessonDownloaded";
        break;
      case DOWNLOAD_FAIL:
        b.putString("failType", "download");
        // The status code is added only when it is positive.
        if (r.downloadFailStatusCode > 0) {
          b.putInt("statusCode", r.downloadFailStatusCode);
        }
        break;
      case UNZIP_FAIL:
      // Any type not matched above is reported as an unzip failure.
      default:
        b.putString("failType", "unzip");
        if (r.isUnzipFailEnospc) {
          b.putBoolean("noSpace", true);
        }
    }
    addStorageValues(b);

    Fa.get().send(evtName, b);
  }

  /**
   * The body is empty; calling get().touch() only forces construction and, with it, bus
   * registration.
   */
  public void touch() {
  }

  public void incrementNumFullRequests() {
    if (numFullRequests == 0) {
      firstFullQueueTimeMs = System.currentTimeMillis();
    }
    ++numFullRequests;
  }

  @Subscribe
  public void onDownloaderEvent(Downloader.Event event) {
    DownloadAndUnzipLessonTask.ResultInfo r = event.lessonResultInfo;
    if (r == null) {
      return;
    }
    // The event is reported before the counters change, using the current isFirstRun flag.
    sendLessonDownloadResult(event);

    // Only successes add bytes. Other types match no case here, but their duration is still added
    // below.
    switch (r.type) {
      case SUCCESS:
        ++numSuccess;
        totalDownloadBytes += r.fileSize;
        break;
      case DOWNLOAD_FAIL:
        ++numDownloadFails;
        break;
      case UNZIP_FAIL:
        ++numUnzipFails;
    }

    totalDurationMilli += r.duration;

    // The all-unzipped check runs only after a success.
    if (
      r.type == DownloadAndUnzipLessonTask.ResultInfo.Type.SUCCESS &&
      LessonUnzipUtil.areAllLessonsUnzipped() &&
      !hasSentAllLessonsAnalytics
    ) {
      sendAllDownloadedEvent();
    }
  }

  /**
   * Also clears hasSentAllLessonsAnalytics, so a later completion can send the summary again.
   */
  public void setFreshSessionFlag() {
    isFreshSession = true;
    numSuccess = 0;
    numDownloadFails = 0;
    numUnzipFails = 0;
    numFullRequests = 0;
    totalDurationMilli = 0;
    totalDownloadBytes = 0;
    firstFullQueueTimeMs = 0;
    hasSentAllLessonsAnalytics = false;
  }
}
