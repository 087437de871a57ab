/*
 * Assembles an AccountMenuManager for DeviceOwner accounts from values collected through chained
 * setters. build() creates one DeviceOwnerConverter and shares it among the AccountsModel, the
 * clearcut event logger and the manager's account converter. It then picks a background executor,
 * forwards only the optional values that were set, and chooses the avatar source. Setters can be
 * called in any order, and build reads context when it creates the manager, the logger and the
 * avatar retriever.
 */
package com.google.android.libraries.onegoogle.accountmenu.gmshead;

import android.content.Context;

import com.google.android.libraries.logging.ve.primitives.VePrimitives;
import com.google.android.libraries.onegoogle.account.disc.AvatarImageLoader;
import com.google.android.libraries.onegoogle.accountmenu.accountlayer.AccountMenuClickListeners;
import com.google.android.libraries.onegoogle.accountmenu.accountlayer.AccountMenuManager;
import com.google.android.libraries.onegoogle.accountmenu.accountlayer.AccountsModel;
import com.google.android.libraries.onegoogle.accountmenu.config.Configuration;
import com.google.android.libraries.onegoogle.accountmenu.features.AccountMenuFeatures;
import com.google.android.libraries.onegoogle.accountmenu.gmscommon.DeviceOwner;
import com.google.android.libraries.onegoogle.accountmenu.gmscommon.DeviceOwnerConverter;
import com.google.android.libraries.onegoogle.common.NamedThreadFactoryHelper;
import com.google.android.libraries.onegoogle.logger.GmsheadOneGoogleClearcutEventLogger;
import com.google.android.libraries.onegoogle.logger.ve.appidentifier.AppIdentifier;
import com.google.android.libraries.onegoogle.owners.GoogleOwnersProvider;
import com.google.common.base.Preconditions;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Builder for AccountMenuManager in a GMS head environment. */
@Deprecated
public final class GmsheadAccountMenuManagerBuilder {

  /**
   * Given to the manager builder, the event logger and, when the provider path is taken, the
   * avatar retriever.
   */
  private Context context;

  private Configuration accountMenuConfiguration;
  private AccountMenuClickListeners accountMenuClickListeners;
  /**
   * Must be non-null in exactly one of this field and googleOwnersProvider, or build throws.
   */
  private AvatarImageLoader avatarImageLoader;

  private GoogleOwnersProvider googleOwnersProvider;
  private AccountMenuFeatures features;

  /**
   * When null, build creates a new cached thread pool on each call instead.
   */
  private ExecutorService backgroundExecutor;

  private AppIdentifier appIdentifier;
  private VePrimitives vePrimitives;

  public GmsheadAccountMenuManagerBuilder() {}

  /**
   * Sets the Configuration.
   *
   * @return this Builder
   */
  public GmsheadAccountMenuManagerBuilder setAccountMenuConfiguration(
      Configuration accountMenuConfiguration) {
    this.accountMenuConfiguration = accountMenuConfiguration;
    return this;
  }

  /**
   * Sets the Context.
   *
   * @return this Builder
   */
  public GmsheadAccountMenuManagerBuilder setContext(Context context) {
    this.context = context;
    return this;
  }

  /**
   * Sets the GoogleOwnersProvider, i.e. the resolver for device-specific data about individual
   * accounts, used to load avatars from its cache.
   *
   * @return this Builder
   */
  public GmsheadAccountMenuManagerBuilder setGoogleOwnersProvider(
      GoogleOwnersProvider googleOwnersProvider) {
    // Rejects null at once with a NullPointerException, so this setter can never clear the
    // provider.
    this.googleOwnersProvider = Preconditions.checkNotNull(googleOwnersProvider);
    return this;
  }

  /** Sets the optional primitives for visual element logging. */
  public GmsheadAccountMenuManagerBuilder setVePrimitives(VePrimitives vePrimitives) {
    // May stay null; build passes it to the manager builder without a check.
    this.vePrimitives = vePrimitives;
    return this;
  }

  /**
   * Builds the AccountMenuManager.
   *
   * @throws IllegalArgumentException if not exactly one of an avatar image loader and a
   *     GoogleOwnersProvider has been set.
   * @return a new AccountMenuManager
   */
  public AccountMenuManager build() {
    // One converter instance is shared so the model, the logger and the manager all read
    // DeviceOwner objects the same way.
    DeviceOwnerConverter deviceOwnerConverter = new DeviceOwnerConverter();
    AccountsModel accountsModel = new AccountsModel(deviceOwnerConverter);
    // A cached pool creates threads as work arrives, using the named thread factory, and is owned
    // by the manager built here.
    ExecutorService executor =
        backgroundExecutor != null
            ? backgroundExecutor
            : Executors.newCachedThreadPool(NamedThreadFactoryHelper.newThreadFactory());

    AccountMenuManager.Builder accountMenuManagerBuilder =
        AccountMenuManager.<DeviceOwner>newBuilder(context, DeviceOwner.class)
            .setAccountConverter(deviceOwnerConverter)
            .setAccountsModel(accountsModel)
            .setOneGoogleEventLogger(
                new GmsheadOneGoogleClearcutEventLogger(deviceOwnerConverter, context))
            .setBackgroundExecutor(executor)
            .setVePrimitives(vePrimitives);
    // Optional values are forwarded only when set, so the manager builder keeps its own defaults
    // otherwise.
    if (accountMenuConfiguration != null) {
      accountMenuManagerBuilder.setConfiguration(accountMenuConfiguration);
    }
    if (accountMenuClickListeners != null) {
      accountMenuManagerBuilder.setClickListeners(accountMenuClickListeners);
    }
    if (features != null) {
      accountMenuManagerBuilder.setFeatures(features);
    }
    // Worked cases: provider set and loader null gives a cache-only retriever; loader set and
    // provider null gives the custom loader; both null or both set throw IllegalArgumentException.
    if (avatarImageLoader == null && googleOwnersProvider != null) {
      // The cache-only retriever calls loadCachedOwnerAvatar rather than loadOwnerAvatar for every
      // avatar.
      accountMenuManagerBuilder.setAvatarRetriever(
          GoogleOwnersProviderAvatarRetriever.createWithLoadFromCacheOnly(
              context, googleOwnersProvider));
    } else if (avatarImageLoader != null && googleOwnersProvider == null) {
      accountMenuManagerBuilder.setCustomAvatarImageLoader(avatarImageLoader);
    } else {
      throw new IllegalArgumentException(
          "Exactly one of setAvatarImageLoader and setGoogleOwnersProvider have to be called.");
    }
    if (appIdentifier != null) {
      accountMenuManagerBuilder.setAppIdentifier(appIdentifier);
    }
    return accountMenuManagerBuilder.build();
  }
}
