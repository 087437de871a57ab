// Stand-in for the OneGoogle owners provider wrapper that records the latency of owner loads to
// OneGoogleStreamz; it hands every call on to the wrapped provider.
package com.google.android.libraries.onegoogle.owners.streamz;

import com.google.android.libraries.clock.Clock;
import com.google.android.libraries.onegoogle.logger.streamz.OneGoogleStreamz;
import com.google.android.libraries.onegoogle.owners.GoogleOwnerProviderVariant;
import com.google.android.libraries.onegoogle.owners.GoogleOwnersProvider;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

/** Records how long owner loads of the wrapped provider take. */
public final class StreamzLoggerOwnerProvider implements GoogleOwnersProvider {
  private final GoogleOwnersProvider delegate;
  private final String variant;
  private final OneGoogleStreamz oneGoogleStreamz;
  private final String packageName;
  private final Clock clock;

  public StreamzLoggerOwnerProvider(
      GoogleOwnersProvider delegate,
      GoogleOwnerProviderVariant variant,
      OneGoogleStreamz oneGoogleStreamz,
      String packageName,
      Clock clock) {
    this.delegate = delegate;
    this.variant = variant.name();
    this.oneGoogleStreamz = oneGoogleStreamz;
    this.packageName = packageName;
    this.clock = clock;
  }

  private ListenableFuture record(String method, ListenableFuture future) {
    if (oneGoogleStreamz != null) {
      long start = clock.currentTimeMillis();
      future.addListener(
          () ->
              oneGoogleStreamz.recordLatency(
                  method, variant, packageName, clock.currentTimeMillis() - start),
          MoreExecutors.directExecutor());
    }
    return future;
  }

  @Override
  public ListenableFuture loadOwners() {
    return record("loadOwners", delegate.loadOwners());
  }

  @Override
  public ListenableFuture loadCachedOwners() {
    return record("loadCachedOwners", delegate.loadCachedOwners());
  }

  @Override
  public ListenableFuture loadOwnerAvatar(String accountName, AvatarSize size) {
    return record("loadOwnerAvatar", delegate.loadOwnerAvatar(accountName, size));
  }

  @Override
  public ListenableFuture loadCachedOwnerAvatar(String accountName, AvatarSize size) {
    return record("loadCachedOwnerAvatar", delegate.loadCachedOwnerAvatar(accountName, size));
  }

  @Override
  public void addOnOwnersChangedListener(OnOwnersChangedListener onOwnersChangedListener) {
    delegate.addOnOwnersChangedListener(onOwnersChangedListener);
  }

  @Override
  public void removeOnOwnersChangedListener(OnOwnersChangedListener onOwnersChangedListener) {
    delegate.removeOnOwnersChangedListener(onOwnersChangedListener);
  }
}
