package com.google.android.libraries.logging.logger;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.List;

/** Receives the results of logging operations. */
public interface LoggingResultHandler {
  void onLoggingError(Throwable t);

  /** Handles the result of the logging operation given. Reports dispatch failures to onLoggingError. */
  default void handleLoggingResult(
      final ListenableFuture<Void> dispatchFuture,
      ListenableFuture<List<LogRequest>> eventsFuture,
      LogMetrics metrics) {
    // By default only dispatchFuture is observed, success does nothing, and eventsFuture and
    // metrics are ignored.
    Futures.addCallback(
        dispatchFuture,
        new FutureCallback<Void>() {
          @Override
          public void onSuccess(Void unused) {}

          @Override
          public void onFailure(Throwable e) {
            // Runs on whichever thread completes the future, because of the direct executor.
            onLoggingError(e);
          }
        },
        MoreExecutors.directExecutor());
  }
}
