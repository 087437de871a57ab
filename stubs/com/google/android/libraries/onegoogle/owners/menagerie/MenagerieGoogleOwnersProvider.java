// Stand-in for the OneGoogle owners provider backed by Google Play services' people API: here the
// owners are the device's Google accounts (android.accounts.AccountManager, type com.google, read
// through GoogleAuth), with no profile data or photos, which only Play services could supply.
package com.google.android.libraries.onegoogle.owners.menagerie;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.people.People;
import com.google.android.libraries.onegoogle.owners.GoogleAuth;
import com.google.android.libraries.onegoogle.owners.GoogleOwner;
import com.google.android.libraries.onegoogle.owners.GoogleOwnersProvider;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

/** Lists the device's Google accounts as {@link GoogleOwner}s. */
public final class MenagerieGoogleOwnersProvider implements GoogleOwnersProvider {
  private final Context context;
  private final GoogleAuth googleAuth;
  private final Map<OnOwnersChangedListener, OnAccountsUpdateListener> listeners =
      new ConcurrentHashMap<>();

  public MenagerieGoogleOwnersProvider(
      Context context,
      People.GraphClient graphClient,
      People.NotificationsClient notificationsClient,
      People.ImagesClient imagesClient,
      GoogleAuth googleAuth,
      ExecutorService backgroundExecutor,
      GoogleApiAvailability googleApiAvailability) {
    this.context = context;
    this.googleAuth = googleAuth;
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

  /** The device keeps no photo of its accounts: null, and the views draw the monogram. */
  @Override
  public ListenableFuture loadOwnerAvatar(String accountName, AvatarSize size) {
    return Futures.immediateFuture(null);
  }

  @Override
  public ListenableFuture loadCachedOwnerAvatar(String accountName, AvatarSize size) {
    return loadOwnerAvatar(accountName, size);
  }

  @Override
  public void addOnOwnersChangedListener(OnOwnersChangedListener onOwnersChangedListener) {
    OnAccountsUpdateListener accountsListener = accounts -> onOwnersChangedListener.onOwnersChanged();
    if (listeners.putIfAbsent(onOwnersChangedListener, accountsListener) == null) {
      AccountManager.get(context)
          .addOnAccountsUpdatedListener(
              accountsListener,
              new Handler(Looper.getMainLooper()),
              /* updateImmediately= */ false,
              new String[] {"com.google"});
    }
  }

  @Override
  public void removeOnOwnersChangedListener(OnOwnersChangedListener onOwnersChangedListener) {
    OnAccountsUpdateListener accountsListener = listeners.remove(onOwnersChangedListener);
    if (accountsListener != null) {
      AccountManager.get(context).removeOnAccountsUpdatedListener(accountsListener);
    }
  }
}
