/*
 * Collects the dependencies for a GmsCoreProfileCacheFactory and assembles them in build. The
 * context, I/O executor, proto data store factory, file storage and client instance id are
 * required and checked there. The logger factory, flags, clock and intent handler fall back to
 * defaults when unset. build also wires a MultiAppIntentSignalService around the context and
 * handler, then passes everything, with the shared GoogleApiAvailability instance, to the factory
 * constructor. Setters return the builder for chaining and may be called in any order before
 * build.
 */
package com.google.android.libraries.mdi.sync.profile;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.libraries.clock.Clock;
import com.google.android.libraries.clock.impl.SystemClockImpl;
import com.google.android.libraries.mdi.sync.common.logging.LoggerFactory;
import com.google.android.libraries.mdi.sync.internal.logging.MdiSyncClearcutLoggerFactory;
import com.google.android.libraries.mdi.sync.internal.logging.MdiSyncClearcutLoggerFlags;
import com.google.android.libraries.mdi.sync.profile.flags.Flags;
import com.google.android.libraries.mdi.sync.profile.internal.GmsCoreProfileCacheFactory;
import com.google.android.libraries.storage.file.SynchronousFileStorage;
import com.google.android.libraries.storage.protostore.MultiAppIntentSignalService;
import com.google.android.libraries.storage.protostore.ProtoDataStoreFactory;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.Futures;

import java.util.concurrent.Executor;

/**
 * Builder to create {@link ProfileCacheFactory}.
 *
 * <p>The builder will create a {@link ProfileCacheFactory} that connects to GmsCore.
 */
public final class GmsCoreProfileCacheFactoryBuilder {
  private String clientInstanceId;
  private SynchronousFileStorage synchronousFileStorage;
  private ProtoDataStoreFactory protoDataStoreFactory;
  private Executor profileSyncIoExecutor;
  private Flags flags;
  private Context applicationContext;
  private Clock clock;
  private LoggerFactory loggerFactory;
  private Handler protoDataStoreIntentHandler;

  // Starts a dedicated thread whose looper handles ProtoDataStore intent signals. Used when no
  // handler was set on the builder.
  private static Handler createProtoDataStoreIntentHandler() {
    // The thread must be started before getLooper, which returns null for a thread that is not
    // alive; each call starts a separate thread.
    HandlerThread handlerThread = new HandlerThread("ProtoDataStore-Message-Handler");
    handlerThread.start();
    return new Handler(handlerThread.getLooper());
  }

    /** Creates a {@link ProfileCacheFactory}. */
    public ProfileCacheFactory build() {
      // Required values are checked here and not only in the setters, because a setter may never
      // be called and setClientInstanceId accepts null; a missing value throws
      // NullPointerException with the given message.
      Context applicationContext =
              Preconditions.checkNotNull(this.applicationContext, "An application context must be provided.");
      Executor profileSyncIoExecutor =
              Preconditions.checkNotNull(this.profileSyncIoExecutor, "A I/O executor must be provided.");
      ProtoDataStoreFactory protoDataStoreFactory =
              Preconditions.checkNotNull(this.protoDataStoreFactory, "A PDS factory must be provided.");
      SynchronousFileStorage synchronousFileStorage =
              Preconditions.checkNotNull(this.synchronousFileStorage, "A file storage must be provided.");
      String clientInstanceId =
              Preconditions.checkNotNull(this.clientInstanceId, "An instance id must be provided.");
      // An unset logger factory becomes an MdiSyncClearcutLoggerFactory built from the application
      // context and the default flags, whose autoFlush and enableCollectionBasisVerification both
      // return false.
      LoggerFactory loggerFactory =
              (this.loggerFactory == null)
                      ? new MdiSyncClearcutLoggerFactory(
                      applicationContext, MdiSyncClearcutLoggerFlags.getDefault())
                      : this.loggerFactory;
      // Unset flags become an anonymous Flags instance with no overrides, and an unset clock
      // becomes a SystemClockImpl.
      Flags flags = this.flags == null ? new Flags() {} : this.flags;
      Clock clock = this.clock == null ? new SystemClockImpl() : this.clock;
      // A handler is created only when none was set, so the dedicated thread is started only in
      // that case, once per build call.
      Handler handler = (this.protoDataStoreIntentHandler == null)
              ? createProtoDataStoreIntentHandler() : this.protoDataStoreIntentHandler;

      MultiAppIntentSignalService multiAppIntentSignalService =
              MultiAppIntentSignalService.builder()
                      .setContext(applicationContext)
                      .setBroadcastPermission("com.google.android.gms.permission.INTERNAL_BROADCAST")
                      .setTargetPackageFetcher(uri -> Futures.immediateFailedFuture(new IllegalStateException()))
                      .setHandler(handler)
                      .build();

      return new GmsCoreProfileCacheFactory(
              applicationContext,
              profileSyncIoExecutor,
              clientInstanceId,
              synchronousFileStorage,
              protoDataStoreFactory,
              loggerFactory,
              flags,
              clock,
              GoogleApiAvailability.getInstance(),
              multiAppIntentSignalService);
    }

    /**
     * Sets an application context.
     *
     * <p>Must be set.
     */
    public GmsCoreProfileCacheFactoryBuilder setApplicationContext(Context applicationContext) {
      // Null is rejected at set time, so the matching check in build fires only if this setter was
      // never called.
      this.applicationContext = Preconditions.checkNotNull(applicationContext);

      return this;
    }

    /**
     * Sets an instance id that uniquely identifies this mdi sync profile cache client.
     *
     * <p>Must be set.
     */
    public GmsCoreProfileCacheFactoryBuilder setClientInstanceId(String clientInstanceId) {
      // Unlike the other setters, this one stores null without complaint, and the null is caught
      // in build instead.
      this.clientInstanceId = clientInstanceId;
      return this;
    }

    /**
     * Sets an {@link Executor} used for performing I/O operations.
     *
     * <p>Must be set.
     */
    public GmsCoreProfileCacheFactoryBuilder setProfileSyncIoExecutor(Executor profileSyncIoExecutor) {
      this.profileSyncIoExecutor = Preconditions.checkNotNull(profileSyncIoExecutor);
      return this;
    }

    /**
     * Sets a {@link ProtoDataStoreFactory} for creating proto data stores.
     *
     * <p>Must be set.
     */
    public GmsCoreProfileCacheFactoryBuilder setProtoDataStoreFactory(
        ProtoDataStoreFactory protoDataStoreFactory) {
      this.protoDataStoreFactory = Preconditions.checkNotNull(protoDataStoreFactory);
      return this;
    }
  /** Sets the {@link Handler} used for ProtoDataStore intent signals. Optional. */
  public GmsCoreProfileCacheFactoryBuilder setProtoDataStoreIntentHandler(Handler handler) {
    // Optional; when left unset, build creates its own handler on a new thread.
    this.protoDataStoreIntentHandler = Preconditions.checkNotNull(handler);
    return this;
  }

    /**
     * Sets a {@link SynchronousFileStorage}.
     *
     * <p>Must be set.
     */
    public GmsCoreProfileCacheFactoryBuilder setSynchronousFileStorage(
        SynchronousFileStorage synchronousFileStorage) {
      this.synchronousFileStorage = Preconditions.checkNotNull(synchronousFileStorage);
      return this;
    }
}
