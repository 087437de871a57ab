/*
 * Hook for setting and clearing an integer stats tag on a thread.
 */
package com.google.android.gms.libs.punchclock.network;

public interface TrafficDelegate {
    void setThreadStatsTag(int i);

    void clearThreadStatsTag();


}
