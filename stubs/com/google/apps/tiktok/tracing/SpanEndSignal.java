// Stand-in for tiktok's SpanEndSignal: closing it ends the span that Tracer.beginSpan opened.
package com.google.apps.tiktok.tracing;

import com.google.common.util.concurrent.ListenableFuture;

public final class SpanEndSignal implements AutoCloseable {
  private final Trace trace;

  SpanEndSignal(Trace trace) {
    this.trace = trace;
  }

  /** Returns the future unchanged; the span itself ends when this signal is closed. */
  public <T extends ListenableFuture<?>> T attachToFuture(T future) {
    return future;
  }

  @Override
  public void close() {
    trace.close();
  }
}
