/*
 * Holds one fixed set of the collaborators an account menu works with, such as the accounts model,
 * loggers, configuration, image loaders and executor, and exposes each through an accessor. Values
 * are collected on the nested builder, whose setters reject null for required properties. Its
 * autoBuild checks that every required property is present and only then calls the private
 * constructor. toString, equals and hashCode all run over all sixteen values, with null-tolerant
 * handling for the three that may be null.
 */
package com.google.android.libraries.onegoogle.accountmenu.accountlayer;

import com.google.android.libraries.logging.ve.primitives.VePrimitives;
import com.google.android.libraries.onegoogle.account.api.AccountConverter;
import com.google.android.libraries.onegoogle.account.disc.AvatarImageLoader;
import com.google.android.libraries.onegoogle.accountmenu.config.Configuration;
import com.google.android.libraries.onegoogle.accountmenu.features.AccountMenuFeatures;
import com.google.android.libraries.onegoogle.imageloader.ImageRetriever;
import com.google.android.libraries.onegoogle.logger.OneGoogleClearcutEventLoggerBase;
import com.google.android.libraries.onegoogle.logger.streamz.OneGoogleStreamz;
import com.google.android.libraries.onegoogle.logger.ve.OneGoogleVisualElements;
import com.google.android.libraries.onegoogle.logger.ve.appidentifier.AppIdentifier;
import com.google.common.base.Optional;

import java.util.concurrent.ExecutorService;

import javax.annotation.Nullable;

/**
 * Instances are created only through the nested builder's autoBuild, so the required fields are
 * never null and the two Optional fields are never null either, holding absent instead.
 */
final class AutoValue_AccountMenuManager extends AccountMenuManager {

  private final AccountsModel accountsModel;

  private final AccountConverter accountConverter;

  private final AccountMenuClickListeners clickListeners;

  private final AccountMenuFeatures features;

  /**
   * Null when the builder's setter was never called or was given null; equals and hashCode handle
   * that case.
   */
  @Nullable
  private final ImageRetriever avatarRetriever;

  private final OneGoogleClearcutEventLoggerBase oneGoogleEventLogger;

  private final Configuration configuration;

  /**
   * Absent rather than null when no incognito model was supplied, because the builder starts this
   * value as absent and converts null with fromNullable.
   */
  private final Optional<IncognitoModel> incognitoModel;

  /**
   * May be null; it is kept apart from avatarImageLoader, which is required.
   */
  @Nullable
  private final AvatarImageLoader customAvatarImageLoader;

  private final AvatarImageLoader avatarImageLoader;

  private final Class accountClass;

  private final ExecutorService backgroundExecutor;

  private final VePrimitives vePrimitives;

  private final OneGoogleVisualElements visualElements;

  /**
   * Can be null even without a Nullable mark, since the builder's setter accepts null and
   * autoBuild does not check it.
   */
  private final OneGoogleStreamz oneGoogleStreamz;

  /**
   * Absent unless setAppIdentifier was called on the builder.
   */
  private final Optional<AppIdentifier> appIdentifier;

  /**
   * Stores every argument as given, with no checks of its own; it relies on autoBuild having
   * rejected missing required values first.
   */
  private AutoValue_AccountMenuManager(
      AccountsModel accountsModel,
      AccountConverter accountConverter,
      AccountMenuClickListeners clickListeners,
      AccountMenuFeatures features,
      @Nullable ImageRetriever avatarRetriever,
      OneGoogleClearcutEventLoggerBase oneGoogleEventLogger,
      Configuration configuration,
      Optional<IncognitoModel> incognitoModel,
      @Nullable AvatarImageLoader customAvatarImageLoader,
      AvatarImageLoader avatarImageLoader,
      Class accountClass,
      ExecutorService backgroundExecutor,
      VePrimitives vePrimitives,
      OneGoogleVisualElements visualElements,
      OneGoogleStreamz oneGoogleStreamz,
      Optional<AppIdentifier> appIdentifier) {
    this.accountsModel = accountsModel;
    this.accountConverter = accountConverter;
    this.clickListeners = clickListeners;
    this.features = features;
    this.avatarRetriever = avatarRetriever;
    this.oneGoogleEventLogger = oneGoogleEventLogger;
    this.configuration = configuration;
    this.incognitoModel = incognitoModel;
    this.customAvatarImageLoader = customAvatarImageLoader;
    this.avatarImageLoader = avatarImageLoader;
    this.accountClass = accountClass;
    this.backgroundExecutor = backgroundExecutor;
    this.vePrimitives = vePrimitives;
    this.visualElements = visualElements;
    this.oneGoogleStreamz = oneGoogleStreamz;
    this.appIdentifier = appIdentifier;
  }

