/*
 * Defers creating the real provider until the first call, then forwards every call to it. The
 * supplier is memoized, so even racing first calls create the delegate at most once. Once the
 * delegate is stored, later calls run directly on the caller's thread and skip the executor.
 * Listener changes go through execute; load calls go through submit, which returns the delegate's
 * future.
 */
package com.google.android.libraries.onegoogle.owners;

import com.google.apps.tiktok.tracing.TracePropagation;
import com.google.apps.tiktok.tracing.contrib.concurrent.PropagatedFluentFuture;
import com.google.apps.tiktok.tracing.contrib.concurrent.PropagatedFutures;
import com.google.common.base.Function;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A lazy {@link GoogleOwnersProvider} that defers initialization of the actual owner provider until
 * the first request.
 */
class LazyGoogleOwnersProvider implements GoogleOwnersProvider {
  private final ListeningExecutorService executorService;
  /**
   * Memoized in the constructor, so every call returns the same delegate.
   */
  private final Supplier googleOwnerProviderSupplier;
  /**
   * Null until the delegate has been stored by execute or submit; a non-null value enables the
   * direct path.
   */
  private final AtomicReference googleOwnerProvider = new AtomicReference();

  LazyGoogleOwnersProvider(ExecutorService executorService, Supplier googleOwnerProviderSupplier) {
    this.executorService = MoreExecutors.listeningDecorator(executorService);
    this.googleOwnerProviderSupplier = Suppliers.memoize(googleOwnerProviderSupplier);
  }

  /**
   * Before initialization, the runnable is queued on the executor with trace context propagated.
   * The delegate must be stored before the runnable runs, because the runnable reads it back from
   * googleOwnerProvider.
   */
  private void execute(Runnable runnable) {
    if (googleOwnerProvider.get() != null) {
      runnable.run();
    } else {
      executorService.execute(
          TracePropagation.propagateRunnable(
              () -> {
                googleOwnerProvider.set(
                    (GoogleOwnersProvider) this.googleOwnerProviderSupplier.get());
                runnable.run();
              }));
    }
  }

  /**
   * Before initialization, the supplier runs on the executor. The delegate call is then chained on
   * the thread that finished the supplier. If the supplier throws, the returned future fails and
   * the function is never applied.
   */
  private ListenableFuture submit(Function function) {
    if (googleOwnerProvider.get() != null) {
      return (ListenableFuture)
          function.apply((GoogleOwnersProvider) googleOwnerProvider.get());
    } else {
      return PropagatedFluentFuture.from(
              PropagatedFutures.submit(
                  () -> googleOwnerProviderSupplier.get(), this.executorService))
          .transformAsync(
              provider -> {
                // Storing the delegate lets later calls take the direct path.
                googleOwnerProvider.set((GoogleOwnersProvider) provider);
                return (ListenableFuture) function.apply((GoogleOwnersProvider) provider);
              },
              MoreExecutors.directExecutor());
    }
  }

  @Override
  public void addOnOwnersChangedListener(OnOwnersChangedListener onOwnersChangedListener) {
    // Registration is deferred until the delegate exists; the caller gets no signal when it
    // completes.
    execute(
        () ->
            ((GoogleOwnersProvider) googleOwnerProvider.get())
                .addOnOwnersChangedListener(onOwnersChangedListener));
  }

  @Override
  public ListenableFuture loadCachedOwnerAvatar(String accountName, AvatarSize size) {
    return submit(
        provider -> ((GoogleOwnersProvider) provider).loadCachedOwnerAvatar(accountName, size));
  }

  @Override
  public ListenableFuture loadCachedOwners() {
    return submit(provider -> ((GoogleOwnersProvider) provider).loadCachedOwners());
  }

  @Override
  public ListenableFuture loadOwnerAvatar(String accountName, AvatarSize size) {
    return submit(
        provider -> ((GoogleOwnersProvider) provider).loadOwnerAvatar(accountName, size));
  }

  @Override
  public ListenableFuture loadOwners() {
    // The future fails with whatever error the delegate's loadOwners reports, or with the
    // supplier's error if creation failed.
    return submit(provider -> ((GoogleOwnersProvider) provider).loadOwners());
  }

  @Override
  public void removeOnOwnersChangedListener(OnOwnersChangedListener onOwnersChangedListener) {
    execute(
        () ->
            ((GoogleOwnersProvider) googleOwnerProvider.get())
                .removeOnOwnersChangedListener(onOwnersChangedListener));
  }
}
