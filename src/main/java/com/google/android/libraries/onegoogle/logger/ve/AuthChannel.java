/*
 * Sorts the account an event is logged under into one of four auth types, and keeps an account
 * name only for GAIA. fromAccount picks the type from the incognito state and the selected
 * account. toGaiaSideChannel maps the stored type back to the matching GaiaAuth side channel.
 */
package com.google.android.libraries.onegoogle.logger.ve;

import com.google.android.libraries.logging.ve.ClientVisualElement;
import com.google.android.libraries.logging.ve.auth.GaiaAuth;
import com.google.android.libraries.onegoogle.account.api.AccountConverter;
import com.google.android.libraries.onegoogle.accountmenu.accountlayer.IncognitoModel;
import com.google.common.base.Preconditions;

/** Represents the auth channel with which an event was associated. */
public abstract class AuthChannel {

  abstract Type type();

  abstract String account();

  enum Type {
    GAIA,
    ANONYMOUS,
    PSEUDONYMOUS,
    INCOGNITO,
  }

  /**
   * The checks run in order after incognito. A null account gives ANONYMOUS. A Gaia account gives
   * GAIA only when its name is non-null and contains "@"; a name without "@" falls back to
   * ANONYMOUS. Any other account gives PSEUDONYMOUS. incognitoModel may be null, and
   * accountConverter is used only for a non-null account.
   */
  public static <AccountT> AuthChannel fromAccount(
      AccountConverter<AccountT> accountConverter,
      IncognitoModel incognitoModel,
      AccountT account) {
    // Incognito takes precedence over any selected account.
    if (incognitoModel != null && incognitoModel.getIncognitoState()) {
      return AuthChannel.incognito();
    } else if (account == null) {
      return anonymous();
    } else if (accountConverter.isGaiaAccount(account)) {
      String accountName = accountConverter.getAccountName(account);
      return accountName != null && accountName.contains("@")
          ? AuthChannel.gaia(accountName)
          : anonymous();
    } else {
      return pseudonymous();
    }
  }

  static AuthChannel gaia(String account) {
    Preconditions.checkNotNull(account);
    return new AutoValue_AuthChannel(Type.GAIA, account);
  }

  private static AuthChannel pseudonymous() {
    return new AutoValue_AuthChannel(Type.PSEUDONYMOUS, /* account= */ null);
  }

  private static AuthChannel anonymous() {
    return new AutoValue_AuthChannel(Type.ANONYMOUS, /* account= */ null);
  }

  private static AuthChannel incognito() {
    return new AutoValue_AuthChannel(Type.INCOGNITO, /* account= */ null);
  }

  public ClientVisualElement.SideChannel toGaiaSideChannel() {
    switch (type()) {
      case GAIA:
        // gaia() already rejects a null account, so channels built through it pass this check.
        return GaiaAuth.email(Preconditions.checkNotNull(account()));
      case PSEUDONYMOUS:
        return GaiaAuth.pseudonymous();
      case INCOGNITO:
        return GaiaAuth.incognito();
      case ANONYMOUS:
      default:
        return GaiaAuth.anonymous();
    }
  }
}
