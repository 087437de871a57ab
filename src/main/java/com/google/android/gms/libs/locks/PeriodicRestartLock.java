/*
 * Lets a caller hold off periodic restarts for a scope. preventPeriodicRestartIfEnabled gets a
 * fresh reader lock from the given PeriodicRestartLock, acquires it and returns an Acquisition
 * whose close releases it, which fits try-with-resources. When the flag is off, no lock is given,
 * or the thread is interrupted before or during the wait, it returns one shared Acquisition whose
 * close does nothing.
 */
package com.google.android.gms.libs.locks;

import java.io.Closeable;

public class PeriodicRestartLock {
    ThreadAgnosticReadWriteLock$ReaderLock getNewPreventRestartLock() {
        throw null;
    }

    public static class Acquisition implements Closeable {
        /**
         * Shared no-op result; its isEnabled is false, so close returns at once.
         */
        private static final Acquisition FLAG_OFF_ACQUISITION = new Acquisition(false, null);
        private final boolean isEnabled;
        private final ThreadAgnosticReadWriteLock$ReaderLock preventRestartLock;

        private Acquisition(boolean isEnabled, ThreadAgnosticReadWriteLock$ReaderLock preventRestartLock) {
            this.isEnabled = isEnabled;
            this.preventRestartLock = preventRestartLock;
        }

        public static Acquisition preventPeriodicRestartIfEnabled(
                boolean isEnabled, PeriodicRestartLock periodicRestartLock) {
            if (!isEnabled || periodicRestartLock == null || Thread.currentThread().isInterrupted()) {
                return FLAG_OFF_ACQUISITION;
            }
            ThreadAgnosticReadWriteLock$ReaderLock r = periodicRestartLock.getNewPreventRestartLock();
            Acquisition acquisition = new Acquisition(isEnabled, r);
            try {
                r.acquire();
                return acquisition;
            } catch (InterruptedException e) {
                // Puts the interrupt status back for the caller and gives up on holding the lock.
                Thread.currentThread().interrupt();
                return FLAG_OFF_ACQUISITION;
            }
        }

        @Override
        public void close() {
            if (!this.isEnabled) {
                return;
            }
            if (this.preventRestartLock != null && this.preventRestartLock.isHeld()) {
                this.preventRestartLock.release();
            }
        }


    }
}
