// Stand-in for Google Analytics' CampaignTrackingReceiver. Campaign tracking reports to the
// Analytics service, which is not rebuilt: the receiver logs the campaign it was given.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("GAv4", "Campaign referrer: " + intent.getStringExtra("referrer"));
    }
}
