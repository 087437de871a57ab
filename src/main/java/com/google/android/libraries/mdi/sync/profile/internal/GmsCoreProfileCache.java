/*
 * Serves a stored people response and its photo, forcing a sync through the client wrapper when
 * the stored copy is empty, has no usable photo, or, when an experiment allows, its file is not
 * found. Each public getter logs DASU if the flag permits, reads storage, then branches. The
 * "cached or sync" getters return absent at once and leave the sync running unawaited. The plain
 * getters wait for the sync and read storage again. After its chain settles, every getter logs a
 * success or failure event and passes any failure on unchanged, while registered listeners are
 * held under a lock and notified from a snapshot when the wrapper reports info or photo changes.
 */
package com.google.android.libraries.mdi.sync.profile.internal;

import static com.google.apps.tiktok.tracing.TracePropagation.propagateRunnable;
import static com.google.common.util.concurrent.MoreExecutors.directExecutor;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.libraries.mdi.sync.internal.logging.DasuLogger;
import com.google.android.libraries.mdi.sync.internal.storage.Storage;
import com.google.android.libraries.mdi.sync.profile.ProfileCache;
import com.google.android.libraries.mdi.sync.profile.exceptions.PhotoOptionsNotSatisfiedException;
import com.google.android.libraries.mdi.sync.profile.flags.Flags;
import com.google.android.libraries.mdi.sync.profile.internal.logging.ProfileSyncLogger;
import com.google.android.libraries.mdi.sync.profile.internal.photo.PersonPhotoOpener;
import com.google.android.libraries.mdi.sync.profile.internal.sync.GmsCoreClientWrapper;
import com.google.android.libraries.mdi.sync.profile.internal.util.StreamUtil;
import com.google.android.libraries.mdi.sync.profile.util.PhotoUtil;
import com.google.apps.people.oz.apiary.ext.proto.MergedPerson$Photo;
import com.google.apps.tiktok.tracing.contrib.concurrent.PropagatedFluentFuture;
import com.google.apps.tiktok.tracing.contrib.concurrent.PropagatedFutures;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.internal.people.v2.GetPeopleResponse;

import googledata.experiments.mobile.mdi_sync.features.ProfileCacheFeature;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.Executor;

