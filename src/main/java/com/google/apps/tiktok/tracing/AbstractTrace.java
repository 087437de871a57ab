package com.google.apps.tiktok.tracing;

import com.google.common.base.Preconditions;

import java.util.UUID;

/**
 * A skeletal implementation for spans.
 */
abstract class AbstractTrace implements Trace {

  private final String name;
  private final Trace parentTrace;
  private final UUID rootTraceId;
  private Thread creationThread;

  /** Creates a child span; the root trace id is taken from the parent. */
  AbstractTrace(String name, Trace parentTrace, Thread creationThread) {
    this.name = Preconditions.checkNotNull(name);
    this.parentTrace = parentTrace;
    // Every span in a tree shares the root's id; a null parent throws NullPointerException here.
    this.rootTraceId = parentTrace.getRootTraceId();
    this.creationThread = creationThread;
  }

  /** Creates a root span with the given root trace id. */
  AbstractTrace(String name, UUID rootTraceId, Thread creationThread) {
    this.name = Preconditions.checkNotNull(name);
    // Root spans have no parent, so getParent returns null for them.
    this.parentTrace = null;
    this.rootTraceId = rootTraceId;
    this.creationThread = creationThread;
  }

  @Override
  public void close() {
    // Cleared before endSpan, so getCreationThread returns null from this point on, including
    // inside endSpan.
    creationThread = null;
    Tracer.endSpan(this);
  }


  @Override
  public Thread getCreationThread() {
    return creationThread;
  }

  @Override
  public final String getName() {
    return name;
  }

  @Override
  public final Trace getParent() {
    return parentTrace;
  }

  @Override
  public final UUID getRootTraceId() {
    return rootTraceId;
  }

  @Override
  public final String toString() {
    return Tracer.traceName(this);
  }
}
