package com.google.android.libraries.storage.protostore;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.Set;
import java.util.concurrent.TimeUnit;

/** Interface that abstracts the logging of the proto store and its signal services. */
public interface Logger {

  /**
   * Performs any logging required when the data is read.
   *
   * @param result the {@link ListenableFuture} that is the result of getting the data
   */
  void logGetData(ListenableFuture<?> result);

  /**
   * Performs any logging required when the data is updated.
   *
   * @param result the {@link ListenableFuture} that is the result of updating the data
   */
  void logUpdateData(ListenableFuture<?> result);

  /**
   * Performs any logging required when the intent based multi-process {@link SignalService} {@link
   * MultiAppIntentSignalService} has delivered the intents that notify receivers of the
   * invalidation signal.
   *
   * @param numDestinations the number of packages the intents were sent to.
   * @param elapsedTime the duration from after sending the intents until all of them were
   *     received.
   * @param unit the unit in which {@code elapsedTime} is expressed.
   */
  void logIntentDelivery(int numDestinations, long elapsedTime, TimeUnit unit);

  /**
   * Performs any logging required when the intent based multi-process {@link SignalService} {@link
   * MultiAppIntentSignalService} times out while waiting for the intents to notify receivers of the
   * invalidation signal.
   *
   * @param numDestinations the number of packages the intents were sent to.
   * @param pendingPackages the set of packages for which the intents haven't been received yet,
   *     this will be a subset of the target package names computed from input file URI.
   * @param millis the timeout duration, expressed in {@code unit}.
   * @param unit the unit in which the timeout duration is expressed, for logging in the same time
   *     unit as the message delivery latency metric.
   */
  void logIntentDeliveryTimeout(
      int numDestinations, Set<String> pendingPackages, long millis, TimeUnit unit);
}
