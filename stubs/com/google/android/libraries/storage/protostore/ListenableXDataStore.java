// Stand-in for the proto store's listenable data store: its listener API.
package com.google.android.libraries.storage.protostore;

/** A data store whose changes can be listened to. */
public final class ListenableXDataStore {
  private ListenableXDataStore() {}

  /** Told that the store's value changed, or that reading it failed. */
  public interface Listener {
    void tickle(Throwable failure);
  }
}
