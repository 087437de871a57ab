// Stand-in for Google Play services' InstanceIDListenerService: an Android service that calls
// onTokenRefresh when told the tokens must be renewed (action com.google.android.gms.iid.InstanceID).
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class InstanceIDListenerService extends Service {
    public static final String ACTION_INSTANCE_ID = "com.google.android.gms.iid.InstanceID";

    public void onTokenRefresh() {}

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_INSTANCE_ID.equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelfResult(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
