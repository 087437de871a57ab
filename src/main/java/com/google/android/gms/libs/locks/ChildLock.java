/*
 * Base for closeable locks that keeps an acquisition count and, when finalized while that count is
 * positive, throws IllegalStateException.
 */
package com.google.android.gms.libs.locks;

import java.io.Closeable;

abstract class ChildLock implements Closeable {
    private int timesAcquired;

    public void close() {
        throw null;
    }

    public synchronized void finalize() {
        if (this.timesAcquired > 0) {
            throw new IllegalStateException("Lock wasn't released correctly");
        }
    }




}
