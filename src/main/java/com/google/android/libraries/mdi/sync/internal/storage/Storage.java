package com.google.android.libraries.mdi.sync.internal.storage;

import com.google.common.util.concurrent.ListenableFuture;

/** An abstraction over simple storage of protos. */
public interface Storage {

  /** Reads back the data in the data store. */
  ListenableFuture read();

}
