package com.google.android.libraries.mdi.sync.internal.storage.pds;

import com.google.android.libraries.mdi.sync.internal.storage.Storage;
import com.google.android.libraries.storage.protostore.ProtoDataStore;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * An instance of {@link Storage} backed by a proto data store (PDS).
 */
public final class PdsStorage implements Storage {

  private final ProtoDataStore store;

  public PdsStorage(ProtoDataStore store) {
    this.store = store;
  }

  @Override
  public ListenableFuture read() {
    // Hands back the store's own future, so results and failures from the data store reach the
    // caller through it.
    return store.getData();
  }
}
