// Stand-in for the proto store's I/O exception handler API.
package com.google.android.libraries.storage.protostore;

import com.google.common.util.concurrent.ListenableFuture;
import java.io.IOException;

/** Decides what happens when the stored file can't be read. */
public interface IOExceptionHandler {
  ListenableFuture<Void> handleReadException(IOException exception, IOExceptionHandlerApi api);
}
