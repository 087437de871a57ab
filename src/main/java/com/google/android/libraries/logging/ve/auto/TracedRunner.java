package com.google.android.libraries.logging.ve.auto;

/** Wraps runnables with tracing under a tag. */
public interface TracedRunner {
  /**
   * Returns a Runnable to run in place of the given one, traced under traceTag.
   */
  Runnable traceOrPropagate(String traceTag, Runnable runnable);
}
