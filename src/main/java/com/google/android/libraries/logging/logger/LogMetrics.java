package com.google.android.libraries.logging.logger;

import com.google.common.base.Preconditions;

/** Metrics related to a particular logging event. */
public final class LogMetrics {
  /**
   * -1 means not yet set.
   */
  private long operationDurationNanos = -1;

  private LogMetrics() {}

  /** Creates metrics with no duration set. */
  static LogMetrics create() {
    return new LogMetrics();
  }

  /** Sets the duration of the logging operation, in nanoseconds. Only callable once. */
  public void setOperationDuration(long operationDurationNanos) {
    // A second call fails with IllegalStateException.
    Preconditions.checkState(this.operationDurationNanos == -1, "Duration set more than once");
    this.operationDurationNanos = operationDurationNanos;
  }
}
