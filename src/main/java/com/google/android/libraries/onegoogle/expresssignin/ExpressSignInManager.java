/*
 * Bundles the dependencies that Express Sign In components share into one AutoValue object.
 * newBuilder() records the account class, an anonymous OneGoogleVisualElements that overrides
 * nothing, and the application context. The caller must then set an AccountLayer and VePrimitives,
 * and may also set an executor or an event logger. build() fills in whatever is missing: a cached
 * thread pool, an AvailableAccountsModel with a LimitedAvailableAccountsModel wrapped around it,
 * an avatar loader, a Clearcut event logger and, unless the VePrimitives are the no-op kind, real
 * visual elements. Every derived default is built with the AccountLayer's account converter.
 */
package com.google.android.libraries.onegoogle.expresssignin;

import android.content.Context;

import com.google.android.libraries.logging.ve.primitives.NoopVePrimitives;
import com.google.android.libraries.logging.ve.primitives.VePrimitives;
import com.google.android.libraries.onegoogle.account.disc.AvatarImageLoader;
import com.google.android.libraries.onegoogle.account.disc.AvatarImageLoaderLite;
import com.google.android.libraries.onegoogle.accountmanagement.AvailableAccountsModel;
import com.google.android.libraries.onegoogle.common.NamedThreadFactoryHelper;
import com.google.android.libraries.onegoogle.logger.GmsheadOneGoogleClearcutEventLogger;
import com.google.android.libraries.onegoogle.logger.OneGoogleClearcutEventLoggerBase;
import com.google.android.libraries.onegoogle.logger.ve.OneGoogleVisualElements;
import com.google.android.libraries.onegoogle.logger.ve.OneGoogleVisualElementsImpl;
import com.google.android.libraries.onegoogle.logger.ve.appidentifier.AppIdentifier;
import com.google.auto.value.AutoValue;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Holds instances of the classes that should be shared by the components. */
@AutoValue
public abstract class ExpressSignInManager<AccountT> {
  /** Returns a builder for {@link ExpressSignInManager}. */
  public static <T> Builder newBuilder(Context context, Class<T> accountClass) {
    Builder builder =
        new AutoValue_ExpressSignInManager.Builder()
            .setAccountClass(accountClass)
            .setVisualElements(new OneGoogleVisualElements() {});
    // Stored on a plain builder field rather than an AutoValue property. Only build() reads it, to
    // construct the default avatar loader and event logger.
    builder.applicationContext = context.getApplicationContext();
    return builder;
  }

  /**
   * Returns the account class used by the components that take {@link ExpressSignInManager} as a
   * param.
   */
  abstract Class<?> accountClass();

  abstract AccountLayer accountLayer();

  abstract AvatarImageLoader avatarImageLoader();

  /** Returns the model of all accounts available on this device. */
  abstract AvailableAccountsModel internalAccountsModel();

  /**
   * Returns a limited version of {internalAccountsModel} of accounts available on this device,
   * which wraps the {internalAccountsModel} and keeps an account selected.
   */
  public abstract LimitedAvailableAccountsModel limitedAvailableAccountsModel();

  abstract OneGoogleClearcutEventLoggerBase oneGoogleEventLogger();

  abstract Optional<AppIdentifier> appIdentifier();

  public abstract OneGoogleVisualElements visualElements();

  abstract VePrimitives vePrimitives();

  /**
   * Never absent after build(), which creates a cached thread pool with named threads when no
   * executor was set.
   */
  abstract ExecutorService backgroundExecutor();

  /** Builder for {@link ExpressSignInManager} */
  @AutoValue.Builder
  public abstract static class Builder {

    Builder() {}

    /** Sets the background executor. */
    @CanIgnoreReturnValue
    public abstract Builder setBackgroundExecutor(ExecutorService backgroundExecutor);

    /** Sets the {@link AccountLayer}. */
    @CanIgnoreReturnValue
    public abstract Builder setAccountLayer(AccountLayer accountLayer);

