// Stand-in for the proto store's configuration of one store.
package com.google.android.libraries.storage.protostore;

import android.net.Uri;
import com.google.protobuf.MessageLite;

/** Where a store keeps which proto, and how. */
public abstract class ProtoDataStoreConfig {
  public abstract Uri uri();

  /** The proto's default instance. */
  public abstract MessageLite schema();

  public abstract IOExceptionHandler handler();

  public abstract boolean useGeneratedExtensionRegistry();

  public abstract boolean enableTracing();

  /** The variant's own configuration, such as a SignallingConfig. */
  public abstract Object variantConfig();
}
