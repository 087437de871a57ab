package com.google.android.libraries.onegoogle.accountmanagement.recyclerview;

import com.google.android.libraries.onegoogle.account.api.AccountConverter;
import com.google.android.libraries.onegoogle.account.disc.AvatarImageLoader;
import com.google.android.libraries.onegoogle.accountmanagement.AccountsModelInterface;
import com.google.android.libraries.onegoogle.accountmanagement.DeactivatedAccountsFeature;
import com.google.android.libraries.onegoogle.logger.OneGoogleClearcutEventLoggerBase;
import com.google.auto.value.AutoValue;
import com.google.common.base.Optional;

/**
 * AccountManagementSpec provides the required account information needed by Account Management to
 * build the Account List.
 */
@AutoValue
public abstract class AccountManagementSpec {

  /**
   * The generated builder's build() throws if any required property, including the primitive
   * allowRings, was never set. deactivatedAccountsFeature defaults to absent.
   */
  public static AccountManagementSpec.Builder newBuilder() {
    return new AutoValue_AccountManagementSpec.Builder();
  }

  /** The class used to represent the user's accounts. */
  abstract Class accountClass();

  /** The converter for the account type. */
  abstract AccountConverter accountConverter();

  /** The model that stores information about the selectable accounts. */
  abstract AccountsModelInterface accountsModel();

  /** Whether to allow rings to be drawn in account particles/discs */
  abstract boolean allowRings();

  /** Image loader for loading avatars. */
  abstract AvatarImageLoader avatarImageLoader();

  /**
   * If present, enables handling for deactivated accounts.
   */
  abstract Optional deactivatedAccountsFeature();

  /**
   * Required like the others; no default is given.
   */
  abstract OneGoogleClearcutEventLoggerBase oneGoogleEventLogger();

  @AutoValue.Builder
  public abstract static class Builder {

    public abstract Builder setOneGoogleEventLogger(
        OneGoogleClearcutEventLoggerBase oneGoogleEventLogger);

    public abstract Builder setAccountsModel(AccountsModelInterface<?> accountsModel);

    public abstract Builder setAccountConverter(AccountConverter<?> accountConverter);

    public abstract Builder setAccountClass(Class<?> accountClass);

    public abstract Builder setAllowRings(boolean allowRings);

    public abstract Builder setAvatarImageLoader(AvatarImageLoader avatarImageLoader);

    public abstract Builder setDeactivatedAccountsFeature(
        Optional<DeactivatedAccountsFeature> deactivatedAccountsFeature);

    public abstract AccountManagementSpec build();
  }

  /**
   * Package-private so only the generated AutoValue subclass can extend it.
   */
  AccountManagementSpec() {}
}
