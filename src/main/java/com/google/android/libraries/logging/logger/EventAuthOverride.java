package com.google.android.libraries.logging.logger;

import com.google.android.libraries.logging.auth.LogAuthSpec;
import com.google.common.util.concurrent.ListenableFuture;

/** Allows the resolved auth spec of an event to be overridden. */
public interface EventAuthOverride {
  /**
   * Answering null through the future keeps the given auth; CompositeEventAuthProvider accepts
   * only DROP as an override.
   */
  ListenableFuture<LogAuthSpec> getOverride(
      LogEvent event, ListenableFuture<LogAuthSpec> auth);
}
