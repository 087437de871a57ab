package com.google.apps.tiktok.tracing;

import com.google.common.base.Preconditions;

import java.util.UUID;

/**
 * A skeletal implementation for spans that record more data than a basic span.
 */
abstract class ExtraTrackingTrace extends AbstractTrace {

  private final SpanExtras extras;

  /** Creates a child span with frozen SpanExtras. */
  ExtraTrackingTrace(
      String name, Trace parent, SpanExtras extras, Thread creationThread) {
    super(name, parent, creationThread);
    // Extras must be frozen before the span is built; otherwise IllegalArgumentException is
    // thrown. The parent's root id is read first.
    Preconditions.checkArgument(extras.isFrozen());
    this.extras = extras;
  }

  /** Creates a root span with the given root trace id and frozen SpanExtras. */
  ExtraTrackingTrace(
      String name, UUID rootTraceId, SpanExtras extras, Thread creationThread) {
    super(name, rootTraceId, creationThread);
    Preconditions.checkArgument(extras.isFrozen());
    this.extras = extras;
  }

  @Override
  public SpanExtras getExtras() {
    return extras;
  }
}
