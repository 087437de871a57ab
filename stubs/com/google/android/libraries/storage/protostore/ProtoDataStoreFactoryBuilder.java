// Stand-in for the builder of the proto store factory.
package com.google.android.libraries.storage.protostore;

import com.google.android.libraries.storage.file.SynchronousFileStorage;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import java.util.concurrent.Executor;

/** Builds a {@link ProtoDataStoreFactory}. */
public final class ProtoDataStoreFactoryBuilder {
  private Executor executor;
  private SynchronousFileStorage storage;
  private final ImmutableMap.Builder<String, XDataStoreVariantFactory> factories =
      ImmutableMap.builder();

  public ProtoDataStoreFactoryBuilder setExecutor(Executor executor) {
    this.executor = executor;
    return this;
  }

  public ProtoDataStoreFactoryBuilder setStorage(SynchronousFileStorage storage) {
    this.storage = storage;
    return this;
  }

  public ProtoDataStoreFactoryBuilder addFactory(XDataStoreVariantFactory factory) {
    factories.put(factory.id(LibraryRestricted.ALLOWED), factory);
    return this;
  }

  public ProtoDataStoreFactory build() {
    return new ProtoDataStoreFactory(
        Preconditions.checkNotNull(executor),
        Preconditions.checkNotNull(storage),
        factories.buildOrThrow());
  }
}
