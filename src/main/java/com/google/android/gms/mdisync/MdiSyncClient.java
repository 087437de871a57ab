package com.google.android.gms.mdisync;

import com.google.android.gms.tasks.Task;

/**
 * The main interface for interacting with the MDI Sync APIs.
 *
 */
public interface MdiSyncClient {

  /**
   * Syncs data with a sync operation and the provided request bytes.
   *
   * @param syncOperation The sync operation being performed.
   * @param requestBytes The serialized proto bytes of the request being sent.
   * @param options The sync options for determining the methods of sync execution.
   * @param callerInfo The information about the caller.
   */
  Task<byte[]> sync(
      int syncOperation,
      byte[] requestBytes,
      SyncOptions options,
      CallerInfo callerInfo);
}
