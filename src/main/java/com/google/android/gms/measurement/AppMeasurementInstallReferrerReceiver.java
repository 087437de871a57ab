/*
 * Broadcast receiver that passes each intent it receives to a delegate built from itself, and also
 * implements the callback interface that delegate is given.
 */
package com.google.android.gms.measurement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.internal.zzcsg;
import com.google.android.gms.internal.zzcsi;

public final class AppMeasurementInstallReferrerReceiver extends BroadcastReceiver implements zzcsi {

    private zzcsg receiverDelegate;

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The delegate is built on the first broadcast and reused for later broadcasts to the same
        // receiver instance.
        if (this.receiverDelegate == null) {
            this.receiverDelegate = new zzcsg(this);
        }
        this.receiverDelegate.onReceive(context, intent);
    }

    @Override
    public final void doStartService(Context context, Intent intent) {
    }
}
