// Stand-in for the OneGoogle owners provider backed by the MDI profile cache of Google Play
// services: the owners are the device's Google accounts read through GoogleAuth, changes come from
// the account-list notifier; photos would come from the profile cache, which only Play services
// keep, so there are none.
package com.google.android.libraries.onegoogle.owners.mdi;

import android.accounts.Account;
import android.content.Context;
import com.google.android.libraries.mdi.sync.profile.ProfileCacheFactory;
import com.google.android.libraries.onegoogle.logger.streamz.OneGoogleStreamz;
import com.google.android.libraries.onegoogle.owners.GoogleAuth;
import com.google.android.libraries.onegoogle.owners.GoogleOwner;
import com.google.android.libraries.onegoogle.owners.GoogleOwnersProvider;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Lists the device's Google accounts as {@link GoogleOwner}s. */
public final class MdiGoogleOwnersProvider implements GoogleOwnersProvider {
  private final Context context;
  private final GoogleAuth googleAuth;
  private final AccountListChangedNotifierFactory notifierFactory;
  private final CopyOnWriteArrayList<OnOwnersChangedListener> listeners =
      new CopyOnWriteArrayList<>();
  private AccountListChangedNotifierFactory.Notifier notifier;

  public MdiGoogleOwnersProvider(
      Context context,
      ProfileCacheFactory profileCacheFactory,
      GoogleAuth googleAuth,
      OneGoogleStreamz oneGoogleStreamz,
      AccountListChangedNotifierFactory notifierFactory) {
    this.context = context;
    this.googleAuth = googleAuth;
    this.notifierFactory = notifierFactory;
  }

  @Override
  @SuppressWarnings("unchecked")
  public ListenableFuture loadOwners() {
    return Futures.transform(
        (ListenableFuture<List<Account>>) googleAuth.getAccounts(),
        accounts -> {
          ImmutableList.Builder<GoogleOwner> owners = ImmutableList.builder();
          for (Account account : accounts) {
            owners.add(GoogleOwner.newBuilder().setAccountName(account.name).build());
          }
          return owners.build();
        },
        MoreExecutors.directExecutor());
  }

  @Override
  public ListenableFuture loadCachedOwners() {
    return loadOwners();
  }

  @Override
  public ListenableFuture loadOwnerAvatar(String accountName, AvatarSize size) {
    return Futures.immediateFuture(null);
  }

  @Override
  public ListenableFuture loadCachedOwnerAvatar(String accountName, AvatarSize size) {
    return loadOwnerAvatar(accountName, size);
  }

  @Override
  public synchronized void addOnOwnersChangedListener(OnOwnersChangedListener listener) {
    listeners.addIfAbsent(listener);
    if (notifier == null) {
      notifier =
          notifierFactory.start(
              context,
              () -> {
                for (OnOwnersChangedListener l : listeners) {
                  l.onOwnersChanged();
                }
              });
    }
  }

  @Override
  public synchronized void removeOnOwnersChangedListener(OnOwnersChangedListener listener) {
    listeners.remove(listener);
    if (listeners.isEmpty() && notifier != null) {
      notifier.stop();
      notifier = null;
    }
  }
}
