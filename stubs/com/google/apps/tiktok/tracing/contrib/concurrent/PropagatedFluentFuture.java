// Stand-in for tiktok's propagated fluent future: chained work runs under the caller's span.
package com.google.apps.tiktok.tracing.contrib.concurrent;

import com.google.apps.tiktok.tracing.TracePropagation;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.FluentFuture;
import com.google.common.util.concurrent.ListenableFuture;
import java.util.concurrent.Executor;

/** A future whose chained work keeps the caller's span. */
public final class PropagatedFluentFuture<V> {
  private final FluentFuture<V> future;

  private PropagatedFluentFuture(FluentFuture<V> future) {
    this.future = future;
  }

  public static <V> PropagatedFluentFuture<V> from(ListenableFuture<V> future) {
    return new PropagatedFluentFuture<>(FluentFuture.from(future));
  }

  public <T> ListenableFuture<T> transformAsync(AsyncFunction<? super V, T> function, Executor executor) {
    return future.transformAsync(TracePropagation.propagateAsyncFunction(function::apply), executor);
  }
}
