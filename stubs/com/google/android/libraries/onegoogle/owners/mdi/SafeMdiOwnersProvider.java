// Stand-in for the OneGoogle owners provider that falls back to another provider when the MDI one
// fails.
package com.google.android.libraries.onegoogle.owners.mdi;

import com.google.android.libraries.onegoogle.owners.GoogleOwnersProvider;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import java.util.function.Function;

/** The primary provider's answers, or the fallback's where the primary fails. */
public final class SafeMdiOwnersProvider implements GoogleOwnersProvider {
  private final GoogleOwnersProvider primary;
  private final GoogleOwnersProvider fallback;

  public SafeMdiOwnersProvider(GoogleOwnersProvider primary, GoogleOwnersProvider fallback) {
    this.primary = primary;
    this.fallback = fallback;
  }

  @SuppressWarnings("unchecked")
  private ListenableFuture withFallback(Function<GoogleOwnersProvider, ListenableFuture> call) {
    return Futures.catchingAsync(
        call.apply(primary),
        Exception.class,
        unused -> call.apply(fallback),
        MoreExecutors.directExecutor());
  }

  @Override
  public ListenableFuture loadOwners() {
    return withFallback(GoogleOwnersProvider::loadOwners);
  }

  @Override
  public ListenableFuture loadCachedOwners() {
    return withFallback(GoogleOwnersProvider::loadCachedOwners);
  }

  @Override
  public ListenableFuture loadOwnerAvatar(String accountName, AvatarSize size) {
    return withFallback(provider -> provider.loadOwnerAvatar(accountName, size));
  }

  @Override
  public ListenableFuture loadCachedOwnerAvatar(String accountName, AvatarSize size) {
    return withFallback(provider -> provider.loadCachedOwnerAvatar(accountName, size));
  }

  @Override
  public void addOnOwnersChangedListener(OnOwnersChangedListener listener) {
    primary.addOnOwnersChangedListener(listener);
  }

  @Override
  public void removeOnOwnersChangedListener(OnOwnersChangedListener listener) {
    primary.removeOnOwnersChangedListener(listener);
  }
}
