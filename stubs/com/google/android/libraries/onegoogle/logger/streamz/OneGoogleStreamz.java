// Stand-in for OneGoogle's Streamz metrics: the latency records of owner loads.
package com.google.android.libraries.onegoogle.logger.streamz;

/** Receives OneGoogle metrics. */
public interface OneGoogleStreamz {
  void recordLatency(String method, String variant, String packageName, long latencyMs);
}
