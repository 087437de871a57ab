package com.google.android.libraries.mdi.sync.common.logging;

import com.google.android.libraries.mdi.sync.ComponentsLogsExtension$MdiSyncComponentsLogsExtension;
import com.google.android.libraries.mdi.sync.EventCode;

/**
 * A simple interface that controls logging an event to an underlying log pipeline.
 *
 * <p>This interface defines how all events being reported by internal components of a sync
 * "client" will be reported.
 */
public interface Logger {
  /**
   * Logs an event to the underlying log pipeline.
   *
   * @param eventCode the event code that defines the type of event logged.
   * @param eventBody the event body.
   */
  void log(
      EventCode eventCode, ComponentsLogsExtension$MdiSyncComponentsLogsExtension eventBody);
}
