// Stand-in for tiktok's library tracing: spans opened by libraries, traced through Tracer when the
// host uses tiktok tracing and not traced otherwise.
package com.google.apps.tiktok.tracing;

/** Opens spans for a library. */
public abstract class LibraryTracing {

  public abstract SpanEndSignal beginSpan(String name, TracingRestricted restricted);

  /** Spans go to Tracer. */
  public static LibraryTracing createForTikTok() {
    return new LibraryTracing() {
      @Override
      public SpanEndSignal beginSpan(String name, TracingRestricted restricted) {
        return Tracer.beginSpan(name);
      }
    };
  }

  /** Spans are not traced: the signal ends a span that was never current. */
  public static LibraryTracing createForNonTikTok() {
    return new LibraryTracing() {
      @Override
      public SpanEndSignal beginSpan(String name, TracingRestricted restricted) {
        SpanEndSignal signal = Tracer.beginSpan(name);
        signal.close();
        return signal;
      }
    };
  }
}
