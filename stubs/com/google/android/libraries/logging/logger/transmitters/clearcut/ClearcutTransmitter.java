// Stand-in for the logging library's ClearcutTransmitter: sends one event under its resolved auth.
package com.google.android.libraries.logging.logger.transmitters.clearcut;

import com.google.android.libraries.logging.auth.LogAuthSpec;
import com.google.common.util.concurrent.ListenableFuture;

public interface ClearcutTransmitter {
  ListenableFuture<Void> transmit(ClearcutData data, ListenableFuture<LogAuthSpec> auth);
}
