/*
 * ChildLock with an acquire that may throw InterruptedException, plus isHeld and release, which
 * PeriodicRestartLock.Acquisition checks in that order on close.
 */
package com.google.android.gms.libs.locks;

public class ThreadAgnosticReadWriteLock$ReaderLock extends ChildLock {
    public ThreadAgnosticReadWriteLock$ReaderLock acquire() throws InterruptedException {
        throw null;
    }

    public boolean isHeld() {
        throw null;
    }

    public void release() {
        throw null;
    }

    @Override
    public void close() {
        throw null;
    }

}
