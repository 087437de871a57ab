// Stand-in for Google Play services' punchclock ThreadPriority: the kind of work a pooled thread
// does (the default executor factory runs all kinds alike).
package com.google.android.gms.libs.punchclock.threads;

public enum ThreadPriority {
    LOW_POWER,
    HIGH_SPEED
}
