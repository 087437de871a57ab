/*
 * Keeps an AccountsModel in step with a GoogleOwnersProvider by wrapping an AccountsModelUpdater
 * and forwarding lifecycle callbacks to it. The Builder takes the model from an
 * AccountMenuManager. The constructor wraps the optional transformation and hands it, together
 * with the model and the provider, to the inner updater. onStart starts the inner updater and then
 * refreshes the model. onStop only stops the inner updater.
 */
package com.google.android.libraries.onegoogle.accountmenu.gmshead;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.libraries.onegoogle.accountmanagement.AccountsModelUpdater;
import com.google.android.libraries.onegoogle.accountmenu.accountlayer.AccountMenuManager;
import com.google.android.libraries.onegoogle.accountmenu.accountlayer.AccountsModel;
import com.google.android.libraries.onegoogle.accountmenu.gmscommon.DeviceOwner;
import com.google.android.libraries.onegoogle.owners.GoogleOwnersProvider;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Keeps an {@link AccountsModel} updated from a {@link GoogleOwnersProvider}. Users need to
 * register this class as a lifecycle observer to take effect.
 */
public class GmsheadAccountsModelUpdater implements DefaultLifecycleObserver {

  /**
   * Functional interface to transform a list of device owners before setting them in the model.
   */
  public interface DeviceOwnersTransformation {
    /**
     * Receives an immutable list but may return any List; the wrapper copies the result into an
     * ImmutableList.
     */
    List<DeviceOwner> transform(ImmutableList<DeviceOwner> deviceOwners);
  }

  /**
   * Typed as the inner updater's own interface, so it adapts the public DeviceOwnersTransformation
   * to what AccountsModelUpdater accepts.
   */
  final AccountsModelUpdater.DeviceOwnersTransformation deviceOwnersTransformation;

  private final AccountsModelUpdater modelUpdater;

  GmsheadAccountsModelUpdater(
      AccountsModel model,
      GoogleOwnersProvider googleOwnersProvider,
      DeviceOwnersTransformation deviceOwnersTransformation) {
    // Without a transformation, the device owners are passed on unchanged.
    this.deviceOwnersTransformation =
        (deviceOwners) ->
            ImmutableList.copyOf(
                Optional.fromNullable(deviceOwnersTransformation)
                    .or((DeviceOwnersTransformation) list -> list)
                    .transform(deviceOwners));
    // The model is the accounts setter, so the inner updater writes the transformed owners
    // straight into it.
    this.modelUpdater =
        AccountsModelUpdater.builder()
            .setAccountsSetter(model)
            .setDeviceOwnersTransformation(this.deviceOwnersTransformation)
            .setGoogleOwnersProvider(googleOwnersProvider)
            .build();
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Forwards the start first, then refreshes so the model is filled as soon as the owner starts.
   */
  @Override
  public void onStart(LifecycleOwner owner) {
    modelUpdater.onStart(owner);
    updateModel();
  }

  @Override
  public void onStop(LifecycleOwner owner) {
    modelUpdater.onStop(owner);
  }

  /**
   * Public so callers can force a refresh at any time; it delegates to the inner updater.
   */
  public void updateModel() {
    modelUpdater.updateModel();
  }

  /** A builder for {@link GmsheadAccountsModelUpdater}. */
  public static final class Builder {

    private AccountMenuManager accountMenuManager;
    private GoogleOwnersProvider googleOwnersProvider;
    private DeviceOwnersTransformation deviceOwnersTransformation;

    private Builder() {}

    /**
     * accountMenuManager must be set before build, since accountsModel() is called on it here. A
     * null transformation passes owners through unchanged.
     */
    public GmsheadAccountsModelUpdater build() {
      return new GmsheadAccountsModelUpdater(
          accountMenuManager.accountsModel(), googleOwnersProvider, deviceOwnersTransformation);
    }

    public Builder setAccountMenuManager(AccountMenuManager accountMenuManager) {
      this.accountMenuManager = accountMenuManager;
      return this;
    }

    /**
     * Not null-checked here; the value goes as given to the inner updater's builder.
     */
    public Builder setGoogleOwnersProvider(GoogleOwnersProvider googleOwnersProvider) {
      this.googleOwnersProvider = googleOwnersProvider;
      return this;
    }
  }
}