  @Override
  public AccountsModel accountsModel() {
    return accountsModel;
  }

  @Override
  public AccountConverter accountConverter() {
    return accountConverter;
  }

  @Override
  public AccountMenuClickListeners clickListeners() {
    return clickListeners;
  }

  @Override
  public AccountMenuFeatures features() {
    return features;
  }

  /**
   * Returns null when no retriever was set, so callers must check before use.
   */
  @Nullable
  @Override
  public ImageRetriever avatarRetriever() {
    return avatarRetriever;
  }

  @Override
  public OneGoogleClearcutEventLoggerBase oneGoogleEventLogger() {
    return oneGoogleEventLogger;
  }

  @Override
  public Configuration configuration() {
    return configuration;
  }

  @Override
  public Optional<IncognitoModel> incognitoModel() {
    return incognitoModel;
  }

  /**
   * Package-private, and returns null when no custom loader was set.
   */
  @Nullable
  @Override
  AvatarImageLoader customAvatarImageLoader() {
    return customAvatarImageLoader;
  }

  @Override
  public AvatarImageLoader avatarImageLoader() {
    return avatarImageLoader;
  }

  @Override
  public Class accountClass() {
    return accountClass;
  }

  @Override
  public ExecutorService backgroundExecutor() {
    return backgroundExecutor;
  }

  @Override
  public VePrimitives vePrimitives() {
    return vePrimitives;
  }

  @Override
  public OneGoogleVisualElements visualElements() {
    return visualElements;
  }

  /**
   * May return null, because neither the builder setter nor autoBuild requires a value.
   */
  @Override
  public OneGoogleStreamz oneGoogleStreamz() {
    return oneGoogleStreamz;
  }

  @Override
  public Optional<AppIdentifier> appIdentifier() {
    return appIdentifier;
  }

