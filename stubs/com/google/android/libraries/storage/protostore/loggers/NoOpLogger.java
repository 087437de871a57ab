// Stand-in for the proto store's logger that records nothing.
package com.google.android.libraries.storage.protostore.loggers;

import com.google.android.libraries.storage.protostore.Logger;
import com.google.common.util.concurrent.ListenableFuture;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/** Records nothing. */
public enum NoOpLogger implements Logger {
  INSTANCE;

  @Override
  public void logGetData(ListenableFuture<?> result) {}

  @Override
  public void logUpdateData(ListenableFuture<?> result) {}

  @Override
  public void logIntentDelivery(int numDestinations, long elapsedTime, TimeUnit unit) {}

  @Override
  public void logIntentDeliveryTimeout(
      int numDestinations, Set<String> pendingPackages, long millis, TimeUnit unit) {}
}
