// Stand-in for the proto store's factory of variants.
package com.google.android.libraries.storage.protostore;

import com.google.android.libraries.storage.file.SynchronousFileStorage;
import java.util.concurrent.Executor;

/** Makes the stores of one variant. */
public abstract class XDataStoreVariantFactory {
  /** The variant's id, which configurations name. */
  public abstract String id(LibraryRestricted allowed);

  public abstract XDataStoreVariant create(
      ProtoDataStoreConfig config,
      String tracingName,
      Executor ioExecutor,
      SynchronousFileStorage storage,
      LibraryRestricted allowed);
}
