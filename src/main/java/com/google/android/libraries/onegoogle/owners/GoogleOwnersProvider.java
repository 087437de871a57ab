package com.google.android.libraries.onegoogle.owners;

import com.google.common.util.concurrent.ListenableFuture;

/** Interface for the multi-service multi-account provider. */
public interface GoogleOwnersProvider {

  /** Load all owners. */
  ListenableFuture loadOwners();

  /** Load owners with caching only. */
  ListenableFuture loadCachedOwners();

  /** Load an avatar for an owner. */
  ListenableFuture loadOwnerAvatar(String accountName, AvatarSize size);

  /** Load an avatar for an owner with caching only. */
  ListenableFuture loadCachedOwnerAvatar(String accountName, AvatarSize size);

  /** Adds a callback that is invoked when the owners change. */
  void addOnOwnersChangedListener(OnOwnersChangedListener onOwnersChangedListener);

  /** Removes a previously-added callback for when the owners change. */
  void removeOnOwnersChangedListener(OnOwnersChangedListener onOwnersChangedListener);

  /** Callback that is invoked when the owners change. */
  interface OnOwnersChangedListener {

    /** Callback is invoked when the owners change. */
    void onOwnersChanged();
  }

  /** Avatar sizes available from owner provider. */
  enum AvatarSize {
    /**
     * Each constant carries a fixed integer size returned by getSize. Declaration order runs from
     * smallest to largest (32, 48, 64, 120), so ordinal order matches size order.
     */
    TINY(32),
    SMALL(48),
    MEDIUM(64),
    LARGE(120);

    private final int size;

    AvatarSize(int size) {
      this.size = size;
    }

    /** Returns the size this enum represents. */
    public int getSize() {
      return size;
    }
  }
}
