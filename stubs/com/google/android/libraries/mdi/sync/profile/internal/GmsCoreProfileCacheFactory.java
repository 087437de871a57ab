// Stand-in for the MDI profile cache factory that talks to Google Play services: it holds what
// the caches share; it is built only when Play services are on the device.
package com.google.android.libraries.mdi.sync.profile.internal;

import android.content.Context;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.libraries.clock.Clock;
import com.google.android.libraries.mdi.sync.common.logging.LoggerFactory;
import com.google.android.libraries.mdi.sync.profile.ProfileCacheFactory;
import com.google.android.libraries.mdi.sync.profile.flags.Flags;
import com.google.android.libraries.storage.file.SynchronousFileStorage;
import com.google.android.libraries.storage.protostore.MultiAppIntentSignalService;
import com.google.android.libraries.storage.protostore.ProtoDataStoreFactory;
import java.util.concurrent.Executor;

/** Profile caches kept by Google Play services. */
public final class GmsCoreProfileCacheFactory implements ProfileCacheFactory {
  private final Context context;
  private final Executor ioExecutor;
  private final String clientInstanceId;
  private final SynchronousFileStorage fileStorage;
  private final ProtoDataStoreFactory protoDataStoreFactory;
  private final LoggerFactory loggerFactory;
  private final Flags flags;
  private final Clock clock;
  private final GoogleApiAvailability googleApiAvailability;
  private final MultiAppIntentSignalService signalService;

  public GmsCoreProfileCacheFactory(
      Context context,
      Executor ioExecutor,
      String clientInstanceId,
      SynchronousFileStorage fileStorage,
      ProtoDataStoreFactory protoDataStoreFactory,
      LoggerFactory loggerFactory,
      Flags flags,
      Clock clock,
      GoogleApiAvailability googleApiAvailability,
      MultiAppIntentSignalService signalService) {
    this.context = context;
    this.ioExecutor = ioExecutor;
    this.clientInstanceId = clientInstanceId;
    this.fileStorage = fileStorage;
    this.protoDataStoreFactory = protoDataStoreFactory;
    this.loggerFactory = loggerFactory;
    this.flags = flags;
    this.clock = clock;
    this.googleApiAvailability = googleApiAvailability;
    this.signalService = signalService;
  }
}
