/*
 * Delays a subclass's run() and executes it off the main thread. schedule() stamps a start time
 * and posts an inner runnable to a handler on the main looper, which every instance shares; that
 * runnable reposts itself through the scheduler, and on the worker it calls run() only if no
 * cancel() cleared the stamp in the meantime.
 */
package com.google.android.gms.measurement.internal;

import android.os.Handler;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.libs.punchclock.threads.TracingHandler;

abstract class DelayedRunnable {
    /**
     * Created lazily by getHandler(); volatile so the unsynchronized first check sees a fully
     * built handler.
     */
    private static volatile Handler handler;
    /**
     * Zero means not scheduled; isScheduled() reads only this.
     */
    private volatile long startTimeMillis;
    private final ScionComponents scionComponents;
    private final Runnable runnable;

    DelayedRunnable(ScionComponents scionComponents) {
        Preconditions.checkNotNull(scionComponents);
        this.scionComponents = scionComponents;

        this.runnable = new Runnable() {
            @Override
            public void run() {
                if (scionComponents.getBaseUtils().isMainThread()) {
                    scionComponents.getScheduler().runOnWorker(this);
                } else {
                    boolean isScheduled = isScheduled();
                    // Clearing before run() lets the subclass call schedule() from inside run()
                    // without the new stamp being wiped afterwards.
                    startTimeMillis = 0;
                    if (!isScheduled) {
                        return;
                    }
                    DelayedRunnable.this.run();
                }
            }
        };
    }

    private Handler getHandler() {
        if (handler != null) {
            return handler;
        } else {
            synchronized (DelayedRunnable.class) {
                if (handler == null) {
                    handler = new TracingHandler(scionComponents.getContext().getMainLooper());
                }
                return handler;
            }
        }
    }

    abstract public void run();

    void cancel() {
        this.startTimeMillis = 0;
        getHandler().removeCallbacks(this.runnable);
    }

    public boolean isScheduled() {
        return this.startTimeMillis != 0;
    }

    public void schedule(long delayMillis) {
        // A negative delay therefore leaves the runnable cancelled rather than posting it.
        cancel();
        if (delayMillis < 0) {
            return;
        }

        this.startTimeMillis = scionComponents.getClock().currentTimeMillis();
        if (!getHandler().postDelayed(this.runnable, delayMillis)) {
            scionComponents.getMonitor().error().log("Failed to schedule delayed post. time", Long.valueOf(delayMillis));
        }
    }
}
