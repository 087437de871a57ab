package com.google.android.gms.mdisync;

import android.content.Context;

import com.google.android.gms.mdisync.internal.InternalMdiSyncClient;

/**
 * The main entry point for MDI Sync.
 *
 */
public final class MdiSync {

  /**
   * Gets a client used to communicate with the MDI Sync APIs.
   *
   * @param context The context used to communicate with Google Play Services.
   * @param options The client options used to connect to the sync server.
   */
  public static MdiSyncClient getClient(Context context, MdiSyncClientOptions options) {
    // Each call builds a new client. A null options is rejected by the client constructor.
    return new InternalMdiSyncClient(context, options);
  }
}
