// Stand-in for tiktok's Trace: one named span in a tree of spans that share a root trace id.
package com.google.apps.tiktok.tracing;

import java.util.UUID;

public interface Trace {
  void close();

  Thread getCreationThread();

  String getName();

  Trace getParent();

  UUID getRootTraceId();

  SpanExtras getExtras();
}
