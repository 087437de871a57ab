// Stand-in for tiktok's TracePropagation: wraps work so that it runs under the span that was
// current where it was wrapped.
package com.google.apps.tiktok.tracing;

import com.google.common.util.concurrent.AsyncCallable;
import com.google.common.util.concurrent.AsyncFunction;
import java.util.concurrent.Callable;

public final class TracePropagation {
  private TracePropagation() {}

  public static <V> Callable<V> propagateCallable(Callable<V> callable) {
    Trace trace = Tracer.get();
    return () -> {
      Trace previous = Tracer.get();
      Tracer.set(trace);
      try {
        return callable.call();
      } finally {
        Tracer.set(previous);
      }
    };
  }

  public static <V> AsyncCallable<V> propagateAsyncCallable(AsyncCallable<V> callable) {
    Callable<com.google.common.util.concurrent.ListenableFuture<V>> wrapped =
        propagateCallable(callable::call);
    return wrapped::call;
  }

  public static <I, O> AsyncFunction<I, O> propagateAsyncFunction(AsyncFunction<I, O> function) {
    Trace trace = Tracer.get();
    return input -> {
      Trace previous = Tracer.get();
      Tracer.set(trace);
      try {
        return function.apply(input);
      } finally {
        Tracer.set(previous);
      }
    };
  }

  public static Runnable propagateRunnable(Runnable runnable) {
    Trace trace = Tracer.get();
    return () -> {
      Trace previous = Tracer.get();
      Tracer.set(trace);
      try {
        runnable.run();
      } finally {
        Tracer.set(previous);
      }
    };
  }
}
