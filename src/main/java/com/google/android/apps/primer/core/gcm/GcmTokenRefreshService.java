package com.google.android.apps.primer.core.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class GcmTokenRefreshService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        // register again to get a fresh token
        startService(new Intent(this, GcmRegService.class));
    }

}
