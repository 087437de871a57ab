/*
 * Gives components one shared Scion and forwards each accessor and thread check to it, so
 * subclasses can call getMonitor, getScheduler and the rest directly. The network and worker
 * thread checks go to the Scion's scheduler, and the client-side check goes to the Scion itself.
 */
package com.google.android.gms.measurement.internal;

import android.content.Context;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.Clock;

class ScionBase implements ScionComponents {
    /**
     * Set once in the constructor and never null; every accessor reads through it.
     */
    protected final Scion scion;

    ScionBase(Scion scion) {
        Preconditions.checkNotNull(scion);
        this.scion = scion;
    }

    public void checkOnClientSide() {
        scion.checkOnClientSide();
    }

    public void checkOnNetworkThread() {
        // Delegates to the scheduler, which decides what happens when the current thread is wrong.
        scion.getScheduler().checkOnNetworkThread();
    }

    public void checkOnWorkerThread() {
        scion.getScheduler().checkOnWorkerThread();
    }

    public BaseUtils getBaseUtils() {
        return scion.getBaseUtils();
    }

    public Clock getClock() {
        return scion.getClock();
    }

    public Config getConfig() {
        return scion.getConfig();
    }

    public Context getContext() {
        return scion.getContext();
    }

    public EnvironmentInfo getEnvironmentInfo() {
        return scion.getEnvironmentInfo();
    }

    public LogFormatUtils getLogFormatUtils() {
        return scion.getLogFormatUtils();
    }

    public Monitor getMonitor() {
        return scion.getMonitor();
    }

    public PersistedConfig getPersistedConfig() {
        return scion.getPersistedConfig();
    }

    public Scheduler getScheduler() {
        return scion.getScheduler();
    }

    public Utils getUtils() {
        return scion.getUtils();
    }
}
