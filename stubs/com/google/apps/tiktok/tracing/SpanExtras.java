// Stand-in for tiktok's SpanExtras: the extras a span carries; spans made here carry none.
package com.google.apps.tiktok.tracing;

public final class SpanExtras {
  static final SpanExtras EMPTY = new SpanExtras();

  private SpanExtras() {}

  /** Extras are fixed once a span holds them. */
  public boolean isFrozen() {
    return true;
  }
}
