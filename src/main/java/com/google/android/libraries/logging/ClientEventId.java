package com.google.android.libraries.logging;

import android.os.SystemClock;

import com.google.common.logging.proto2api.Eventid$ClientEventIdMessage;
import com.google.common.logging.proto2api.Eventid$EventIdMessage;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Factory for {@link Eventid$ClientEventIdMessage} instances marking events logged from the client.
 * The server IP and process id of the base event are zero and its time is the wall time when this
 * class was loaded. Ids only distinguish operations logged by a particular client through an
 * increasing counter.
 */
public final class ClientEventId {

  /**
   * Static, so the counter spans the process and starts at 0; after Integer.MAX_VALUE it wraps to
   * negative values.
   */
  private static final AtomicInteger counter = new AtomicInteger();
  /**
   * Milliseconds times 1000 give microseconds, e.g. 1500 ms becomes 1,500,000 µs.
   */
  private static final long BASE_WALL_TIME_USEC = System.currentTimeMillis() * 1000;
  private static final long BASE_ELAPSED_TIME_USEC = SystemClock.elapsedRealtime() * 1000;
  private static final Eventid$EventIdMessage BASE_EVENT =
      Eventid$EventIdMessage.newBuilder()
          .setServerIp(0)
          .setProcessId(0)
          .setTimeUsec(BASE_WALL_TIME_USEC)
          .build();

  /** Returns the next unique client event id. */
  public static Eventid$ClientEventIdMessage next() {
    // Every id shares the same base event, so only the counter tells ids from one process apart.
    return Eventid$ClientEventIdMessage.newBuilder()
        .setClientCounter(counter.getAndIncrement())
        .setBase(BASE_EVENT)
        .build();
  }
}
