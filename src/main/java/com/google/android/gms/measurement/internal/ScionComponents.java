package com.google.android.gms.measurement.internal;

import android.content.Context;

import com.google.android.gms.common.util.Clock;

/**
 * A place to "interface" top-level functionality of a {@link Scion} object that is usually but not
 * always exposed to a {@link ScionBase} subclass.
 */
interface ScionComponents {
    Context getContext();
    Clock getClock();
    Monitor getMonitor();
    BaseUtils getBaseUtils();
    Scheduler getScheduler();
}
