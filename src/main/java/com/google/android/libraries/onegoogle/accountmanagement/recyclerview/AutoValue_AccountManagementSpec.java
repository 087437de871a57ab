/*
 * Immutable value carrying the settings for an accounts list, plus a nested Builder that fills it.
 * Builder setters reject null for every object property. allowRings is tracked by a bit in setBits
 * because a boolean has no null to test. build() returns a spec only when every required property
 * is present, and otherwise throws IllegalStateException naming each missing one.
 * deactivatedAccountsFeature starts as Optional.absent(), so it is the only property that may be
 * left unset. equals and hashCode both cover all seven properties.
 */
package com.google.android.libraries.onegoogle.accountmanagement.recyclerview;

import com.google.android.libraries.onegoogle.account.api.AccountConverter;
import com.google.android.libraries.onegoogle.account.disc.AvatarImageLoader;
import com.google.android.libraries.onegoogle.accountmanagement.AccountsModelInterface;
import com.google.android.libraries.onegoogle.accountmanagement.DeactivatedAccountsFeature;
import com.google.android.libraries.onegoogle.logger.OneGoogleClearcutEventLoggerBase;
import com.google.common.base.Optional;

final class AutoValue_AccountManagementSpec extends AccountManagementSpec {

  private final AvatarImageLoader avatarImageLoader;

  private final AccountConverter<?> accountConverter;

  private final AccountsModelInterface<?> accountsModel;

  private final Class<?> accountClass;

  private final boolean allowRings;

  private final OneGoogleClearcutEventLoggerBase oneGoogleEventLogger;

  private final Optional<DeactivatedAccountsFeature> deactivatedAccountsFeature;

  /**
   * Only the Builder calls this, after build() has confirmed every object property is non-null, so
   * the accessors and equals can dereference fields without checks.
   */
  private AutoValue_AccountManagementSpec(
      AvatarImageLoader avatarImageLoader,
      AccountConverter<?> accountConverter,
      AccountsModelInterface<?> accountsModel,
      Class<?> accountClass,
      boolean allowRings,
      OneGoogleClearcutEventLoggerBase oneGoogleEventLogger,
      Optional<DeactivatedAccountsFeature> deactivatedAccountsFeature) {
    this.avatarImageLoader = avatarImageLoader;
    this.accountConverter = accountConverter;
    this.accountsModel = accountsModel;
    this.accountClass = accountClass;
    this.allowRings = allowRings;
    this.oneGoogleEventLogger = oneGoogleEventLogger;
    this.deactivatedAccountsFeature = deactivatedAccountsFeature;
  }

  @Override
  Class<?> accountClass() {
    return accountClass;
  }

  @Override
  AccountConverter<?> accountConverter() {
    return accountConverter;
  }

  @Override
  AccountsModelInterface<?> accountsModel() {
    return accountsModel;
  }

  @Override
  boolean allowRings() {
    return allowRings;
  }

  @Override
  AvatarImageLoader avatarImageLoader() {
    return avatarImageLoader;
  }

  @Override
  Optional<DeactivatedAccountsFeature> deactivatedAccountsFeature() {
    return deactivatedAccountsFeature;
  }

