// Stand-in for tiktok's propagated futures: Futures calls whose work runs under the caller's span.
package com.google.apps.tiktok.tracing.contrib.concurrent;

import com.google.apps.tiktok.tracing.TracePropagation;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import java.util.concurrent.Callable;

/** Submits work under the current span. */
public final class PropagatedFutures {
  private PropagatedFutures() {}

  public static <V> ListenableFuture<V> submit(
      Callable<V> callable, ListeningExecutorService executor) {
    return executor.submit(TracePropagation.propagateCallable(callable));
  }
}