    @CanIgnoreReturnValue
    abstract Builder setInternalAccountsModel( AvailableAccountsModel availableAccountsModel);

    @CanIgnoreReturnValue
    abstract Builder setLimitedAvailableAccountsModel(
        LimitedAvailableAccountsModel limitedAvailableAccountsModel);

    @CanIgnoreReturnValue
    abstract Builder setAvatarImageLoader(AvatarImageLoader avatarImageLoader);

    /** Sets the {@link OneGoogleClearcutEventLoggerBase}. */
    @CanIgnoreReturnValue
    public abstract Builder setOneGoogleEventLogger(
        OneGoogleClearcutEventLoggerBase oneGoogleEventLogger);

    /** Sets the {@link VePrimitives}. */
    @CanIgnoreReturnValue
    public abstract Builder setVePrimitives(VePrimitives vePrimitives);

    /** Sets the {@link OneGoogleVisualElements}. */
    @CanIgnoreReturnValue
    abstract Builder setVisualElements(OneGoogleVisualElements visualElements);

    public ExpressSignInManager build() {
      // A caller-supplied executor is used as is. The default is created here so that
      // AvatarImageLoaderLite below always receives one.
      if (!backgroundExecutor().isPresent()) {
        setBackgroundExecutor(Executors.newCachedThreadPool(NamedThreadFactoryHelper.newThreadFactory()));
      }

      ExecutorService backgroundExecutor = backgroundExecutor().get();

      // Both accounts models are created anew on each build(). The limited model wraps this same
      // instance, so accounts pushed through limitedAvailableAccountsModel() reach
      // internalAccountsModel() and the visual elements created below.
      AvailableAccountsModel internalAccountsModel = new AvailableAccountsModel(accountLayer().accountConverter());
      setInternalAccountsModel(internalAccountsModel);
      setLimitedAvailableAccountsModel(new LimitedAvailableAccountsModel(internalAccountsModel, accountLayer().accountConverter()));

      AvatarImageLoader inputLoader = accountLayer().avatarImageLoader();

      // An AccountLayer without its own avatar loader must carry an avatar retriever; otherwise
      // checkNotNull throws NullPointerException here.
      if (inputLoader == null) {
        Preconditions.checkNotNull(accountLayer().avatarRetriever());
        setAvatarImageLoader(
                new AvatarImageLoaderLite(
                        applicationContext,
                        backgroundExecutor,
                        accountLayer().accountConverter(),
                        accountLayer().avatarRetriever()));
      } else {
        setAvatarImageLoader(inputLoader);
      }

      // Only supplies the default; a logger set by the caller is kept.
      if (!oneGoogleEventLogger().isPresent()) {
        setOneGoogleEventLogger(
                new GmsheadOneGoogleClearcutEventLogger(
                        accountLayer().accountConverter(), applicationContext));
      }

      // VePrimitives has no default, so build() fails if it was never set. A NoopVePrimitives
      // instance keeps the anonymous visual elements from newBuilder().
      VePrimitives vePrimitives = Preconditions.checkNotNull(vePrimitives());
      if (!(vePrimitives instanceof NoopVePrimitives)) {
        setVisualElements(
                new OneGoogleVisualElementsImpl(
                        accountLayer().accountConverter(), internalAccountsModel, null, vePrimitives, appIdentifier()));
      }

      return autoBuild();
    }

    abstract Optional<AppIdentifier> appIdentifier();

    abstract ExpressSignInManager autoBuild();

    // Application context used to create the default dependencies.
    private Context applicationContext;

    /**
     * Builder-side getters that build() uses to read what the caller set. The Optional ones report
     * absent instead of failing when no value was set.
     */
    abstract Optional<ExecutorService> backgroundExecutor();
    abstract AccountLayer accountLayer();
    abstract VePrimitives vePrimitives();
    abstract Optional<OneGoogleClearcutEventLoggerBase> oneGoogleEventLogger();
  }
}
