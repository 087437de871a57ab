// Stand-in for the OneGoogle Streamz metrics sent to Clearcut with a delay: the metrics are
// collected and, a short while after the first one, written to the device log in one batch.
package com.google.android.libraries.onegoogle.logger.streamz;

import android.content.Context;
import android.util.Log;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Batches the metrics and flushes them a few seconds after the first one. */
public final class DelayedClearcutOneGoogleStreamz implements OneGoogleStreamz {
  private static final long FLUSH_DELAY_SECONDS = 5;
  private final ScheduledExecutorService scheduledExecutor;
  private final List<String> pending = new ArrayList<>();

  public DelayedClearcutOneGoogleStreamz(Context context, ScheduledExecutorService scheduledExecutor) {
    this.scheduledExecutor = scheduledExecutor;
  }

  @Override
  public synchronized void recordLatency(
      String method, String variant, String packageName, long latencyMs) {
    if (pending.isEmpty()) {
      scheduledExecutor.schedule(this::flush, FLUSH_DELAY_SECONDS, TimeUnit.SECONDS);
    }
    pending.add(method + " " + variant + " " + packageName + " " + latencyMs + "ms");
  }

  private synchronized void flush() {
    for (String metric : pending) {
      Log.i("OneGoogleStreamz", metric);
    }
    pending.clear();
  }
}
