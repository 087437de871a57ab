/*
 * Builds a GoogleOwnersProvider whose real implementation is created on first use. build() fills
 * in any missing executors and returns a LazyGoogleOwnersProvider with buildInternal as its
 * supplier, so the provider chain is built on the background executor at the first request.
 * buildInternal returns a Menagerie-backed provider when the profile cache is unavailable.
 * Otherwise it returns a SafeMdiOwnersProvider that pairs an MDI provider, wrapped for streamz
 * logging, with a lazily built Menagerie provider as the fallback. setContext must be called
 * before build(), and one OneGoogleStreamz instance is shared by every provider built in a single
 * buildInternal call.
 */
package com.google.android.libraries.onegoogle.owners;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.mobstore.GmsClientBackend;
import com.google.android.libraries.clock.Clock;
import com.google.android.libraries.clock.impl.SystemClockImpl;
import com.google.android.libraries.mdi.sync.profile.GmsCoreProfileCacheFactoryBuilder;
import com.google.android.libraries.mdi.sync.profile.ProfileCacheFactory;
import com.google.android.libraries.mdi.sync.profile.util.ProfileCacheAvailability;
import com.google.android.libraries.onegoogle.common.NamedThreadFactoryHelper;
import com.google.android.libraries.onegoogle.logger.streamz.DelayedClearcutOneGoogleStreamz;
import com.google.android.libraries.onegoogle.logger.streamz.OneGoogleStreamz;
import com.google.android.libraries.onegoogle.owners.mdi.BroadcastAccountListChangedNotifierFactory;
import com.google.android.libraries.onegoogle.owners.mdi.ListenerAccountListChangedNotifierFactory;
import com.google.android.libraries.onegoogle.owners.mdi.MdiGoogleOwnersProvider;
import com.google.android.libraries.onegoogle.owners.mdi.SafeMdiOwnersProvider;
import com.google.android.libraries.onegoogle.owners.streamz.StreamzLoggerOwnerProvider;
import com.google.android.libraries.storage.file.SynchronousFileStorage;
import com.google.android.libraries.storage.file.backends.AndroidFileBackend;
import com.google.android.libraries.storage.protostore.ProtoDataStoreFactory;
import com.google.android.libraries.storage.protostore.ProtoDataStoreFactoryBuilder;
import com.google.android.libraries.storage.protostore.SignallingProtoDataStore;
import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.ImmutableList;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * Initializes and returns an implementation of {@link GoogleOwnersProvider}. Delegates to {@link
 * com.google.android.libraries.mdi.sync.profile.ProfileCacheFactory} when available, otherwise to
 * Menagerie.
 *
 * <p>Uses {@link ProfileCacheAvailability#isProfileCacheAvailable} to decide whether or not to
 * build our primary provider based on ProfileCache, MDI, or our fallback provider of Menagerie.
 */
public final class GoogleOwnersProviderBuilder {
  private GoogleApiAvailability googleApiAvailability;
  private Context context;
  ExecutorService backgroundExecutor;
  private Clock clock;
  /**
   * When null, each MDI build creates its own GoogleAuthImpl on the background executor.
   */
  private GoogleAuth googleAuth;
  /**
   * Memoized, so both executors that build() may create share one thread factory instance.
   */
  private final Supplier threadFactorySupplier;
  private ScheduledExecutorService scheduledExecutor;

  /**
   * Null until the first MDI build creates it; after that the stored factory is reused instead of
   * being rebuilt.
   */
  private ProfileCacheFactory profileCacheFactory;
  /**
   * Optional; when null, no intent handler is passed to the profile cache factory builder.
   */
  private Handler handler;

  public GoogleOwnersProviderBuilder() {
    this.googleApiAvailability = GoogleApiAvailability.getInstance();
    this.clock = new SystemClockImpl();
    this.threadFactorySupplier = Suppliers.memoize(NamedThreadFactoryHelper::newThreadFactory);
  }

  private GoogleOwnersProvider buildInternal() {
    // Created once here and handed to both the Menagerie and MDI paths, so every provider from
    // this call reports through the same instance.
    OneGoogleStreamz oneGoogleStreamz =
        new DelayedClearcutOneGoogleStreamz(context, scheduledExecutor);

    // A supplier, not an instance, so a Menagerie provider is only constructed on the path that
    // needs it; on the MDI path it is built at the fallback's first request.
    Supplier<GoogleOwnersProvider> menagerieProvider =
        () ->
            new MenagerieGoogleOwnersProviderBuilder()
                .setContext(context)
                .setBackgroundExecutor(backgroundExecutor)
                .setOneGoogleStreamz(oneGoogleStreamz)
                .build();

    // Without the profile cache, the Menagerie provider is returned directly, with no MDI wrapper
    // and no fallback.
    if (!ProfileCacheAvailability.isProfileCacheAvailable(googleApiAvailability, context)) {
      Log.i("OneGoogle", "MDI is not available. Forcing Menagerie");
      return menagerieProvider.get();
    }

    return buildSafeMdiProvider(
        oneGoogleStreamz, new LazyGoogleOwnersProvider(backgroundExecutor, menagerieProvider));
  }

  private SafeMdiOwnersProvider buildSafeMdiProvider(
      OneGoogleStreamz oneGoogleStreamz, GoogleOwnersProvider fallbackProvider) {
    // File storage, the proto data store factory and the profile cache factory are all built only
    // on the first call, then reused.
    if (profileCacheFactory == null) {
      SynchronousFileStorage fileStorage =
          new SynchronousFileStorage(
              ImmutableList.of(
                  AndroidFileBackend.builder(context)
                      .setRemoteBackend(new GmsClientBackend(context))
                      .build()));

      ProtoDataStoreFactory protoDataStoreFactory =
          new ProtoDataStoreFactoryBuilder()
              .setExecutor(backgroundExecutor)
              .setStorage(fileStorage)
              .addFactory(SignallingProtoDataStore.factory())
              .build();

      GmsCoreProfileCacheFactoryBuilder profileCacheFactoryInitializer =
          new GmsCoreProfileCacheFactoryBuilder()
              .setApplicationContext(context)
              .setProfileSyncIoExecutor(backgroundExecutor)
              .setSynchronousFileStorage(fileStorage)
              .setProtoDataStoreFactory(protoDataStoreFactory)
              .setClientInstanceId("OneGoogle");
      // The intent handler setter is only called when a handler was supplied.
      if (handler != null) {
        profileCacheFactoryInitializer.setProtoDataStoreIntentHandler(handler);
      }
      profileCacheFactory = profileCacheFactoryInitializer.build();
    }

    // Uses the injected GoogleAuth if present. The account-change notifier depends on the API
    // level: Android O and newer get the listener-based factory, older versions get the
    // broadcast-based one.
    MdiGoogleOwnersProvider mdiGoogleOwnersProvider =
        new MdiGoogleOwnersProvider(
            context,
            profileCacheFactory,
            googleAuth != null ? googleAuth : new GoogleAuthImpl(context, backgroundExecutor),
            oneGoogleStreamz,
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new ListenerAccountListChangedNotifierFactory()
                : new BroadcastAccountListChangedNotifierFactory());

    // Tags the MDI provider's logging with the MDI variant and this app's package name.
    GoogleOwnersProvider primaryOwnersProvider =
        new StreamzLoggerOwnerProvider(
            mdiGoogleOwnersProvider,
            GoogleOwnerProviderVariant.MDI,
            oneGoogleStreamz,
            context.getPackageName(),
            clock);
    return new SafeMdiOwnersProvider(primaryOwnersProvider, fallbackProvider);
  }

  /** Return an implementation of {@link GoogleOwnersProvider}. */
  public GoogleOwnersProvider build() {
    // build() fails with a NullPointerException if setContext was never called.
    Preconditions.checkNotNull(context);

    // Without a background executor, an existing scheduled executor is reused. When neither is
    // set, a cached thread pool is used for background work, and the next step creates a separate
    // single-thread scheduled executor from the same thread factory.
    if (backgroundExecutor == null) {
      backgroundExecutor =
          scheduledExecutor == null
              ? Executors.newCachedThreadPool((ThreadFactory) threadFactorySupplier.get())
              : scheduledExecutor;
    }
    if (scheduledExecutor == null) {
      scheduledExecutor =
          Executors.newSingleThreadScheduledExecutor((ThreadFactory) threadFactorySupplier.get());
    }

    // buildInternal reads the builder's fields when it runs at the first request, not when build()
    // returns.
    return new LazyGoogleOwnersProvider(backgroundExecutor, this::buildInternal);
  }

  /** Sets the executor used for background work. */
  public GoogleOwnersProviderBuilder setBackgroundExecutor(ExecutorService backgroundExecutor) {
    // Passing null leaves the choice to the defaults applied in build().
    this.backgroundExecutor = backgroundExecutor;
    return this;
  }

  /** Provides an application context. */
  public GoogleOwnersProviderBuilder setContext(Context context) {
    // Only the application context is kept, so the provider does not hold on to a shorter-lived
    // context; a null argument throws here.
    this.context = context.getApplicationContext();
    return this;
  }
}
