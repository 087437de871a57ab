// Stand-in for Firebase JobDispatcher's Trigger: builds execution windows.
package com.firebase.jobdispatcher;

public final class Trigger {
    private Trigger() {}

    /** The job runs no earlier than windowStart and no later than windowEnd seconds from now. */
    public static JobTrigger executionWindow(int windowStart, int windowEnd) {
        if (windowStart < 0 || windowEnd < windowStart) {
            throw new IllegalArgumentException("Bad execution window: " + windowStart + ".." + windowEnd);
        }
        return new JobTrigger(windowStart, windowEnd);
    }
}
