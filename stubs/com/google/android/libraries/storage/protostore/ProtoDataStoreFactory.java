// Stand-in for the proto store factory: the executor, storage and variants its stores share.
package com.google.android.libraries.storage.protostore;

import com.google.android.libraries.storage.file.SynchronousFileStorage;
import com.google.common.collect.ImmutableMap;
import java.util.concurrent.Executor;

/** Makes proto stores. */
public final class ProtoDataStoreFactory {
  private final Executor executor;
  private final SynchronousFileStorage storage;
  private final ImmutableMap<String, XDataStoreVariantFactory> variantFactories;

  ProtoDataStoreFactory(
      Executor executor,
      SynchronousFileStorage storage,
      ImmutableMap<String, XDataStoreVariantFactory> variantFactories) {
    this.executor = executor;
    this.storage = storage;
    this.variantFactories = variantFactories;
  }
}
