/*
 * Fetches the device's account owners through the People API on a GoogleApiClient tied to a host
 * activity. The constructor builds the client with auto-manage, which connects it with the
 * activity's lifecycle. onConnected then calls loadOwners, and the result goes to the Handler. A
 * one-shot fetcher then calls kill(), which unregisters the callbacks, disconnects, stops
 * auto-manage and drops the client and activity references. Connection failures are logged and
 * reported as an exception.
 */
package com.google.android.apps.primer.core;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.people.Graph;
import com.google.android.gms.people.People;
import com.google.android.gms.people.model.OwnerBuffer;

public class OwnersFetcher {

    public interface Handler {
        void onResult(OwnerBuffer result);
    }

    // if true, it'll die after the first request
    private boolean isOneShot;
    private GoogleApiClient googleApiClient;
    private Handler handler;
    private FragmentActivity hostActivity;
    
    public OwnersFetcher(FragmentActivity activity, OwnersFetcher.Handler handler, boolean isOneShot) {
        this.hostActivity = activity;
        this.handler = handler;
        this.isOneShot = isOneShot;
        People.PeopleOptions1p options1p = new People.PeopleOptions1p.Builder()
                .setClientApplicationId(589)
                .build();
        googleApiClient = new GoogleApiClient.Builder(activity)
                .enableAutoManage(activity, onFail)
                .addApi(People.API_1P, options1p)
                .addConnectionCallbacks(connectionCallbacks)
                .build();
    }

    /**
     * The null check lets kill() be called more than once, e.g. by the one-shot path and then by
     * the owner.
     */
    public void kill() {
        if (googleApiClient == null) {
            return;
        }

        googleApiClient.unregisterConnectionCallbacks(connectionCallbacks);
        googleApiClient.unregisterConnectionFailedListener(onFail);
        googleApiClient.disconnect();
        googleApiClient.stopAutoManage(hostActivity);
        hostActivity = null;
        googleApiClient = null;
    }

    public void loadOwners() {
        // Returns silently when not connected; onConnected calls this again once the connection is
        // up, so an early call is harmless.
        if (!googleApiClient.isConnected()) {
            return;
        }
        People.GraphApi.loadOwners(googleApiClient, new Graph.LoadOwnersOptions())
                .setResultCallback(onLoadOwners);
    }


    /**
     * Logs the error code, message and whether a resolution exists, then reports a generic
     * exception; no resolution is attempted.
     */
    private final GoogleApiClient.OnConnectionFailedListener onFail = connectionResult -> {
        int errorCode = connectionResult.getErrorCode();
        L.w("errorCode: " + errorCode);
        String msg = String.valueOf(connectionResult.getErrorMessage());
        L.w("errorMessage: " + msg);
        boolean b = connectionResult.hasResolution();
        L.w("hasResolution? " + b);
        Fa.get().exception(new Exception("GapiClientConnectionFailed"));
    };

    private final GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnectionSuspended(int cause) {
            L.v("owners client suspended");
        }

        @Override
        public void onConnected(Bundle connectionHint) {
            L.v("owners client connected.");
            loadOwners();
        }
    };

    /**
     * Hands the owner buffer to the handler before a one-shot fetcher tears the client down.
     */
    private final ResultCallback<Graph.LoadOwnersResult> onLoadOwners = result -> {
        OwnerBuffer owners = result.getOwners();
        if (Constants.buildType() == Constants.BuildType.DEV) {
            AppUtil.printOwnerInfo(owners);
        }
        handler.onResult(owners);
        if (isOneShot) {
            kill();
        }
    };
}
