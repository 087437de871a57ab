/*
 * Static entry points that forward tag set and clear calls to a volatile delegate, which starts as
 * NoopTrafficDelegate.
 */
package com.google.android.gms.libs.punchclock.network;

public class TrafficStatsDelegator {
    private static volatile TrafficDelegate delegate = new NoopTrafficDelegate();

    public static void clearThreadStatsTag() {
        delegate.clearThreadStatsTag();
    }

    public static void setThreadStatsTag(int i) {
        delegate.setThreadStatsTag(i);
    }


}
