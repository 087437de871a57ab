/*
 * Hooks for wrapping Callables and Runnables and for getting a TraceResumer, all reached through
 * getInstance. Holder keeps the current instance, which starts as a no-op that returns each task
 * unchanged and whose TraceResumer runs the runnable directly on the calling thread.
 */
package com.google.android.gms.libs.punchclock.threads;

import java.util.concurrent.Callable;

public interface Propagation {

    TraceResumer getStrongTrace();

    Callable propagateCallable(Callable callable);

    Runnable propagateRunnable(Runnable runnable);

    static Propagation getInstance() {
        return Holder.instance;
    }

    class Holder {
        private static final Propagation NOOP = new Propagation() {
            @Override
            public Callable propagateCallable(Callable callable) {
                return callable;
            }

            @Override
            public Runnable propagateRunnable(Runnable runnable) {
                return runnable;
            }

            @Override
            public TraceResumer getStrongTrace() {
                return TraceResumer.NOOP;
            }


        };
        /**
         * getInstance reads this field directly, with no volatile or locking.
         */
        private static Propagation instance = NOOP;

    }

    interface TraceResumer {
        public static final TraceResumer NOOP = new TraceResumer() {
            @Override
            public void run(Runnable runnable) {
                runnable.run();
            }
        };

        void run(Runnable runnable);
    }


}
