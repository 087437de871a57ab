/*
 * Handles the install-referrer broadcast. It turns the "referrer" extra into a deeplink and stores
 * it in LauncherFlags, then passes the same intent to the analytics campaign receiver.
 */
package com.google.android.apps.primer.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.apps.primer.LauncherFlags;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class ReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        L.i("referrer: " + referrer);
        if (null == referrer) {
            L.i("no extras value for referrer, ignoring");
        } else {
            String deeplink = AppUtil.getDeeplinkFromReferrerValue(referrer);
            L.i("deeplink: " + deeplink);
            LauncherFlags.setDeeplinkUrl(deeplink);
        }
        // The intent is forwarded whether or not a referrer was present.
        new CampaignTrackingReceiver().onReceive(context, intent);
    }
}