  @Override
  public String toString() {
    return "AccountManagementSpec{"
        + "avatarImageLoader=" + avatarImageLoader + ", "
        + "accountConverter=" + accountConverter + ", "
        + "accountsModel=" + accountsModel + ", "
        + "accountClass=" + accountClass + ", "
        + "allowRings=" + allowRings + ", "
        + "oneGoogleEventLogger=" + oneGoogleEventLogger + ", "
        + "deactivatedAccountsFeature=" + deactivatedAccountsFeature
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Checks against the abstract type and reads the other side through its accessors, so any
    // AccountManagementSpec with equal values compares equal.
    if (o instanceof AccountManagementSpec) {
      AccountManagementSpec that = (AccountManagementSpec) o;
      return (this.avatarImageLoader.equals(that.avatarImageLoader()))
           && (this.accountConverter.equals(that.accountConverter()))
           && (this.accountsModel.equals(that.accountsModel()))
           && (this.accountClass.equals(that.accountClass()))
           && (this.allowRings == that.allowRings())
           && (this.oneGoogleEventLogger.equals(that.oneGoogleEventLogger()))
           && (this.deactivatedAccountsFeature.equals(that.deactivatedAccountsFeature()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step computes h = (h * 1000003) ^ fieldHash in the same order as equals, so equal specs
    // get equal hashes; int overflow simply wraps.
    int h = 1;
    h *= 1000003;
    h ^= avatarImageLoader.hashCode();
    h *= 1000003;
    h ^= accountConverter.hashCode();
    h *= 1000003;
    h ^= accountsModel.hashCode();
    h *= 1000003;
    h ^= accountClass.hashCode();
    h *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
    h ^= allowRings ? 1231 : 1237;
    h *= 1000003;
    h ^= oneGoogleEventLogger.hashCode();
    h *= 1000003;
    h ^= deactivatedAccountsFeature.hashCode();
    return h;
  }

  @Override
  OneGoogleClearcutEventLoggerBase oneGoogleEventLogger() {
    return oneGoogleEventLogger;
  }

  static final class Builder extends AccountManagementSpec.Builder {
    private AvatarImageLoader avatarImageLoader;
    private AccountConverter<?> accountConverter;
    private AccountsModelInterface<?> accountsModel;
    private Class<?> accountClass;
    private boolean allowRings;
    private OneGoogleClearcutEventLoggerBase oneGoogleEventLogger;
    /**
     * Defaults to absent, which is why build() does not require this setter to be called.
     */
    private Optional<DeactivatedAccountsFeature> deactivatedAccountsFeature = Optional.absent();
    /**
     * Bit 0x1 records that setAllowRings was called, even when it was called with false.
     */
    private byte setBits;
    Builder() {
    }
    @Override
    public AccountManagementSpec.Builder setAvatarImageLoader(AvatarImageLoader avatarImageLoader) {
      if (avatarImageLoader == null) {
        throw new NullPointerException("Null avatarImageLoader");
      }
      this.avatarImageLoader = avatarImageLoader;
      return this;
    }
    @Override
    public AccountManagementSpec.Builder setAccountConverter(AccountConverter<?> accountConverter) {
      if (accountConverter == null) {
        throw new NullPointerException("Null accountConverter");
      }
      this.accountConverter = accountConverter;
      return this;
    }
    @Override
    public AccountManagementSpec.Builder setAccountsModel(AccountsModelInterface<?> accountsModel) {
      if (accountsModel == null) {
        throw new NullPointerException("Null accountsModel");
      }
      this.accountsModel = accountsModel;
      return this;
    }
    @Override
    public AccountManagementSpec.Builder setAccountClass(Class<?> accountClass) {
      if (accountClass == null) {
        throw new NullPointerException("Null accountClass");
      }
      this.accountClass = accountClass;
      return this;
    }
    @Override
    public AccountManagementSpec.Builder setAllowRings(boolean allowRings) {
      this.allowRings = allowRings;
      setBits |= (byte) 0x1;
      return this;
    }
    @Override
    public AccountManagementSpec.Builder setOneGoogleEventLogger(
        OneGoogleClearcutEventLoggerBase oneGoogleEventLogger) {
      if (oneGoogleEventLogger == null) {
        throw new NullPointerException("Null oneGoogleEventLogger");
      }
      this.oneGoogleEventLogger = oneGoogleEventLogger;
      return this;
    }
    @Override
    public AccountManagementSpec.Builder setDeactivatedAccountsFeature(
        Optional<DeactivatedAccountsFeature> deactivatedAccountsFeature) {
      if (deactivatedAccountsFeature == null) {
        throw new NullPointerException("Null deactivatedAccountsFeature");
      }
      this.deactivatedAccountsFeature = deactivatedAccountsFeature;
      return this;
    }
    @Override
    public AccountManagementSpec build() {
      // setBits must equal exactly 0x1, which is the only bit this builder sets.
      if (setBits == 0x1
          && avatarImageLoader != null
          && accountConverter != null
          && accountsModel != null
          && accountClass != null
          && oneGoogleEventLogger != null) {
        return new AutoValue_AccountManagementSpec(
            this.avatarImageLoader,
            this.accountConverter,
            this.accountsModel,
            this.accountClass,
            this.allowRings,
            this.oneGoogleEventLogger,
            this.deactivatedAccountsFeature);
      }
      // Lists each missing property with a leading space; for example, if only the loader and
      // allowRings were skipped, the message is "Missing required properties: avatarImageLoader
      // allowRings".
      StringBuilder missing = new StringBuilder();
      if (avatarImageLoader == null) {
        missing.append(" avatarImageLoader");
      }
      if (accountConverter == null) {
        missing.append(" accountConverter");
      }
      if (accountsModel == null) {
        missing.append(" accountsModel");
      }
      if (accountClass == null) {
        missing.append(" accountClass");
      }
      if ((setBits & 0x1) == 0) {
        missing.append(" allowRings");
      }
      if (oneGoogleEventLogger == null) {
        missing.append(" oneGoogleEventLogger");
      }
      throw new IllegalStateException("Missing required properties:" + missing);
    }
  }

}
