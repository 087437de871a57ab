/*
 * TrafficDelegate whose tag calls do nothing; TrafficStatsDelegator starts with it as its
 * delegate.
 */
package com.google.android.gms.libs.punchclock.network;

final class NoopTrafficDelegate implements TrafficDelegate {
    public NoopTrafficDelegate() {
    }

    public void setThreadStatsTag(int i) {

    }

    public void clearThreadStatsTag() {

    }
}
