package com.google.android.libraries.consentverifier.threading;

import com.google.android.gms.libs.punchclock.threads.PoolableExecutors;
import com.google.android.gms.libs.punchclock.threads.ThreadPriority;

import java.util.concurrent.Executor;

/** Static factory methods for the Executor used when running in GmsCore. */
public class GmscoreExecutorFactory {

  /** Returns a new best effort Executor. */
  public static Executor newBestEffortExecutor() {
    // A low-power pool of 10 threads.
    int threadCount = 10;
    // Unlike the app pool, no queue bound or discard policy is set here; that behavior is up to
    // PoolableExecutors.
    return PoolableExecutors.factory().newThreadPool(threadCount, ThreadPriority.LOW_POWER);
  }
}
