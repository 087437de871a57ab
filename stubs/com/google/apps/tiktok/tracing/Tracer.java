// Stand-in for tiktok's Tracer: keeps the current span of each thread, so that spans nest and
// TracePropagation can carry a span to other threads.
package com.google.apps.tiktok.tracing;

import java.util.UUID;

public final class Tracer {
  private static final ThreadLocal<Trace> current = new ThreadLocal<>();

  private Tracer() {}

  public static SpanEndSignal beginSpan(String name) {
    Trace parent = current.get();
    Trace trace =
        parent == null
            ? new Span(name, UUID.randomUUID(), Thread.currentThread())
            : new Span(name, parent, Thread.currentThread());
    current.set(trace);
    return new SpanEndSignal(trace);
  }

  static void endSpan(Trace trace) {
    if (current.get() == trace) {
      current.set(trace.getParent());
    }
  }

  static Trace get() {
    return current.get();
  }

  static void set(Trace trace) {
    current.set(trace);
  }

  static String traceName(Trace trace) {
    StringBuilder name = new StringBuilder(trace.getName());
    for (Trace parent = trace.getParent(); parent != null; parent = parent.getParent()) {
      name.insert(0, parent.getName() + " -> ");
    }
    return name.toString();
  }

  private static final class Span extends AbstractTrace {
    Span(String name, Trace parent, Thread creationThread) {
      super(name, parent, creationThread);
    }

    Span(String name, UUID rootTraceId, Thread creationThread) {
      super(name, rootTraceId, creationThread);
    }

    @Override
    public SpanExtras getExtras() {
      return SpanExtras.EMPTY;
    }
  }
}