  @Override
  public String toString() {
    // String concatenation prints a null field as "null", so unset optional loaders show up that
    // way.
    return "AccountMenuManager{"
        + "accountsModel=" + accountsModel + ", "
        + "accountConverter=" + accountConverter + ", "
        + "clickListeners=" + clickListeners + ", "
        + "features=" + features + ", "
        + "avatarRetriever=" + avatarRetriever + ", "
        + "oneGoogleEventLogger=" + oneGoogleEventLogger + ", "
        + "configuration=" + configuration + ", "
        + "incognitoModel=" + incognitoModel + ", "
        + "customAvatarImageLoader=" + customAvatarImageLoader + ", "
        + "avatarImageLoader=" + avatarImageLoader + ", "
        + "accountClass=" + accountClass + ", "
        + "backgroundExecutor=" + backgroundExecutor + ", "
        + "vePrimitives=" + vePrimitives + ", "
        + "visualElements=" + visualElements + ", "
        + "oneGoogleStreamz=" + oneGoogleStreamz + ", "
        + "appIdentifier=" + appIdentifier
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any AccountMenuManager, not only this class, and reads the other side through its
    // accessors, so a different implementation holding equal values compares equal.
    if (o instanceof AccountMenuManager) {
      AccountMenuManager that = (AccountMenuManager) o;
      // Required fields are compared directly with equals. The three nullable ones
      // (avatarRetriever, customAvatarImageLoader, oneGoogleStreamz) count as equal when both
      // sides are null. The two Optional fields rely on Optional's own equals, so two absent
      // values are equal.
      return (this.accountsModel.equals(that.accountsModel()))
           && (this.accountConverter.equals(that.accountConverter()))
           && (this.clickListeners.equals(that.clickListeners()))
           && (this.features.equals(that.features()))
           && ((this.avatarRetriever == null) ? (that.avatarRetriever() == null) : this.avatarRetriever.equals(that.avatarRetriever()))
           && (this.oneGoogleEventLogger.equals(that.oneGoogleEventLogger()))
           && (this.configuration.equals(that.configuration()))
           && (this.incognitoModel.equals(that.incognitoModel()))
           && ((this.customAvatarImageLoader == null) ? (that.customAvatarImageLoader() == null) : this.customAvatarImageLoader.equals(that.customAvatarImageLoader()))
           && (this.avatarImageLoader.equals(that.avatarImageLoader()))
           && (this.accountClass.equals(that.accountClass()))
           && (this.backgroundExecutor.equals(that.backgroundExecutor()))
           && (this.vePrimitives.equals(that.vePrimitives()))
           && (this.visualElements.equals(that.visualElements()))
           && ((this.oneGoogleStreamz == null) ? (that.oneGoogleStreamz() == null) : this.oneGoogleStreamz.equals(that.oneGoogleStreamz()))
           && (this.appIdentifier.equals(that.appIdentifier()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field in declaration order, multiplies by 1000003 and then XORs in
    // the field's hash, letting int overflow wrap. For example, if accountsModel hashes to 0, then
    // after the first pair h$ is 1000003. The next multiply already overflows and wraps. Null
    // fields add 0, which keeps the result consistent with equals.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= accountsModel.hashCode();
    h$ *= 1000003;
    h$ ^= accountConverter.hashCode();
    h$ *= 1000003;
    h$ ^= clickListeners.hashCode();
    h$ *= 1000003;
    h$ ^= features.hashCode();
    h$ *= 1000003;
    h$ ^= (avatarRetriever == null) ? 0 : avatarRetriever.hashCode();
    h$ *= 1000003;
    h$ ^= oneGoogleEventLogger.hashCode();
    h$ *= 1000003;
    h$ ^= configuration.hashCode();
    h$ *= 1000003;
    h$ ^= incognitoModel.hashCode();
    h$ *= 1000003;
    h$ ^= (customAvatarImageLoader == null) ? 0 : customAvatarImageLoader.hashCode();
    h$ *= 1000003;
    h$ ^= avatarImageLoader.hashCode();
    h$ *= 1000003;
    h$ ^= accountClass.hashCode();
    h$ *= 1000003;
    h$ ^= backgroundExecutor.hashCode();
    h$ *= 1000003;
    h$ ^= vePrimitives.hashCode();
    h$ *= 1000003;
    h$ ^= visualElements.hashCode();
    h$ *= 1000003;
    h$ ^= (oneGoogleStreamz == null) ? 0 : oneGoogleStreamz.hashCode();
    h$ *= 1000003;
    h$ ^= appIdentifier.hashCode();
    return h$;
  }

  /**
   * Collects values through fluent setters and hands them to the constructor in autoBuild. It may
   * be changed after a build, which does not affect objects already built.
   */
  static final class Builder extends AccountMenuManager.Builder {
    private AccountsModel accountsModel;
    private AccountConverter accountConverter;
    private AccountMenuClickListeners clickListeners;
    private AccountMenuFeatures features;
    private ImageRetriever avatarRetriever;
    private OneGoogleClearcutEventLoggerBase oneGoogleEventLogger;
    private Configuration configuration;
    /**
     * Defaults to absent so a built object never holds a null Optional when setIncognitoModel is
     * never called.
     */
    private Optional<IncognitoModel> incognitoModel = Optional.absent();
    private AvatarImageLoader customAvatarImageLoader;
    private AvatarImageLoader avatarImageLoader;
    private Class accountClass;
    private ExecutorService backgroundExecutor;
    private VePrimitives vePrimitives;
    private OneGoogleVisualElements visualElements;
    private OneGoogleStreamz oneGoogleStreamz;
    /**
     * Same default as incognitoModel: absent until setAppIdentifier is called.
     */
    private Optional<AppIdentifier> appIdentifier = Optional.absent();
    Builder() {
    }
    @Override
    public AccountMenuManager.Builder setAccountsModel(AccountsModel accountsModel) {
      if (accountsModel == null) {
        throw new NullPointerException("Null accountsModel");
      }
      this.accountsModel = accountsModel;
      return this;
    }
    /**
     * Throws IllegalStateException instead of returning null, so reading this value before setting
     * it fails at once.
     */
    @Override
    AccountsModel accountsModel() {
      if (accountsModel == null) {
        throw new IllegalStateException("Property \"accountsModel\" has not been set");
      }
      return accountsModel;
    }
    @Override
    public AccountMenuManager.Builder setAccountConverter(AccountConverter accountConverter) {
      if (accountConverter == null) {
        throw new NullPointerException("Null accountConverter");
      }
      this.accountConverter = accountConverter;
      return this;
    }
    @Override
    AccountConverter accountConverter() {
      if (accountConverter == null) {
        throw new IllegalStateException("Property \"accountConverter\" has not been set");
      }
      return accountConverter;
    }
    @Override
    public AccountMenuManager.Builder setClickListeners(AccountMenuClickListeners clickListeners) {
      if (clickListeners == null) {
        throw new NullPointerException("Null clickListeners");
      }
      this.clickListeners = clickListeners;
      return this;
    }
    /**
     * Reports unset as absent instead of throwing, unlike accountsModel(), even though autoBuild
     * still requires clickListeners.
     */
    @Override
    Optional<AccountMenuClickListeners> clickListeners() {
      if (clickListeners == null) {
        return Optional.absent();
      } else {
        return Optional.of(clickListeners);
      }
    }

    @Override
    public AccountMenuManager.Builder setFeatures(AccountMenuFeatures features) {
      if (features == null) {
        throw new NullPointerException("Null features");
      }
      this.features = features;
      return this;
    }
    @Override
    AccountMenuFeatures features() {
      if (features == null) {
        throw new IllegalStateException("Property \"features\" has not been set");
      }
      return features;
    }
    /**
     * Accepts null, which clears a value set earlier.
     */
    @Override
    public AccountMenuManager.Builder setAvatarRetriever(@Nullable ImageRetriever avatarRetriever) {
      this.avatarRetriever = avatarRetriever;
      return this;
    }
    @Override
    Optional<ImageRetriever> avatarRetriever() {
      if (avatarRetriever == null) {
        return Optional.absent();
      } else {
        return Optional.of(avatarRetriever);
      }
    }

    @Override
    public AccountMenuManager.Builder setOneGoogleEventLogger(OneGoogleClearcutEventLoggerBase oneGoogleEventLogger) {
      if (oneGoogleEventLogger == null) {
        throw new NullPointerException("Null oneGoogleEventLogger");
      }
      this.oneGoogleEventLogger = oneGoogleEventLogger;
      return this;
    }
    @Override
    OneGoogleClearcutEventLoggerBase oneGoogleEventLogger() {
      if (oneGoogleEventLogger == null) {
        throw new IllegalStateException("Property \"oneGoogleEventLogger\" has not been set");
      }
      return oneGoogleEventLogger;
    }
    @Override
    public AccountMenuManager.Builder setConfiguration(Configuration configuration) {
      if (configuration == null) {
        throw new NullPointerException("Null configuration");
      }
      this.configuration = configuration;
      return this;
    }
    @Override
    Configuration configuration() {
      if (configuration == null) {
        throw new IllegalStateException("Property \"configuration\" has not been set");
      }
      return configuration;
    }
    /**
     * fromNullable turns null into absent, so passing null resets this to the default.
     */
    @Override
    AccountMenuManager.Builder setIncognitoModel(@Nullable IncognitoModel incognitoModel) {
      this.incognitoModel = Optional.fromNullable(incognitoModel);
      return this;
    }
    @Override
    Optional<IncognitoModel> incognitoModel() {
      return incognitoModel;
    }
    @Override
    public AccountMenuManager.Builder setCustomAvatarImageLoader(@Nullable AvatarImageLoader customAvatarImageLoader) {
      this.customAvatarImageLoader = customAvatarImageLoader;
      return this;
    }
    /**
     * Returns absent both when never set and when null was set, so the two cases cannot be told
     * apart.
     */
    @Override
    Optional<AvatarImageLoader> customAvatarImageLoader() {
      if (customAvatarImageLoader == null) {
        return Optional.absent();
      } else {
        return Optional.of(customAvatarImageLoader);
      }
    }

    /**
     * Rejects null here, and autoBuild rejects an unset value, so the built object always has a
     * default loader.
     */
    @Override
    AccountMenuManager.Builder setAvatarImageLoader(AvatarImageLoader avatarImageLoader) {
      if (avatarImageLoader == null) {
        throw new NullPointerException("Null avatarImageLoader");
      }
      this.avatarImageLoader = avatarImageLoader;
      return this;
    }
    /**
     * Carries no Override, unlike the other setters. Null is rejected immediately.
     */
    AccountMenuManager.Builder setAccountClass(Class accountClass) {
      if (accountClass == null) {
        throw new NullPointerException("Null accountClass");
      }
      this.accountClass = accountClass;
      return this;
    }
    @Override
    public AccountMenuManager.Builder setBackgroundExecutor(ExecutorService backgroundExecutor) {
      if (backgroundExecutor == null) {
        throw new NullPointerException("Null backgroundExecutor");
      }
      this.backgroundExecutor = backgroundExecutor;
      return this;
    }
    /**
     * Absent until set; autoBuild still requires it.
     */
    @Override
    Optional<ExecutorService> backgroundExecutor() {
      if (backgroundExecutor == null) {
        return Optional.absent();
      } else {
        return Optional.of(backgroundExecutor);
      }
    }

    @Override
    public AccountMenuManager.Builder setVePrimitives(VePrimitives vePrimitives) {
      if (vePrimitives == null) {
        throw new NullPointerException("Null vePrimitives");
      }
      this.vePrimitives = vePrimitives;
      return this;
    }
    @Override
    VePrimitives vePrimitives() {
      if (vePrimitives == null) {
        throw new IllegalStateException("Property \"vePrimitives\" has not been set");
      }
      return vePrimitives;
    }
    @Override
    AccountMenuManager.Builder setVisualElements(OneGoogleVisualElements visualElements) {
      if (visualElements == null) {
        throw new NullPointerException("Null visualElements");
      }
      this.visualElements = visualElements;
      return this;
    }
    /**
     * Accepts null, and autoBuild does not require this value, so the built object may hold null.
     */
    @Override
    public AccountMenuManager.Builder setOneGoogleStreamz(@Nullable OneGoogleStreamz oneGoogleStreamz) {
      this.oneGoogleStreamz = oneGoogleStreamz;
      return this;
    }
    /**
     * Returns the raw field, which is null when unset, rather than an Optional.
     */
    @Override
    OneGoogleStreamz oneGoogleStreamz() {
      return oneGoogleStreamz;
    }
    /**
     * Guava's Optional.of throws NullPointerException for null, so once set this value cannot be
     * cleared back to absent through this setter.
     */
    @Override
    public AccountMenuManager.Builder setAppIdentifier(AppIdentifier appIdentifier) {
      this.appIdentifier = Optional.of(appIdentifier);
      return this;
    }
    @Override
    Optional<AppIdentifier> appIdentifier() {
      return appIdentifier;
    }
    @Override
    AccountMenuManager autoBuild() {
      // Tests exactly the eleven required properties. avatarRetriever, customAvatarImageLoader and
      // oneGoogleStreamz may be null, and the two Optional fields already have defaults.
      if (accountsModel == null
          || accountConverter == null
          || clickListeners == null
          || features == null
          || oneGoogleEventLogger == null
          || configuration == null
          || avatarImageLoader == null
          || accountClass == null
          || backgroundExecutor == null
          || vePrimitives == null
          || visualElements == null) {
        // Gathers every missing name before throwing, so one failure reports all gaps instead of
        // only the first.
        StringBuilder missing = new StringBuilder();
        if (accountsModel == null) {
          missing.append(" accountsModel");
        }
        if (accountConverter == null) {
          missing.append(" accountConverter");
        }
        if (clickListeners == null) {
          missing.append(" clickListeners");
        }
        if (features == null) {
          missing.append(" features");
        }
        if (oneGoogleEventLogger == null) {
          missing.append(" oneGoogleEventLogger");
        }
        if (configuration == null) {
          missing.append(" configuration");
        }
        if (avatarImageLoader == null) {
          missing.append(" avatarImageLoader");
        }
        if (accountClass == null) {
          missing.append(" accountClass");
        }
        if (backgroundExecutor == null) {
          missing.append(" backgroundExecutor");
        }
        if (vePrimitives == null) {
          missing.append(" vePrimitives");
        }
        if (visualElements == null) {
          missing.append(" visualElements");
        }
        // For example, with features and configuration unset the message reads "Missing required
        // properties: features configuration", since each name is appended with a leading space.
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Arguments must follow the constructor's parameter order. customAvatarImageLoader and
      // avatarImageLoader have the same type, so swapping them would still compile but mix up the
      // custom and default loaders.
      return new AutoValue_AccountMenuManager(
          this.accountsModel,
          this.accountConverter,
          this.clickListeners,
          this.features,
          this.avatarRetriever,
          this.oneGoogleEventLogger,
          this.configuration,
          this.incognitoModel,
          this.customAvatarImageLoader,
          this.avatarImageLoader,
          this.accountClass,
          this.backgroundExecutor,
          this.vePrimitives,
          this.visualElements,
          this.oneGoogleStreamz,
          this.appIdentifier);
    }
  }

}
