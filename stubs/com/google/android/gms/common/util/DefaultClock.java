// Stand-in for Google Play services' DefaultClock: the system's clocks.
package com.google.android.gms.common.util;

import android.os.SystemClock;

/**
 * Play services' DefaultClock also offers nanoTime and currentThreadTimeMillis; this stub gives
 * only these two readings.
 */
public final class DefaultClock implements Clock {
    private static final DefaultClock INSTANCE = new DefaultClock();

    private DefaultClock() {}

    public static Clock getInstance() {
        return INSTANCE;
    }

    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }
}
