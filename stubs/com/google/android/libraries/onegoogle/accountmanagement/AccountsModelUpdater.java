// Stand-in for the OneGoogle accounts model updater: loads the device's Google accounts from a
// GoogleOwnersProvider and hands them, as DeviceOwners, to an accounts setter on the main thread,
// again whenever the accounts change while started.
package com.google.android.libraries.onegoogle.accountmanagement;

import android.util.Log;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import com.google.android.libraries.onegoogle.accountmenu.gmscommon.DeviceOwner;
import com.google.android.libraries.onegoogle.common.ThreadHelper;
import com.google.android.libraries.onegoogle.owners.GoogleOwner;
import com.google.android.libraries.onegoogle.owners.GoogleOwnersProvider;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import java.util.List;

/** Keeps an {@link AvailableAccountsSetter} filled with the device's accounts. */
public final class AccountsModelUpdater implements DefaultLifecycleObserver {

  /** Transforms the device owners before they reach the setter. */
  public interface DeviceOwnersTransformation {
    ImmutableList<DeviceOwner> transform(ImmutableList<DeviceOwner> deviceOwners);
  }

  private final AvailableAccountsSetter accountsSetter;
  private final GoogleOwnersProvider googleOwnersProvider;
  private final DeviceOwnersTransformation deviceOwnersTransformation;
  private final GoogleOwnersProvider.OnOwnersChangedListener onOwnersChanged = this::updateModel;
  private boolean started;

  private AccountsModelUpdater(Builder builder) {
    this.accountsSetter = Preconditions.checkNotNull(builder.accountsSetter);
    this.googleOwnersProvider = Preconditions.checkNotNull(builder.googleOwnersProvider);
    this.deviceOwnersTransformation =
        builder.deviceOwnersTransformation != null
            ? builder.deviceOwnersTransformation
            : deviceOwners -> deviceOwners;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void onStart(LifecycleOwner owner) {
    if (!started) {
      started = true;
      googleOwnersProvider.addOnOwnersChangedListener(onOwnersChanged);
    }
  }

  @Override
  public void onStop(LifecycleOwner owner) {
    if (started) {
      started = false;
      googleOwnersProvider.removeOnOwnersChangedListener(onOwnersChanged);
    }
  }

  /** Loads the owners and sets them, on the main thread. */
  @SuppressWarnings("unchecked")
  public void updateModel() {
    Futures.addCallback(
        (ListenableFuture<List<GoogleOwner>>) googleOwnersProvider.loadOwners(),
        new FutureCallback<List<GoogleOwner>>() {
          @Override
          public void onSuccess(List<GoogleOwner> owners) {
            ImmutableList.Builder<DeviceOwner> deviceOwners = ImmutableList.builder();
            for (GoogleOwner owner : owners) {
              deviceOwners.add(
                  new DeviceOwner(
                      owner.accountName(), owner.displayName(), owner.givenName(), owner.avatarUrl()));
            }
            ImmutableList<DeviceOwner> accounts =
                deviceOwnersTransformation.transform(deviceOwners.build());
            ThreadHelper.runOnUiThread(() -> accountsSetter.setAvailableAccounts(accounts));
          }

          @Override
          public void onFailure(Throwable t) {
            Log.e("AccountsModelUpdater", "Failed to load the device's accounts", t);
          }
        },
        MoreExecutors.directExecutor());
  }

  /** Builder for {@link AccountsModelUpdater}. */
  public static final class Builder {
    private AvailableAccountsSetter accountsSetter;
    private GoogleOwnersProvider googleOwnersProvider;
    private DeviceOwnersTransformation deviceOwnersTransformation;

    public Builder setAccountsSetter(AvailableAccountsSetter accountsSetter) {
      this.accountsSetter = accountsSetter;
      return this;
    }

    public Builder setGoogleOwnersProvider(GoogleOwnersProvider googleOwnersProvider) {
      this.googleOwnersProvider = googleOwnersProvider;
      return this;
    }

    public Builder setDeviceOwnersTransformation(
        DeviceOwnersTransformation deviceOwnersTransformation) {
      this.deviceOwnersTransformation = deviceOwnersTransformation;
      return this;
    }

    public AccountsModelUpdater build() {
      return new AccountsModelUpdater(this);
    }
  }
}
