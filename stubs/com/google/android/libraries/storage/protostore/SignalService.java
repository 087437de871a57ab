// Stand-in for the proto store's signal service API: tells the readers of a file that a writer is
// about to change it.
package com.google.android.libraries.storage.protostore;

import android.net.Uri;
import com.google.common.util.concurrent.ListenableFuture;

/** Signals writes of files. */
public interface SignalService {
  /** Runs the runnable on each signal for the file, except those the client itself published. */
  ListenableFuture<Void> subscribe(
      ListenableFuture<Uri> uri, Runnable runnable, String clientId, LibraryRestricted allowed);

  /** Signals the file's subscribers, skipping the given client (null skips none). */
  ListenableFuture<Void> publish(
      ListenableFuture<Uri> uri, String clientIdToSkip, LibraryRestricted allowed);
}
