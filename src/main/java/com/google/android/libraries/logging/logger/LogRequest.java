package com.google.android.libraries.logging.logger;

import com.google.android.libraries.logging.auth.LogAuthSpec;
import com.google.common.util.concurrent.ListenableFuture;

/** An event together with its pending auth spec and metrics. */
public final class LogRequest {
  private final LogEvent event;
  private final ListenableFuture<LogAuthSpec> auth;
  private final LogMetrics metrics;

  /**
   * The auth future may still be pending when handlers receive the request, since dispatch does
   * not wait for it.
   */
  LogRequest(LogEvent event, ListenableFuture<LogAuthSpec> auth, LogMetrics metrics) {
    this.event = event;
    this.auth = auth;
    this.metrics = metrics;
  }

  /** The authorization spec for the event. */
  public ListenableFuture<LogAuthSpec> getAuth() {
    return auth;
  }

  /** Gets the event for logging. */
  public LogEvent getEvent() {
    return event;
  }
}
