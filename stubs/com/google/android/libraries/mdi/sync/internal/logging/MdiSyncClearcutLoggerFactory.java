// Stand-in for the factory of MDI sync loggers that send to Google Play services' Clearcut; it is
// built only when Play services are on the device.
package com.google.android.libraries.mdi.sync.internal.logging;

import android.content.Context;
import com.google.android.libraries.mdi.sync.common.logging.LoggerFactory;

/** Makes Clearcut loggers of MDI syncs. */
public final class MdiSyncClearcutLoggerFactory implements LoggerFactory {
  private final Context context;
  private final MdiSyncClearcutLoggerFlags flags;

  public MdiSyncClearcutLoggerFactory(Context context, MdiSyncClearcutLoggerFlags flags) {
    this.context = context;
    this.flags = flags;
  }
}
