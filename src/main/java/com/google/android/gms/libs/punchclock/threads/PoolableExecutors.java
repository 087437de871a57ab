/*
 * Holds the ExecutorFactory returned by factory(), a volatile field set to a built-in default. The
 * default builds pools with java.util.concurrent, wraps each in an unconfigurable view so callers
 * cannot resize or reconfigure them, and ignores every ThreadPriority argument. The non-scheduled
 * pools share one path, newThreadPool with a ThreadFactory, which the single-thread and
 * default-factory variants call.
 */
package com.google.android.gms.libs.punchclock.threads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PoolableExecutors {
    private static final ExecutorFactory DEFAULT_INSTANCE = new DefaultExecutorFactory();
    private static volatile ExecutorFactory instance = DEFAULT_INSTANCE;

    private static class DefaultExecutorFactory implements ExecutorFactory {
        @Override
        public ScheduledExecutorService newScheduledThreadPool(int i, ThreadPriority threadPriority) {
            return Executors.unconfigurableScheduledExecutorService(Executors.newScheduledThreadPool(i));
        }

        @Override
        public ExecutorService newSingleThreadExecutor(ThreadFactory threadFactory, ThreadPriority threadPriority) {
            return newThreadPool(1, threadFactory, threadPriority);
        }

        @Override
        public ExecutorService newThreadPool(int i, ThreadPriority threadPriority) {
            return newThreadPool(i, Executors.defaultThreadFactory(), threadPriority);
        }

        // Fixed-size pool whose core threads time out after 60 seconds of idleness.
        public ExecutorService newThreadPool(int i, ThreadFactory threadFactory, ThreadPriority threadPriority) {
            // Core and maximum size are both i and the queue is unbounded, so extra tasks wait
            // instead of starting threads; an i of zero or less throws IllegalArgumentException.
            ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(i, i, 60, TimeUnit.SECONDS, new LinkedBlockingQueue(), threadFactory);
            // An idle pool thus ends up holding no threads, and the next task starts a new one.
            threadPoolExecutor.allowCoreThreadTimeOut(true);
            return Executors.unconfigurableExecutorService(threadPoolExecutor);
        }

        @Override
        public ScheduledExecutorService newScheduledThreadPool(int i, ThreadFactory threadFactory, ThreadPriority threadPriority) {
            return Executors.unconfigurableScheduledExecutorService(Executors.newScheduledThreadPool(i, threadFactory));
        }
    }

    public static ExecutorFactory factory() {
        return instance;
    }

}
