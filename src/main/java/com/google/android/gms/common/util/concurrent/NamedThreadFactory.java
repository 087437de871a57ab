package com.google.android.gms.common.util.concurrent;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** Thread factory that gives every thread it creates the supplied name. */
public class NamedThreadFactory implements ThreadFactory {
    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    private final String name;
    private final int priority;

    /**
     * Constructs NamedThreadFactory with default priority.
     *
     * @param name the name of the new thread.
     */
    public NamedThreadFactory(String name) {
        this(name, /* priority= */ 0);
    }

    /**
     * Constructs NamedThreadFactory with priority specified.
     *
     * @param name the name of the new thread.
     * @param priority the priority of the new thread.
     */
    public NamedThreadFactory(String name, int priority) {
        // Checked here because Thread.setName rejects null later.
        this.name =
                Preconditions.checkNotNull(
                        name,
                        "Name must not be null");

        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        // Default factory fixes group, daemon status and priority; the requested priority goes
        // only to the wrapper around r.
        Thread thread = defaultFactory.newThread(new PriorityRunnable(r, priority));
        // Every thread from this factory gets the same name.
        thread.setName(name);
        return thread;
    }
}
