// Stand-in for the AutoValue implementation of ExpressSignInManager (generated code, not in the
// tree).
package com.google.android.libraries.onegoogle.expresssignin;

import com.google.android.libraries.logging.ve.primitives.VePrimitives;
import com.google.android.libraries.onegoogle.account.disc.AvatarImageLoader;
import com.google.android.libraries.onegoogle.accountmanagement.AvailableAccountsModel;
import com.google.android.libraries.onegoogle.logger.OneGoogleClearcutEventLoggerBase;
import com.google.android.libraries.onegoogle.logger.ve.OneGoogleVisualElements;
import com.google.android.libraries.onegoogle.logger.ve.appidentifier.AppIdentifier;
import com.google.common.base.Optional;
import java.util.concurrent.ExecutorService;

final class AutoValue_ExpressSignInManager<AccountT> extends ExpressSignInManager<AccountT> {
  private final Class<?> accountClass;
  private final AccountLayer accountLayer;
  private final AvatarImageLoader avatarImageLoader;
  private final AvailableAccountsModel internalAccountsModel;
  private final LimitedAvailableAccountsModel limitedAvailableAccountsModel;
  private final OneGoogleClearcutEventLoggerBase oneGoogleEventLogger;
  private final Optional<AppIdentifier> appIdentifier;
  private final OneGoogleVisualElements visualElements;
  private final VePrimitives vePrimitives;
  private final ExecutorService backgroundExecutor;

  private AutoValue_ExpressSignInManager(Builder b) {
    accountClass = b.accountClass;
    accountLayer = b.accountLayer;
    avatarImageLoader = b.avatarImageLoader;
    internalAccountsModel = b.internalAccountsModel;
    limitedAvailableAccountsModel = b.limitedAvailableAccountsModel;
    oneGoogleEventLogger = b.oneGoogleEventLogger;
    appIdentifier = b.appIdentifier;
    visualElements = b.visualElements;
    vePrimitives = b.vePrimitives;
    backgroundExecutor = b.backgroundExecutor;
  }

  @Override
  Class<?> accountClass() {
    return accountClass;
  }

  @Override
  AccountLayer accountLayer() {
    return accountLayer;
  }

  @Override
  AvatarImageLoader avatarImageLoader() {
    return avatarImageLoader;
  }

  @Override
  AvailableAccountsModel internalAccountsModel() {
    return internalAccountsModel;
  }

  @Override
  public LimitedAvailableAccountsModel limitedAvailableAccountsModel() {
    return limitedAvailableAccountsModel;
  }

  @Override
  OneGoogleClearcutEventLoggerBase oneGoogleEventLogger() {
    return oneGoogleEventLogger;
  }

  @Override
  Optional<AppIdentifier> appIdentifier() {
    return appIdentifier;
  }

  @Override
  public OneGoogleVisualElements visualElements() {
    return visualElements;
  }

  @Override
  VePrimitives vePrimitives() {
    return vePrimitives;
  }

  @Override
  ExecutorService backgroundExecutor() {
    return backgroundExecutor;
  }

  static final class Builder extends ExpressSignInManager.Builder {
    private Class<?> accountClass;
    private AccountLayer accountLayer;
    private AvatarImageLoader avatarImageLoader;
    private AvailableAccountsModel internalAccountsModel;
    private LimitedAvailableAccountsModel limitedAvailableAccountsModel;
    private OneGoogleClearcutEventLoggerBase oneGoogleEventLogger;
    private Optional<AppIdentifier> appIdentifier = Optional.absent();
    private OneGoogleVisualElements visualElements;
    private VePrimitives vePrimitives;
    private ExecutorService backgroundExecutor;

    Builder() {}

    ExpressSignInManager.Builder setAccountClass(Class<?> accountClass) {
      this.accountClass = checkSet(accountClass, "accountClass");
      return this;
    }

    @Override
    public ExpressSignInManager.Builder setBackgroundExecutor(ExecutorService backgroundExecutor) {
      this.backgroundExecutor = checkSet(backgroundExecutor, "backgroundExecutor");
      return this;
    }

    @Override
    Optional<ExecutorService> backgroundExecutor() {
      return Optional.fromNullable(backgroundExecutor);
    }

    @Override
    public ExpressSignInManager.Builder setAccountLayer(AccountLayer accountLayer) {
      this.accountLayer = checkSet(accountLayer, "accountLayer");
      return this;
    }

    @Override
    AccountLayer accountLayer() {
      if (accountLayer == null) {
        throw new IllegalStateException("Property \"accountLayer\" has not been set");
      }
      return accountLayer;
    }

    @Override
    ExpressSignInManager.Builder setInternalAccountsModel(AvailableAccountsModel model) {
      this.internalAccountsModel = checkSet(model, "internalAccountsModel");
      return this;
    }

    @Override
    ExpressSignInManager.Builder setLimitedAvailableAccountsModel(
        LimitedAvailableAccountsModel model) {
      this.limitedAvailableAccountsModel = checkSet(model, "limitedAvailableAccountsModel");
      return this;
    }

    @Override
    ExpressSignInManager.Builder setAvatarImageLoader(AvatarImageLoader avatarImageLoader) {
      this.avatarImageLoader = checkSet(avatarImageLoader, "avatarImageLoader");
      return this;
    }

    @Override
    public ExpressSignInManager.Builder setOneGoogleEventLogger(
        OneGoogleClearcutEventLoggerBase oneGoogleEventLogger) {
      this.oneGoogleEventLogger = checkSet(oneGoogleEventLogger, "oneGoogleEventLogger");
      return this;
    }

    @Override
    Optional<OneGoogleClearcutEventLoggerBase> oneGoogleEventLogger() {
      return Optional.fromNullable(oneGoogleEventLogger);
    }

    @Override
    public ExpressSignInManager.Builder setVePrimitives(VePrimitives vePrimitives) {
      this.vePrimitives = checkSet(vePrimitives, "vePrimitives");
      return this;
    }

    @Override
    VePrimitives vePrimitives() {
      // AutoValue's generated builder throws IllegalStateException when a getter returning the
      // property's own type is read before that property is set, as accountLayer() does above;
      // this stub returns null instead.
      return vePrimitives;
    }

    @Override
    ExpressSignInManager.Builder setVisualElements(OneGoogleVisualElements visualElements) {
      this.visualElements = checkSet(visualElements, "visualElements");
      return this;
    }

    @Override
    Optional<AppIdentifier> appIdentifier() {
      return appIdentifier;
    }

    @Override
    ExpressSignInManager autoBuild() {
      if (accountClass == null || accountLayer == null || avatarImageLoader == null
          || internalAccountsModel == null || limitedAvailableAccountsModel == null
          || oneGoogleEventLogger == null || visualElements == null || vePrimitives == null
          || backgroundExecutor == null) {
        // AutoValue names each missing property in this message, but the stub gives one fixed
        // message whichever properties are null.
        throw new IllegalStateException("Missing required properties of ExpressSignInManager");
      }
      return new AutoValue_ExpressSignInManager<>(this);
    }

    private static <V> V checkSet(V value, String name) {
      if (value == null) {
        throw new NullPointerException("Null " + name);
      }
      return value;
    }
  }
}
