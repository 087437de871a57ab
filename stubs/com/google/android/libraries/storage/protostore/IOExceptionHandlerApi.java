// Stand-in for the proto store's API given to I/O exception handlers.
package com.google.android.libraries.storage.protostore;

import com.google.common.util.concurrent.ListenableFuture;

/** What a handler may do about an unreadable file. */
public interface IOExceptionHandlerApi {
  /** Replaces the stored value. */
  ListenableFuture<Void> replaceData(ListenableFuture<Object> value);
}
