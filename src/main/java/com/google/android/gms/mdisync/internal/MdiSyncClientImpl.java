/*
 * Connection client that binds to the sync service through GmsClient. It names the service by its
 * descriptor and start action, and turns the bound binder into an IMdiSyncService. It also
 * declares that an account is required and which features the API has.
 */
package com.google.android.gms.mdisync.internal;

import android.content.Context;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.mdisync.Features;

/**
 * The implementation of the MDI Sync Client.
 *
 *
 */
public class MdiSyncClientImpl extends GmsClient<IMdiSyncService> {
  public MdiSyncClientImpl(
      Context context,
      Looper looper,
      ClientSettings clientSettings,
      ConnectionCallbacks callbacks,
      OnConnectionFailedListener connectionFailedListener) {
    super(
        context,
        looper,
        215,
        clientSettings,
        callbacks,
        connectionFailedListener);
  }

  @Override
  protected IMdiSyncService createServiceInterface(IBinder service) {
    // Returns the local object or a Proxy, as decided by asInterface.
    return IMdiSyncService.Stub.asInterface(service);
  }

  @Override
  public int getMinApkVersion() {
    return 19621000;
  }

  @Override
  protected String getServiceDescriptor() {
    // Must equal the descriptor used by the IMdiSyncService stub and proxy, or the binder
    // interface token will not match.
    return "com.google.android.gms.mdisync.internal.IMdiSyncService";
  }

  @Override
  protected String getStartServiceAction() {
    return "com.google.android.gms.mdisync.service.START";
  }

  @Override
  protected boolean getUseDynamicLookup() {
    return true;
  }

  @Override
  public boolean requiresAccount() {
    // Returning true marks this API as account-based.
    return true;
  }

  @Override
  public boolean usesClientTelemetry() {
    return true;
  }

  @Override
  public Feature[] getApiFeatures() {
    return Features.ALL_FEATURES;
  }
}
