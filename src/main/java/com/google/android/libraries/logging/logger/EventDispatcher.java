/*
 * Turns a logging operation into LogRequests, sends each request to its EventHandlers and reports
 * the combined outcome to every LoggingResultHandler. log() builds the events on the calling
 * thread. Then, on a sequential executor, it resolves each event's auth through the
 * EventAuthProvider and dispatches the requests. Handlers are grouped by event class once, on
 * first use, and cached in a volatile map. Result handlers receive the dispatch future at once,
 * and it completes only after the operation's duration has been recorded in LogMetrics.
 */
package com.google.android.libraries.logging.logger;

import android.os.StrictMode;

import com.google.android.libraries.clock.Clock;
import com.google.android.libraries.logging.auth.LogAuthSpec;
import com.google.apps.tiktok.tracing.TracePropagation;
import com.google.common.base.Functions;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.Callables;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.SettableFuture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Provider;

/** Dispatches log events to their handlers, together with their resolved auth. */
public final class EventDispatcher {
  private final EventAuthProvider authenticationProvider;
  private final Clock clock;
  private final ListeningExecutorService executorService;
  private final Provider<Set<EventHandler>> eventHandlersProvider;

  private final Set<LoggingResultHandler> resultHandlers;
  private final Executor sequentialExecutor;

  /**
   * Null until the first getHandlers call; it is written once under the lock and afterwards only
   * read.
   */
  private volatile ImmutableMap<Class<? extends LogEvent>, List<EventHandler>> handlers;

  /** logging operation builder */
  public interface LogOperation {
    /** Generates events for logging and associates metrics. */
    List<LogEvent> createEvents(LogMetrics metrics);
  }

  /** Creates a new event dispatcher. */
  public EventDispatcher(
      ListeningExecutorService executorService,
      Provider<Set<EventHandler>> eventHandlersProvider,
      Set<LoggingResultHandler> resultHandlers,
      EventAuthProvider authenticationProvider,
      Clock clock) {
    this.executorService = executorService;
    this.eventHandlersProvider = eventHandlersProvider;
    this.resultHandlers = resultHandlers;
    this.authenticationProvider = authenticationProvider;
    this.clock = clock;
    // Runs the auth-resolution and dispatch steps of successive log calls one at a time over the
    // shared executor, so they start in call order.
    this.sequentialExecutor =
        MoreExecutors.newSequentialExecutor(executorService);
    // An empty result-handler set fails construction with IllegalStateException.
    Preconditions.checkState(
        !resultHandlers.isEmpty(), "No logging result handlers provided.");
  }

  private ListenableFuture<Void> dispatch(LogRequest request) {
    // Lookup is by the event's exact runtime class, so handlers restricted to a supertype other
    // than LogEvent are not matched.
    List<EventHandler> handlers = getHandlers(request.getEvent().getClass());
    List<EventHandler> baseHandlers = getHandlers(LogEvent.class);
    List<ListenableFuture<Void>> listenableFutures =
        new ArrayList<>(handlers.size() + baseHandlers.size());
    for (EventHandler handler : handlers) {
      listenableFutures.add(handle(request, handler));
    }
    for (EventHandler handler : baseHandlers) {
      listenableFutures.add(handle(request, handler));
    }
    // allAsList fails if any handler future fails, and success is mapped to a null Void.
    return Futures.transform(
        Futures.allAsList(listenableFutures), Functions.<Void>constant(null), MoreExecutors.directExecutor());
  }

  private List<EventHandler> getHandlers(Class<? extends LogEvent> clazz) {
    // Handlers are grouped by restricted type on first use; unrestricted handlers are kept under
    // LogEvent.class.
    if (handlers == null) {
      synchronized (this) {
        // The second check inside the lock keeps the handler provider from being queried twice
        // when threads race on first use.
        if (handlers == null) {
          Map<Class<? extends LogEvent>, List<EventHandler>> accumulator =
              new HashMap<>();
          List<EventHandler> baseHandlers = new ArrayList<>();
          Set<EventHandler> eventHandlers = eventHandlersProvider.get();
          for (EventHandler handler : eventHandlers) {
            Set<Class<? extends LogEvent>> restrictedTypes = handler.getRestrictedTypes();
            if (restrictedTypes.isEmpty()) {
              baseHandlers.add(handler);
            } else {
              for (Class<? extends LogEvent> restrictedType : restrictedTypes) {
                List<EventHandler> handlerList = accumulator.get(restrictedType);
                if (handlerList == null) {
                  handlerList = new ArrayList<>();
                  accumulator.put(restrictedType, handlerList);
                }
                handlerList.add(handler);
              }
            }
          }
          // Unrestricted handlers are stored under LogEvent.class, which dispatch queries for
          // every event.
          accumulator.put(LogEvent.class, baseHandlers);
          handlers = ImmutableMap.copyOf(accumulator);
        }
      }
    }
    // A class with no restricted handlers gets an empty list.
    return handlers.getOrDefault(clazz, ImmutableList.of());
  }

