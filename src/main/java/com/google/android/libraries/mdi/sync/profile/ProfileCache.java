package com.google.android.libraries.mdi.sync.profile;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

/**
 * A simple interface that controls accessing the info about the user's profile.
 *
 * <p>This interface defines the controls for synchronizing, reading from etc a profile cache.
 */
public interface ProfileCache {

  /**
   * Parameters that affect the fetching of a photo from this profile cache. Use {@link
   * PhotoOptions#create(boolean)} to construct an instance of {@link PhotoOptions}.
   */
  abstract class PhotoOptions {

    /** Whether the upstream server should return the default photo if no photo is found. */
    public abstract boolean allowDefaultImage();

    /**
     * Builds a photo-options instance of the requested options.
     *
     * @param allowDefaultImage Whether to allow using the default image.
     */
    public static PhotoOptions create(boolean allowDefaultImage) {
      // Instances compare and hash by value. Two options with the same flag are interchangeable,
      // including as map keys.
      return new AutoValue_ProfileCache_PhotoOptions(allowDefaultImage);
    }
  }

  /** A listener that can be attached to receive changes to a profile cache. */
  interface Listener {

    /** Signaled when profile information in this profile cache changes. */
    void onInfoChanged();

    /** Signaled when a photo in a profile cache is updated. */
    void onPhotoChanged();
  }

  /** Adds a listener to this profile cache. */
  void addListener(Listener listener, Executor executor);

  /** Removes a listener from this profile cache. */
  void removeListener(Listener listener);

  /** Gets a snapshot of data stored in the local profile cache, or syncs it if needed. */
  ListenableFuture getCachedPeopleMeOrSync();

  /** Gets a snapshot of the profile information of the user. */
  ListenableFuture getPeopleMe();

  /** Gets a snapshot of a photo stored in the local profile cache, or syncs it if needed. */
  ListenableFuture getCachedPersonPhotoMeOrSync(PhotoOptions photoOptions, int photoPx);

  /** Gets a snapshot of a photo stored in the caller's profile. */
  ListenableFuture getPersonPhotoMe(PhotoOptions photoOptions, int photoPx);
}
