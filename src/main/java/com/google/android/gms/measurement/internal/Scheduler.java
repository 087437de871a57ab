/*
 * Runs measurement work on two lazily started background threads: a worker thread fed by a
 * priority queue and a network thread fed by a first-in-first-out queue. Callers wrap each
 * Runnable or Callable in a Task, which is added to the matching queue under threadLifeCycleLock;
 * the thread for that queue is then started or woken. Each thread takes one permit of a two-permit
 * semaphore while it lives. It drains its queue and exits after 30 seconds with nothing queued.
 * The next task after that starts a fresh thread.
 */
package com.google.android.gms.measurement.internal;

import android.os.Process;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.libs.punchclock.threads.Propagation;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public class Scheduler extends ScionComponent {
    /**
     * Shared by all Scheduler instances and starting at Long.MIN_VALUE, so the whole long range
     * orders tasks by creation before any overflow.
     */
    private static final AtomicLong nextTaskIndex = new AtomicLong(Long.MIN_VALUE);
    private TaskThread networkThread;
    /**
     * Served in arrival order by the network thread, with no priority.
     */
    private final BlockingQueue networkTasks;
    private TaskThread workerThread;
    private final Object threadLifeCycleLock = new Object();
    /**
     * Each TaskThread takes one permit when it starts and gives it back in cleanup, so at most two
     * task threads run at once; a replacement thread blocks until the thread it replaces has
     * cleaned up.
     */
    private final Semaphore activeIndicator = new Semaphore(2);
    /**
     * Ordered by Task.compareTo: high-priority tasks first, then the oldest.
     */
    private final PriorityBlockingQueue workerTasks = new PriorityBlockingQueue();
    private final Thread.UncaughtExceptionHandler workerExceptionHandler = new SchedulerUncaughtExceptionHandler("Thread death: Uncaught exception on worker thread");
    private final Thread.UncaughtExceptionHandler networkExceptionHandler = new SchedulerUncaughtExceptionHandler("Thread death: Uncaught exception on network thread");

    /**
     * When true, an idle thread skips its 30-second wait and exits as soon as its queue is empty.
     */
    private volatile boolean waitingForIdle = false;

    Scheduler(Scion analysisContext) {
        super(analysisContext);
        this.networkTasks = new LinkedBlockingQueue();
    }

    private void enqueueOnNetwork(Task task) {
        // The add and the check of the thread field happen under the same lock that an exiting
        // thread holds for its final empty-queue check. The task therefore reaches a live thread
        // or a newly started one, never a thread that is already leaving.
        synchronized (this.threadLifeCycleLock) {
            this.networkTasks.add(task);
            TaskThread taskThread = this.networkThread;
            if (taskThread == null) {
                this.networkThread = new TaskThread("Measurement Network", this.networkTasks);
                this.networkThread.setUncaughtExceptionHandler(this.networkExceptionHandler);
                this.networkThread.start();
            } else {
                // The thread may be parked in its idle wait; this wakes it to poll again.
                taskThread.nudge();
            }
        }
    }

    private void enqueueOnWorker(Task task) {
        synchronized (this.threadLifeCycleLock) {
            this.workerTasks.add(task);
            TaskThread taskThread = this.workerThread;
            if (taskThread == null) {
                this.workerThread = new TaskThread("Measurement Worker", this.workerTasks);
                this.workerThread.setUncaughtExceptionHandler(this.workerExceptionHandler);
                this.workerThread.start();
            } else {
                taskThread.nudge();
            }
        }
    }

    /**
     * Returns the Task itself as the Future; its result or exception is read through Future.get.
     */
    public Future callOnWorker(Callable callable) throws IllegalStateException {
        checkInitialized();
        Preconditions.checkNotNull(callable);
        Task task = new Task(callable, false, "Task exception on worker thread");
        // Runs inline when called from the worker itself, so a caller that waits on the Future
        // cannot block the only thread that would complete it.
        if (Thread.currentThread() == this.workerThread) {
            // Running inline lets this task jump ahead of tasks already queued, so the reordering
            // is logged.
            if (!this.workerTasks.isEmpty()) {
                getMonitor().warn().log("Callable skipped the worker queue.");
            }
            task.run();
        } else {
            enqueueOnWorker(task);
        }
        return task;
    }

    /**
     * Like callOnWorker, but a queued task goes ahead of every normal task, and the inline path
     * logs nothing.
     */
    public Future callOnWorkerWithHighPriority(Callable callable) throws IllegalStateException {
        checkInitialized();
        Preconditions.checkNotNull(callable);
        Task task = new Task(callable, true, "Task exception on worker thread");
        if (Thread.currentThread() == this.workerThread) {
            task.run();
        } else {
            enqueueOnWorker(task);
        }
        return task;
    }

    @Override
    public void checkOnNetworkThread() {
        if (Thread.currentThread() != this.networkThread) {
            throw new IllegalStateException("Call expected from network thread");
        }
    }

    @Override
    public void checkOnWorkerThread() {
        if (Thread.currentThread() != this.workerThread) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }

    public boolean isWorkerThread() {
        return Thread.currentThread() == this.workerThread;
    }

    @Override
    protected boolean onInitialize() {
        return false;
    }

    /**
     * Unlike the worker methods, this always queues, even when called from the network thread.
     */
    public void runOnNetwork(Runnable runnable) throws IllegalStateException {
        checkInitialized();
        Preconditions.checkNotNull(runnable);
        enqueueOnNetwork(new Task(runnable, false, "Task exception on network thread"));
    }

    public void runOnWorker(Runnable runnable) throws IllegalStateException {
        checkInitialized();
        Preconditions.checkNotNull(runnable);
        enqueueOnWorker(new Task(runnable, false, "Task exception on worker thread"));
    }

    // Posts the runnable to the worker and waits on the reference until notified or timed out.
    Object runOnWorkerSynchronously(AtomicReference atomicReference, long timeoutMillis, String description, Runnable runnable) {
        // Holding the reference's monitor before posting means a notify issued by the runnable
        // under this monitor cannot fire before wait has started. It would otherwise be lost, and
        // the caller would sit out the full timeout.
        synchronized (atomicReference) {
            getScheduler().runOnWorker(runnable);
            try {
                atomicReference.wait(timeoutMillis);
            } catch (InterruptedException e) {
                getMonitor().warn().log("Interrupted waiting for " + description);
                return null;
            }
        }
        Object result = atomicReference.get();
        // A null value after the wait is taken as a timeout, so a runnable that stores null is
        // reported the same way.
        if (result == null) {
            getMonitor().warn().log("Timed out waiting for " + description);
        }
        return result;
    }

    /**
     * Always queues, even on the worker thread, ahead of all normal-priority tasks.
     */
    public void runOnWorkerWithHighPriority(Runnable runnable) throws IllegalStateException {
        checkInitialized();
        Preconditions.checkNotNull(runnable);
        enqueueOnWorker(new Task(runnable, true, "Task exception on worker thread"));
    }

    /**
     * When thrown by a task, also passed to the default uncaught exception handler (see
     * Task.setException).
     */
    static class FatalException extends RuntimeException {
    }

    /**
     * A FutureTask that the priority queue can order. Each task gets a unique creation index from
     * the shared counter.
     */
    private final class Task extends FutureTask implements Comparable {
        private final long taskIndex;
        private final String loggingKey;
        final boolean highPriority;

        Task(Runnable runnable, boolean highPriority, String loggingKey) {
            // The runnable is wrapped by Propagation before it runs; the Future's result is always
            // null.
            super(Propagation.getInstance().propagateRunnable(runnable), null);
            Preconditions.checkNotNull(loggingKey);
            this.taskIndex = nextTaskIndex.getAndIncrement();
            this.loggingKey = loggingKey;
            this.highPriority = highPriority;
            // The counter would wrap to Long.MIN_VALUE after this index, which would break
            // creation order in compareTo.
            if (this.taskIndex == Long.MAX_VALUE) {
                getMonitor().error().log("Tasks index overflow");
            }
        }

        // High priority tasks come first, then tasks in order of creation.
        public int compareTo(Task task) {
            // Priority wins over age: a normal task with index -5 sorts after a high-priority task
            // with index -3.
            if (this.highPriority != task.highPriority) {
                return this.highPriority ? -1 : 1;
            }
            long thisIndex = this.taskIndex;
            long otherIndex = task.taskIndex;
            if (thisIndex < otherIndex) {
                return -1;
            }
            // Reached only for equal indices, which the counter should never produce.
            if (thisIndex <= otherIndex) {
                getMonitor().errorSilent().log("Two tasks share the same index. index", Long.valueOf(this.taskIndex));
                return 0;
            }
            return 1;
        }

        /**
         * Task exceptions are caught by FutureTask, so they are logged here instead of reaching
         * the thread's handler.
         */
        @Override
        protected void setException(Throwable throwable) {
            getMonitor().error().log(this.loggingKey, throwable);
            // A FatalException is also passed to the default uncaught exception handler, if one is
            // set, with the current scheduler thread.
            if (throwable instanceof FatalException) {
                Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
                if (defaultUncaughtExceptionHandler != null) {
                    defaultUncaughtExceptionHandler.uncaughtException(Thread.currentThread(), throwable);
                }
            }
            // Stores the exception so that Future.get rethrows it to the caller.
            super.setException(throwable);
        }

        @Override
        public int compareTo(Object obj) {
            return compareTo((Task) obj);
        }

        Task(Callable callable, boolean highPriority, String loggingKey) {
            super(Propagation.getInstance().propagateCallable(callable));
            Preconditions.checkNotNull(loggingKey);
            this.taskIndex = nextTaskIndex.getAndIncrement();
            this.loggingKey = loggingKey;
            this.highPriority = highPriority;
            if (this.taskIndex == Long.MAX_VALUE) {
                getMonitor().error().log("Tasks index overflow");
            }
        }
    }

    /**
     * Logs an exception that escapes a scheduler thread itself. Synchronized so that both threads
     * dying at once log one after the other.
     */
    private final class SchedulerUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
        private final String loggingKey;

        public SchedulerUncaughtExceptionHandler(String loggingKey) {
            Preconditions.checkNotNull(loggingKey);
            this.loggingKey = loggingKey;
        }

        @Override
        public synchronized void uncaughtException(Thread thread, Throwable throwable) {
            getMonitor().error().log(this.loggingKey, throwable);
        }
    }

    private final class TaskThread extends Thread {
        /**
         * Lets cleanup run once, although run calls it both on exit and in finally.
         */
        private boolean cleanedUp = false;
        private final Object idlingLock = new Object();
        private final BlockingQueue tasks;

        public TaskThread(String name, BlockingQueue blockingQueue) {
            Preconditions.checkNotNull(name);
            Preconditions.checkNotNull(blockingQueue);
            this.tasks = blockingQueue;
            setName(name);
        }

        private void cleanup() {
            synchronized (Scheduler.this.threadLifeCycleLock) {
                if (!this.cleanedUp) {
                    // Frees the permit so a replacement thread can start; the field is then
                    // cleared so the next enqueue creates one.
                    Scheduler.this.activeIndicator.release();
                    Scheduler.this.threadLifeCycleLock.notifyAll();
                    if (this == Scheduler.this.workerThread) {
                        Scheduler.this.workerThread = null;
                    } else if (this == Scheduler.this.networkThread) {
                        Scheduler.this.networkThread = null;
                    } else {
                        Scheduler.this.getMonitor().error().log("Current scheduler thread is neither worker nor network");
                    }
                    this.cleanedUp = true;
                }
            }
        }

        private void logInterrupt(InterruptedException interruptedException) {
            getMonitor().warn().log(String.valueOf(getName()).concat(" was interrupted"), interruptedException);
        }

        /**
         * Takes idlingLock, as the wait in run does, so a notify cannot land between the thread's
         * empty check and its wait.
         */
        public void nudge() {
            synchronized (this.idlingLock) {
                this.idlingLock.notifyAll();
            }
        }

        @Override
        public void run() {
            boolean acquired = false;
            // Retries after an interrupt, because the thread must hold a permit before running
            // tasks.
            while (!acquired) {
                try {
                    Scheduler.this.activeIndicator.acquire();
                    acquired = true;
                } catch (InterruptedException e) {
                    logInterrupt(e);
                }
            }
            try {
                // The starting priority is kept so that high-priority tasks run at it, while
                // others drop to background priority 10.
                int threadPriority = Process.getThreadPriority(Process.myTid());
                while (true) {
                    Task task = (Task) this.tasks.poll();
                    if (task != null) {
                        Process.setThreadPriority(task.highPriority ? threadPriority : 10);
                        task.run();
                        continue;
                    }
                    synchronized (this.idlingLock) {
                        // Checked under idlingLock so a task added just before the wait is not
                        // missed. The wait ends early when nudge is called.
                        if (peek() == null && !Scheduler.this.waitingForIdle) {
                            try {
                                this.idlingLock.wait(30000L);
                            } catch (InterruptedException e) {
                                logInterrupt(e);
                            }
                        }
                    }
                    // Final check, taken under the lifecycle lock that enqueue also holds, before
                    // the thread gives up its slot.
                    synchronized (Scheduler.this.threadLifeCycleLock) {
                        if (peek() == null) {
                            cleanup();
                            return;
                        }
                    }
                }
            } finally {
                // Also releases the permit if a task throws out of the loop.
                cleanup();
            }
        }

        private Task peek() {
            return (Task) this.tasks.peek();
        }
    }
}
