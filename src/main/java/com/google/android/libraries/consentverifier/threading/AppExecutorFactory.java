package com.google.android.libraries.consentverifier.threading;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Static factory methods for the Executor. */
public class AppExecutorFactory {

  // Discards the task that cannot be executed (runnable).
  private static final RejectedExecutionHandler rejectedExecutionHandler =
      new ThreadPoolExecutor.DiscardPolicy();

  /** Returns a new best effort Executor. */
  public static Executor newBestEffortExecutor() {
    // Up to 10 threads and a queue of up to 10 pending tasks; further tasks are discarded.
    int threadCount = 10;

    // With a core size of 0, a single thread handles work until 10 tasks are queued; only then are
    // more threads added, and idle ones exit after 10 seconds.
    return new ThreadPoolExecutor(
        0,
        threadCount,
        10L,
        TimeUnit.SECONDS,
        new LinkedBlockingQueue<>(threadCount),
        rejectedExecutionHandler);
  }
}
