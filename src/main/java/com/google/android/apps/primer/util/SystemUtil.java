/*
 * Reads device state through the application: whether the battery is charging or full, and whether
 * the active network is metered.
 */
package com.google.android.apps.primer.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.BatteryManager;

import androidx.core.net.ConnectivityManagerCompat;

import com.google.android.apps.primer.core.App;

public class SystemUtil {

    public static boolean isCharging() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver returns the sticky battery intent without registering anything. A
        // missing status reads as -1, which is neither charging nor full, so the result is false.
        Intent batteryStatus = App.get().registerReceiver(null, ifilter);
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;
    }

    public static boolean isConnectionMetered() {
        ConnectivityManager cm = (ConnectivityManager) App.get().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return ConnectivityManagerCompat.isActiveNetworkMetered(cm);
    }

}
