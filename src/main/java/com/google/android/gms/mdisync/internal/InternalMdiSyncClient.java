/*
 * Implements the public sync client on top of GoogleApi. A call to sync checks its arguments,
 * wraps them in a SyncRequest and builds a TaskApiCall. Once the connection to the service is up,
 * that call sends the request through IMdiSyncService together with a fresh callback stub. The
 * service answers through the stub, which completes the returned Task with the response bytes or
 * with an error taken from the status. The static API, client key and builder tell GoogleApi how
 * to create the underlying MdiSyncClientImpl.
 */
package com.google.android.gms.mdisync.internal;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.mdisync.CallerInfo;
import com.google.android.gms.mdisync.MdiSyncClient;
import com.google.android.gms.mdisync.MdiSyncClientOptions;
import com.google.android.gms.mdisync.SyncOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class InternalMdiSyncClient extends GoogleApi<MdiSyncClientOptions> implements MdiSyncClient {

  private static final Api.ClientKey<MdiSyncClientImpl> CLIENT_KEY = new Api.ClientKey<>();

  /**
   * GoogleApi calls this builder when it needs a connection client for API, and passes in the
   * looper and connection listeners it manages.
   */
  private static final Api.AbstractClientBuilder<MdiSyncClientImpl, MdiSyncClientOptions> clientBuilder =
      new Api.AbstractClientBuilder<MdiSyncClientImpl, MdiSyncClientOptions>() {
        @Override
        public MdiSyncClientImpl buildClient(
            Context context,
            Looper looper,
            ClientSettings clientSettings, MdiSyncClientOptions mdiSyncClientOptions,
            ConnectionCallbacks callbacks,
            OnConnectionFailedListener connectionFailedListener) {
          return new MdiSyncClientImpl(
              context, looper, clientSettings, callbacks, connectionFailedListener);
        }
      };

  /**
   * The client key links API to the built MdiSyncClientImpl, which is how the TaskApiCall later
   * receives that client.
   */
  private static final Api<MdiSyncClientOptions> API = new Api<>("MdiSync.API", clientBuilder, CLIENT_KEY);

  public InternalMdiSyncClient(Context context, MdiSyncClientOptions options) {
    super(context, API, options, GoogleApi.Settings.DEFAULT_SETTINGS);
    checkNotNull(options);
  }

  private static void checkNotNull(MdiSyncClientOptions options) {
    Preconditions.checkNotNull(options, "Client options must not be null!");
  }

  @Override
  public Task<byte[]> sync(
      int syncOperation, byte[] requestBytes, SyncOptions options, CallerInfo callerInfo) {
    checkNotNull(requestBytes, options, callerInfo);
    // Goes through syncInternal with teleportation off, so the request uses the plain sync
    // transaction; 15902 is passed on as the method key.
    return syncInternal(syncOperation, requestBytes, options, callerInfo, false, 15902);
  }

  private static void checkNotNull(byte[] requestBytes, SyncOptions options, CallerInfo callerInfo) {
    Preconditions.checkNotNull(requestBytes, "Request bytes must not be null!");
    Preconditions.checkNotNull(options, "Sync options must not be null!");
    Preconditions.checkNotNull(callerInfo, "Caller info must not be null!");
  }

  /**
   * Each call gets its own stub, so a completion can only reach the TaskCompletionSource of its
   * own request.
   */
  private static IMdiSyncCallbacks.Stub createCallbacksStub(TaskCompletionSource completionSource) {
    return new IMdiSyncCallbacks.Stub() {
      @Override
      public void onSyncComplete(Status status, SyncResult syncResult) {
        // On success the task gets the response bytes; on failure null is passed, and the helper
        // fails the task with an exception built from the status.
        TaskUtil.trySetResultOrApiException(status,
            status.isSuccess() ? syncResult.getResponseBytes() : null, completionSource);
      }
    };
  }

  private static TaskApiCall createSyncApiCall(
      SyncRequest syncRequest,
      CallerInfo callerInfo,
      boolean withTeleportation,
      int methodKey) {
    // The required features come from the operation in the request, so a profile or GIS operation
    // needs the matching backend on the service side before the call runs.
    return TaskApiCall.builder()
        .run(
            (client, taskCompletionSource) -> {
              IMdiSyncCallbacks.Stub callbacks =
                  createCallbacksStub((TaskCompletionSource) taskCompletionSource);
              // getService yields the binder interface made by
              // MdiSyncClientImpl.createServiceInterface, which is available once connected.
              IMdiSyncService service = (IMdiSyncService) ((MdiSyncClientImpl) client).getService();
              if (withTeleportation) {

                // The teleporting path wraps the same request and uses the second service
                // transaction.
                TeleportingSyncRequest teleportingSyncRequest =
                    new TeleportingSyncRequest(syncRequest);
                service.syncWithTeleportation(callbacks, teleportingSyncRequest, callerInfo);
              } else {
                service.sync(callbacks, syncRequest, callerInfo);
              }
            })
        .setFeatures(ApiFeatureChecker.getRequiredFeatures(syncRequest.getSyncOperation()))
        .setMethodKey(methodKey)
        .build();
  }

  private Task<byte[]> syncInternal(
      int syncOperation,
      byte[] requestBytes,
      SyncOptions options,
      CallerInfo callerInfo,
      boolean allowTeleportation,
      int methodKey) {
    SyncRequest syncRequest = new SyncRequest(syncOperation, requestBytes, options);
    TaskApiCall syncApiCall =
        createSyncApiCall(syncRequest, callerInfo, allowTeleportation, methodKey);

    // doRead queues the call on this API's connection and returns the Task that the callback later
    // completes.
    return doRead(syncApiCall);
  }
}