public final class GmsCoreProfileCache
    implements ProfileCache,
        GmsCoreClientWrapper.OnProfileInfoChangedListener,
        GmsCoreClientWrapper.OnProfilePhotoChangedListener {
  /**
   * Triggers syncs; forceSyncAndReturnResponse waits on the future returned by forceSync before
   * reading storage again.
   */
  private final GmsCoreClientWrapper clientWrapper;
  private final Context context;
  private final DasuLogger dasuLogger;
  private final ProfileSyncLogger profileSyncLogger;
  private final Flags flags;

  /**
   * Opens a stream for the photo URIs held in a stored response, at the requested size.
   */
  private final PersonPhotoOpener photoOpener;
  private final GoogleApiAvailability googleApiAvailability;

  /**
   * Holds the StoredGetPeopleResponse read by every getter; it is read again after each awaited
   * sync.
   */
  private final Storage peopleResponseStorage;

  /**
   * Insertion-ordered, so notification follows registration order; re-adding a listener replaces
   * its executor but keeps its first position. Guarded by lock.
   */
  private final Map<ProfileCache.Listener, Executor> listeners = Maps.newLinkedHashMap();
  private final Object lock = new Object();

  public GmsCoreProfileCache(
      GmsCoreClientWrapper clientWrapper,
      Context context,
      PersonPhotoOpener photoOpener,
      Storage peopleResponseStorage,
      DasuLogger dasuLogger,
      ProfileSyncLogger profileSyncLogger,
      Flags flags,
      GoogleApiAvailability googleApiAvailability) {
    this.clientWrapper = clientWrapper;
    this.context = context;
    this.photoOpener = photoOpener;
    this.peopleResponseStorage = peopleResponseStorage;
    this.dasuLogger = dasuLogger;
    this.profileSyncLogger = profileSyncLogger;
    this.flags = flags;
    this.googleApiAvailability = googleApiAvailability;
  }

  /**
   * The future from forceSync is dropped, so the sync is never awaited and its failure never
   * reaches the caller; the absent result is returned immediately.
   */
  private <T> Optional<T> forceSyncAndReturnAbsent() {
    clientWrapper.forceSync();
    return Optional.absent();
  }

  /**
   * Waits for a sync and a fresh read, then checks the photo options before opening; unlike the
   * cached path, a failure from openPhoto here is not caught and fails the returned future.
   */
  private ListenableFuture<InputStream> forceSyncAndReturnPhotoInputStream(
      PhotoOptions photoOptions, int photoSize) {
    return PropagatedFutures.transformAsync(
        forceSyncAndReturnResponse(),
        response -> {
          if (!satisfiesPhotoOptions(response, photoOptions)) {
            return Futures.immediateFailedFuture(new PhotoOptionsNotSatisfiedException());
          }
          return photoOpener.openPhoto(response.getPhotoUris(), photoSize);
        },
        directExecutor());
  }

  /**
   * The sync result is ignored, so callers see only what storage holds once the sync future
   * completes.
   */
  private ListenableFuture<StoredGetPeopleResponse> forceSyncAndReturnResponse() {
    return PropagatedFutures.transformAsync(
        clientWrapper.forceSync(), p -> peopleResponseStorage.read(), directExecutor());
  }

  /**
   * A non-default response passes through unchanged; a default one triggers an awaited sync and
   * reread, whose result is returned even if it is still the default instance.
   */
  private ListenableFuture<StoredGetPeopleResponse> forceSyncIfProfileIsMissing(
      StoredGetPeopleResponse response) {
    if (hasProfile(response)) {
      return Futures.immediateFuture(response);
    }
    return forceSyncAndReturnResponse();
  }

  /**
   * Any exception from openPhoto becomes absent, which starts an unawaited sync and yields absent;
   * a stream that opens but fails the options is closed before the future fails with
   * PhotoOptionsNotSatisfiedException. Options are checked only after opening.
   */
  private ListenableFuture<Optional<InputStream>> getCachedPhotoInputStream(
      StoredGetPeopleResponse profile, PhotoOptions photoOptions, int photoSize) {
    if (hasProfile(profile) && hasPhotos(profile)) {
      return PropagatedFluentFuture.from(photoOpener.openPhoto(profile.getPhotoUris(), photoSize))
          .transform(Optional::of, directExecutor())
          .catching(Exception.class, unused -> Optional.absent(), directExecutor())
          .transformAsync(
              inputStream -> {
                if (inputStream.isPresent()) {
                  if (!satisfiesPhotoOptions(profile, photoOptions)) {
                    // The caller never receives this stream, so it must be closed here to avoid
                    // leaking it.
                    StreamUtil.safeClose(inputStream.get());

                    return Futures.immediateFailedFuture(new PhotoOptionsNotSatisfiedException());
                  }
                  return Futures.immediateFuture(inputStream);
                }
                return Futures.immediateFuture(forceSyncAndReturnAbsent());
              },
              directExecutor());
    }
    // No stored profile or no photo URIs: answer absent now and let the sync run in the
    // background.
    return Futures.immediateFuture(forceSyncAndReturnAbsent());
  }

  /**
   * Reads storage, syncs and rereads if the response is the default instance, then unwraps the
   * inner GetPeopleResponse.
   */
  private ListenableFuture<GetPeopleResponse> getPeopleMeInternal() {
    return PropagatedFluentFuture.from(readPeopleResponseStorage())
        .transformAsync(this::forceSyncIfProfileIsMissing, directExecutor())
        .transform(StoredGetPeopleResponse::getGetPeopleResponse, directExecutor());
  }

  /**
   * Same open-then-check shape as getCachedPhotoInputStream, but a failed open, a missing profile
   * or missing photo URIs lead to an awaited sync and a second attempt against the fresh response
   * instead of absent.
   */
  private ListenableFuture<InputStream> getPhotoInputStream(
      StoredGetPeopleResponse profile, PhotoOptions photoOptions, int photoSize) {
    if (hasProfile(profile) && hasPhotos(profile)) {
      return PropagatedFluentFuture.from(photoOpener.openPhoto(profile.getPhotoUris(), photoSize))
          .transform(Optional::of, directExecutor())
          .catching(Exception.class, unused -> Optional.absent(), directExecutor())
          .transformAsync(
              inputStream -> {
                if (inputStream.isPresent()) {
                  if (!satisfiesPhotoOptions(profile, photoOptions)) {
                    StreamUtil.safeClose(inputStream.get());

                    return Futures.immediateFailedFuture(new PhotoOptionsNotSatisfiedException());
                  }
                  // Unwrapped here because this path returns the bare stream, not an Optional.
                  return Futures.immediateFuture(inputStream.get());
                }
                return forceSyncAndReturnPhotoInputStream(photoOptions, photoSize);
              },
              directExecutor());
    }
    return forceSyncAndReturnPhotoInputStream(photoOptions, photoSize);
  }

  /**
   * Photo URIs equal to the proto default instance count as no photos, so a message with every
   * field unset is treated as missing.
   */
  private static boolean hasPhotos(StoredGetPeopleResponse profile) {
    return !profile.getPhotoUris().equals(StoredGetPeopleResponse.PhotoUris.getDefaultInstance());
  }

  /**
   * Only a response equal to the default instance counts as missing; one with any field set counts
   * as a profile.
   */
  private static boolean hasProfile(StoredGetPeopleResponse response) {
    return !StoredGetPeopleResponse.getDefaultInstance().equals(response);
  }

  /**
   * With the default Flags this never logs, since enableDasuLogging returns false.
   */
  private void logDasu() {
    if (flags.enableDasuLogging()) {
      dasuLogger.logDasu();
    }
  }

  /**
   * With the experiment on, a read failing with an IOException whose root cause is
   * FileNotFoundException is replaced by an awaited sync and reread. Other IOExceptions are
   * rethrown, and failures of other types are not caught at all. With it off, the raw read future
   * is returned.
   */
  private ListenableFuture<StoredGetPeopleResponse> readPeopleResponseStorage() {
    PropagatedFluentFuture<StoredGetPeopleResponse> storage =
        PropagatedFluentFuture.from(peopleResponseStorage.read());
    if (ProfileCacheFeature.enableSyncOnFileNotFound(context)) {
      return storage.catchingAsync(
          IOException.class,
          e -> {
            if (!(Throwables.getRootCause(e) instanceof FileNotFoundException)) {
              throw e;
            }
            return forceSyncAndReturnResponse();
          },
          directExecutor());
    }
    return storage;
  }

  /**
   * A null primary photo always fails. A non-default primary photo passes. A primary photo marked
   * default passes only when allowDefaultImage() is true.
   */
  private static boolean satisfiesPhotoOptions(
      StoredGetPeopleResponse profile, PhotoOptions photoOptions) {
    MergedPerson$Photo primaryPhoto = PhotoUtil.getPrimaryPhoto(profile.getGetPeopleResponse());
    return primaryPhoto != null && (photoOptions.allowDefaultImage() || !primaryPhoto.getIsDefault());
  }

  @Override
  public void addListener(Listener listener, Executor executor) {
    // Every notification runs through this executor, so it is checked at registration rather than
    // at notify time.
    Preconditions.checkNotNull(executor);
    synchronized (lock) {
      listeners.put(listener, executor);
    }
  }

  @Override
  public ListenableFuture<Optional<GetPeopleResponse>> getCachedPeopleMeOrSync() {
    logDasu();

    return PropagatedFluentFuture.from(
            PropagatedFluentFuture.from(readPeopleResponseStorage())
                .transform(
                    profile -> {
                      if (hasProfile(profile)) {
                        return Optional.of(profile.getGetPeopleResponse());
                      }
                      return forceSyncAndReturnAbsent();
                    },
                    directExecutor()))
        .catchingAsync(
            Exception.class,
            e -> {
              profileSyncLogger.logGetCachedPeopleMeOrSyncFailedEvent();
              // Rethrowing keeps the original failure for the caller, and the following transform
              // is skipped, so no success event is logged for it.
              throw e;
            },
            directExecutor())
        .transform(
            result -> {
              profileSyncLogger.logGetCachedPeopleMeOrSyncSuccessEvent(result.isPresent());
              return result;
            },
            directExecutor());
  }

  @Override
  public ListenableFuture<Optional<InputStream>> getCachedPersonPhotoMeOrSync(
      PhotoOptions photoOptions, int photoSize) {
    logDasu();
    return PropagatedFluentFuture.from(readPeopleResponseStorage())
        .transformAsync(
            response -> getCachedPhotoInputStream(response, photoOptions, photoSize),
            directExecutor())
        .catchingAsync(
            Exception.class,
            e -> {
              profileSyncLogger.logGetCachedPersonPhotoMeOrSyncFailedEvent();
              throw e;
            },
            directExecutor())
        .transform(
            result -> {
              profileSyncLogger.logGetCachedPersonPhotoMeOrSyncSuccessEvent(result.isPresent());
              return result;
            },
            directExecutor());
  }

  @Override
  public ListenableFuture<GetPeopleResponse> getPeopleMe() {
    logDasu();
    return PropagatedFluentFuture.from(getPeopleMeInternal())
        .catchingAsync(
            Exception.class,
            e -> {
              profileSyncLogger.logGetPeopleMeEvent(false);
              throw e;
            },
            directExecutor())
        .transform(
            response -> {
              profileSyncLogger.logGetPeopleMeEvent(true);
              return response;
            },
            directExecutor());
  }

  @Override
  public ListenableFuture<InputStream> getPersonPhotoMe(PhotoOptions photoOptions, int photoSize) {
    logDasu();
    return PropagatedFluentFuture.from(readPeopleResponseStorage())
        .transformAsync(
            response -> getPhotoInputStream(response, photoOptions, photoSize), directExecutor())
        .catchingAsync(
            Exception.class,
            e -> {
              profileSyncLogger.logGetPersonPhotoMeEvent(false);
              throw e;
            },
            directExecutor())
        .transform(
            response -> {
              profileSyncLogger.logGetPersonPhotoMeEvent(true);
              return response;
            },
            directExecutor());
  }

  @Override
  public void onProfileInfoChanged() {
    ImmutableMap<ProfileCache.Listener, Executor> listenerMap;
    synchronized (lock) {
      // Copying under the lock lets listeners run without the lock held, and lets add or remove
      // calls during notification proceed without changing the map being iterated.
      listenerMap = ImmutableMap.copyOf(listeners);
    }

    for (Entry<ProfileCache.Listener, Executor> entry : listenerMap.entrySet()) {
      ProfileCache.Listener listener = entry.getKey();
      Executor listenerExecutor = entry.getValue();
      listenerExecutor.execute(propagateRunnable(listener::onInfoChanged));
    }
  }

  @Override
  public void onProfilePhotoChanged() {
    ImmutableMap<ProfileCache.Listener, Executor> listenerMap;
    synchronized (lock) {
      // Same snapshot as in onProfileInfoChanged, so registration changes made while photo
      // listeners run do not affect this round.
      listenerMap = ImmutableMap.copyOf(listeners);
    }

    for (Entry<ProfileCache.Listener, Executor> entry : listenerMap.entrySet()) {
      ProfileCache.Listener listener = entry.getKey();
      Executor listenerExecutor = entry.getValue();
      listenerExecutor.execute(propagateRunnable(listener::onPhotoChanged));
    }
  }

  @Override
  public void removeListener(Listener listener) {
    synchronized (lock) {
      // Removing an unregistered listener does nothing; a snapshot taken just before removal may
      // still notify it once more.
      listeners.remove(listener);
    }
  }
}
