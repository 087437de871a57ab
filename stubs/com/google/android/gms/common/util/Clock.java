// Stand-in for Google Play services' Clock: wall-clock and boot-relative time.
package com.google.android.gms.common.util;

public interface Clock {
    long currentTimeMillis();

    long elapsedRealtime();
}
