// Stand-in for the proto store's variant API: one way of keeping a stored value.
package com.google.android.libraries.storage.protostore;

import com.google.common.util.concurrent.AsyncCallable;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ListenableFuture;
import java.util.concurrent.Executor;

/** Reads and updates a stored value. */
public interface XDataStoreVariant {
  AsyncCallable<Void> getInitializer();

  String getTracingName();

  ListenableFuture<Object> read(ReadParam param);

  ListenableFuture<Void> update(
      AsyncFunction<Object, Object> function, Executor executor, UpdateParam param);
}
