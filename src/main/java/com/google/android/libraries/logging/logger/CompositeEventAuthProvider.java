/*
 * Resolves a LogEvent's auth spec by asking every registered EventAuthProvider, requiring exactly
 * one non-null answer, and then optionally applying an EventAuthOverride. The whole resolution is
 * submitted to the executor with trace context carried over. Provider futures are combined only
 * once all of them succeed. If an override is bound, it sees the combined future before the caller
 * does.
 */
package com.google.android.libraries.logging.logger;

import com.google.android.libraries.logging.auth.LogAuthSpec;
import com.google.apps.tiktok.tracing.TracePropagation;
import com.google.common.base.Functions;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Event auth provider that consults several providers. At most one may return a result. */
final class CompositeEventAuthProvider implements EventAuthProvider {

  private final Set<EventAuthProvider> eventAuthProviders;
  private final ListeningExecutorService executorService;
  private final Optional<EventAuthOverride> authOverride;

  CompositeEventAuthProvider(
      ListeningExecutorService executorService,
      Set<EventAuthProvider> eventAuthProviders,
      Optional<EventAuthOverride> authOverride) {
    this.executorService = executorService;
    this.eventAuthProviders = eventAuthProviders;
    this.authOverride = authOverride;
  }

  @Override
  public ListenableFuture<LogAuthSpec> getLogAuthSpec(LogEvent event) {
    // Provider calls run on the executor, not on the caller's thread, and an exception thrown
    // inside the callable fails the returned future.
    return Futures.submitAsync(
        TracePropagation.propagateAsyncCallable(
            () -> {
              List<ListenableFuture<LogAuthSpec>> list =
                  new ArrayList<>(eventAuthProviders.size());
              for (EventAuthProvider provider : eventAuthProviders) {
                list.add(provider.getLogAuthSpec(event));
              }
              // whenAllSucceed fails the combined future if any provider future fails, so one
              // failing provider fails the whole lookup; with no providers the list is empty and
              // the lookup fails below with UnsupportedOperationException.
              ListenableFuture<LogAuthSpec> future =
                  Futures.whenAllSucceed(list)
                      .call(
                          () -> {
                            LogAuthSpec eventAuth = null;
                            for (ListenableFuture<LogAuthSpec> providerFuture : list) {
                              LogAuthSpec next = Futures.getDone(providerFuture);
                              if (next != null) {
                                // Two non-null answers throw IllegalStateException, which fails
                                // the future.
                                Preconditions.checkState(
                                    eventAuth == null, "More than one auth provider provided result.");
                                eventAuth = next;
                              }
                            }
                            if (eventAuth == null) {
                              throw new UnsupportedOperationException(
                                  "Unknown LogAuthSpec or Missing Module.");
                            }
                            return eventAuth;
                          },
                          executorService);
              if (authOverride.isPresent()) {
                return Futures.transformAsync(
                    authOverride.get().getOverride(event, future),
                    (LogAuthSpec authOverride) -> {
                      if (authOverride != null) {
                        // Only a DROP override is honored, and it still waits for the base lookup,
                        // so a failure of the base lookup wins over the override.
                        if (authOverride.getType() == LogAuthSpec.AuthType.DROP) {
                          return Futures.transform(future, Functions.constant(authOverride), MoreExecutors.directExecutor());
                        } else {
                          // Any other non-null override type fails the result.
                          throw new UnsupportedOperationException("Unsupported LogAuthSpec Override");
                        }
                      }
                      // A null override leaves the base result unchanged.
                      return future;
                    },
                    executorService);
              } else {
                return future;
              }
            }),
        executorService);
  }
}
