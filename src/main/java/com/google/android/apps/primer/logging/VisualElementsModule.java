/*
 * Supplies two dependencies for visual-element logging: a background executor that callers can
 * attach callbacks to, backed by a cached pool of named non-daemon threads, and an event data
 * provider that returns an empty string for every event.
 */
package com.google.android.apps.primer.logging;

import com.google.android.libraries.logging.ve.handlers.clearcut.ClearcutEventDataProvider;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.Executors;

/**
 * Provides the executor and event data provider used by the visual elements library.
 */
public final class VisualElementsModule {

VisualElementsModule() {}

static ListeningExecutorService provideBackgroundListeningExecutorService() {
    // The cached pool creates threads on demand and reuses idle ones, and the listening decorator
    // lets submitted tasks return ListenableFutures.
    return MoreExecutors.listeningDecorator(
            Executors.newCachedThreadPool(
                    new ThreadFactoryBuilder()
                            .setNameFormat("VisualElements #%d")
                            .setDaemon(false)
                            .setPriority(Thread.NORM_PRIORITY)
                            .setThreadFactory(
                                    command -> {
                                        // ThreadFactoryBuilder applies the name format, daemon
                                        // flag and priority to the thread returned here, so the
                                        // first thread is named "VisualElements #0", the next
                                        // "VisualElements #1", and so on.
                                        Thread newThread = new Thread(command);
                                        return newThread;
                                    })
                            .build()));
}

/**
 * Returns a provider that adds no custom data to logged events.
 */
static ClearcutEventDataProvider provideNvlEventDataProvider() {
    return clientVisualElementsExtension -> "";
}

}
