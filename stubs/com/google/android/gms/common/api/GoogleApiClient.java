// Stand-in for Google Play services' GoogleApiClient: connects (callbacks on the main thread)
// when every API added to it can be served on this device without Play services, and fails with
// SERVICE_MISSING otherwise. enableAutoManage ties connect/disconnect to the activity's start/stop.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the real client, which binds to Play services, this one connects only by checking the
 * flag each added Api carries. Scopes and API options are dropped, and failures never carry a
 * resolution.
 */
public final class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final List<Api<?>> apis;
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private LifecycleObserver autoManager;
    private boolean connected;

    private GoogleApiClient(Builder b) {
        this.context = b.context;
        this.apis = b.apis;
        this.callbacks = b.callbacks;
        this.failedListeners = b.failedListeners;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Posts to the main looper. Every added Api must be available without Play services; otherwise
     * each failure listener gets SERVICE_MISSING with no resolution.
     */
    public void connect() {
        main.post(() -> {
            if (connected) {
                return;
            }
            for (Api<?> api : apis) {
                if (!api.isAvailableWithoutPlayServices()) {
                    ConnectionResult result = new ConnectionResult(ConnectionResult.SERVICE_MISSING, null,
                            api.getName() + " needs Google Play services");
                    for (OnConnectionFailedListener l : new ArrayList<>(failedListeners)) {
                        l.onConnectionFailed(result);
                    }
                    return;
                }
            }
            connected = true;
            for (ConnectionCallbacks c : new ArrayList<>(callbacks)) {
                c.onConnected(null);
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void unregisterConnectionCallbacks(ConnectionCallbacks listener) {
        callbacks.remove(listener);
    }

    public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
        failedListeners.remove(listener);
    }

    public void stopAutoManage(FragmentActivity activity) {
        if (autoManager != null) {
            activity.getLifecycle().removeObserver(autoManager);
            autoManager = null;
        }
    }

    public static final class Builder {
        private final Context context;
        private final List<Api<?>> apis = new ArrayList<>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
        private FragmentActivity autoManageActivity;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The options are ignored.
         */
        public <O> Builder addApi(Api<O> api, O options) {
            apis.add(api);
            return this;
        }

        /**
         * Ignores the scope, whereas the real builder adds it to the scopes the client requests.
         */
        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            autoManageActivity = activity;
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(this);
            if (autoManageActivity != null) {
                LifecycleEventObserver observer = (source, event) -> {
                    if (event == Lifecycle.Event.ON_START) {
                        client.connect();
                    } else if (event == Lifecycle.Event.ON_STOP) {
                        client.disconnect();
                    }
                };
                client.autoManager = observer;
                autoManageActivity.getLifecycle().addObserver(observer);
            }
            return client;
        }
    }
}