  private static ListenableFuture<Void> handle(LogRequest request, EventHandler handler) {

    try {
      // A handler that throws synchronously becomes a failed future, so the remaining handlers are
      // still dispatched and the failure reaches the result handlers.
      return handler.handle(request);
    } catch (Throwable error) {
      return Futures.immediateFailedFuture(error);
    }
  }

  private void handleResult(
      ListenableFuture<Void> dispatchFuture,
      ListenableFuture<List<LogRequest>> eventsFuture,
      LogMetrics metrics) {
    // Each result handler receives the same futures and the same metrics.
    for (LoggingResultHandler resultHandler : resultHandlers) {
      resultHandler.handleLoggingResult(dispatchFuture, eventsFuture, metrics);
    }
  }

  /** Logs an operation. */
  public void log(LogOperation op) {
    StrictMode.ThreadPolicy threadPolicy = StrictMode.getThreadPolicy();
    // Adds detection of every StrictMode violation on the calling thread for the synchronous part
    // of logging; the previous policy is restored in the finally block.
    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(threadPolicy).detectAll().build());
    try {
      long startTime = clock.nanoTime();
      LogMetrics metrics = LogMetrics.create();
      List<LogEvent> events;
      try {
        events = op.createEvents(metrics);
        // When there are no events, no result handler is notified.
        if (events == null || events.isEmpty()) {
          return;
        }
      } catch (Throwable t) {
        // When createEvents throws, the failure is reported through both futures, each already
        // failed.
        handleResult(
            /* dispatchFuture= */ Futures.<Void>immediateFailedFuture(t),
            /* eventsFuture= */ Futures.<List<LogRequest>>immediateFailedFuture(t),
            metrics);
        return;
      }

      SettableFuture<Long> settableDuration = SettableFuture.create();

      // Auth lookups start on the sequential executor, off the caller's thread, and each
      // LogRequest holds its still-pending auth future.
      ListenableFuture<List<LogRequest>> eventsFuture =
          Futures.submit(
              TracePropagation.propagateCallable(
                  () -> {
                    List<LogRequest> requests = new ArrayList<>(events.size());
                    for (LogEvent event : events) {
                      ListenableFuture<LogAuthSpec> future =
                          authenticationProvider.getLogAuthSpec(event);
                      requests.add(new LogRequest(event, future, metrics));
                    }
                    return requests;
                  }),
              sequentialExecutor);
      handleResult(
          Futures.transformAsync(
              eventsFuture,
              TracePropagation.propagateAsyncFunction(
                  (List<LogRequest> requests) -> {
                    // The capacity is two futures per request plus the duration future; for
                    // example, two events give 5.
                    List<ListenableFuture<?>> futures =
                        new ArrayList<>(requests.size() + requests.size() + 1);
                    futures.add(settableDuration);
                    for (LogRequest one : requests) {
                      try {
                        futures.add(dispatch(one));
                        futures.add(one.getAuth());
                      } catch (Throwable e) {
                        // A synchronous failure in dispatch or getAuth is kept as a failed future
                        // instead of stopping the loop.
                        futures.add(Futures.immediateFailedFuture(e));
                      }
                    }
                    // Fails if any dispatch, any auth lookup or the duration future fails.
                    ListenableFuture<Void> dispatchFuture =
                        Futures.whenAllSucceed(futures)
                            .call(Callables.<Void>returning(null), MoreExecutors.directExecutor());
                    // Waiting for every future, including settableDuration, ensures getDone below
                    // sees a finished future and that the duration is recorded before the returned
                    // future completes.
                    return Futures.whenAllComplete(futures)
                        .callAsync(
                            () -> {
                              // The duration is the elapsed time measured when log() returned.
                              metrics.setOperationDuration(Futures.getDone(settableDuration));
                              return dispatchFuture;
                            },
                            executorService);
                  }),
              sequentialExecutor),
          eventsFuture,
          metrics);
      // Set after handleResult, so the measured time covers only event creation and scheduling;
      // the asynchronous step above cannot finish before this value exists.
      settableDuration.set(clock.nanoTime() - startTime);
    } finally {
      StrictMode.setThreadPolicy(threadPolicy);
    }
  }
}
