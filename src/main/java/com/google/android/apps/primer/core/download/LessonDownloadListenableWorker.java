/*
 * A WorkManager ListenableWorker that asks LessonBatchDownloader to queue every undownloaded
 * lesson and holds its future open until that downloader's queue completes. startWork stores the
 * completer and calls doWork. If nothing is running afterwards, the work succeeds at once;
 * otherwise the worker registers on the Global bus and succeeds on the matching
 * QueueCompleteEvent. kill undoes the registration on the main thread, and onStopped decides
 * whether pending items are dropped or kept.
 */
package com.google.android.apps.primer.core.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.util.SystemUtil;
import com.google.android.apps.primer.util.Util;
import com.google.android.apps.primer.util.general.L;
import com.google.common.util.concurrent.ListenableFuture;
import com.squareup.otto.Subscribe;

public class LessonDownloadListenableWorker extends ListenableWorker {
  private CallbackToFutureAdapter.Completer<Result> completer;
  private boolean isRegisteredWithBus;

  public LessonDownloadListenableWorker(
      @NonNull Context context,
      @NonNull WorkerParameters workerParams
  ) {
    super(context, workerParams);
    L.i("");
  }

  @Override
  public ListenableFuture<Result> startWork() {
    // The lambda runs during getFuture, so completer is set before doWork uses it. Returning null
    // leaves the future's debug tag unset.
    return CallbackToFutureAdapter.getFuture(c -> {
      completer = c;
      doWork();
      return null;
    });
  }

  private void doWork() {

    LessonBatchDownloader.get().queueAllUndownloadedLessons(
        LessonDownloadType.ALL_BACKGROUND
    );

    // The worker checks isRunning rather than the queue size. If the checks in
    // queueAllUndownloadedLessons blocked queuing and the downloader is idle, the work succeeds at
    // once.
    if (!LessonBatchDownloader.get().isRunning()) {
      L.v("nothing downloading, will finish");
      completer.set(Result.success());
      return;
    }

    // wait for the downloader's queue to complete
    Global.get().bus().register(this);
    // The flag lets kill unregister only once.
    isRegisteredWithBus = true;
  }

  private void kill() {
    // Bus unregistration runs on the main thread. Called from any other thread, kill reposts
    // itself there and returns at once.
    if (!Util.amOnMainThread()) {
      new Handler(Looper.getMainLooper()).post(this::kill);
      return;
    }
    if (!isRegisteredWithBus) {
      return;
    }
    Global.get().bus().unregister(this);
    isRegisteredWithBus = false;
  }

  private void setResult(Result result) {
    // Unregisters before completing so that no further queue events reach this worker.
    kill();
    completer.set(result);
  }

  @Subscribe
  public void onQueueComplete(Downloader.QueueCompleteEvent evt) {
    // Completions from other Downloader instances are ignored.
    if (!evt.instanceId.equals(LessonBatchDownloader.DOWNLOADER_ID)) {
      return;
    }
    setResult(Result.success());
  }

  @Override
  public void onStopped() {
    // called when the system stops this worker
    if (LessonBatchDownloader.get().hasQueuedItems()) {
      // On a metered connection the pending items are dropped. Otherwise they stay queued and are
      // relabelled ALL_BACKGROUND.
      if (SystemUtil.isConnectionMetered()) {
        L.v("is metered, will clear queued items");
        LessonBatchDownloader.get().clear();
      } else {
        LessonBatchDownloader.get()
            .updateQueuedItemslessonDownloadType(LessonDownloadType.ALL_BACKGROUND);
      }
    }
    kill();
  }
}
