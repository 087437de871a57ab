package com.google.android.libraries.logging.logger;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.Set;

/**
 * Generic handler standardizing the logging of Events. Events are dispatched to the handlers that
 * support their type, asynchronously from the logging of the operation.
 */
public interface EventHandler<T extends LogEvent> {
  /** Returns the event types this handler is restricted to. Empty for all events. */
  Set<Class<? extends LogEvent>> getRestrictedTypes();

  /**
   * Handles the logging of the event. May exit without doing anything.
   *
   * <p>Exceptions thrown here are reported as a failed future.
   */
  ListenableFuture<Void> handle(LogRequest request);
}
