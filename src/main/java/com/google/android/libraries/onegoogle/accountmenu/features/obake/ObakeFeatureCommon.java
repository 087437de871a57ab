/*
 * Shared Obake checks. An account qualifies only when it is non-null, is a Gaia account, and its
 * Gaia data marks it as not a Unicorn user. A context qualifies when Google Play services meets
 * the minimum version the subclass supplies.
 */
package com.google.android.libraries.onegoogle.accountmenu.features.obake;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.libraries.onegoogle.account.api.AccountConverter;
import com.google.android.libraries.onegoogle.account.api.GaiaAccountData;
import com.google.android.libraries.onegoogle.accountmenu.features.ObakeFeature;

/** Contains common Obake verification methods for the supportability types */
public abstract class ObakeFeatureCommon implements ObakeFeature {

  @Override
  public boolean isAccountSupportObake(Object account, AccountConverter accountConverter) {
    // Short-circuits in order, so the converter is never asked about a null account.
    return account != null
        && accountConverter.isGaiaAccount(account)
        && isNotUnicornAccount(account, accountConverter);
  }

  @Override
  public boolean isContextSupportObake(Context context) {
    GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
    // Any status other than ConnectionResult.SUCCESS, such as missing or outdated services, counts
    // as unsupported.
    return googleApiAvailability.isGooglePlayServicesAvailable(
            context, getMinGmsCoreVersion())
        == ConnectionResult.SUCCESS;
  }

  /** Retrieves the drawableId to use for the Obake badge. */
  @Override
  public int getBadgeDrawableId() {
    return R$drawable.ic_camera_18px_obake_icon_14px;
  }

  /** Returns the string id for the obake entry point content description. */
  @Override
  public int getObakeEntryPointContentDescriptionId() {
    return R$string.og_obake_feature_a11y;
  }

  private boolean isNotUnicornAccount(Object account, AccountConverter accountConverter) {
    GaiaAccountData gaiaAccountData = accountConverter.getGaiaAccountData(account);
    // Only an explicit FALSE passes; null account data or any other TriState value rejects the
    // account.
    return gaiaAccountData != null
        && gaiaAccountData.isUnicornUser() == GaiaAccountData.TriState.FALSE;
  }

  public abstract int getMinGmsCoreVersion();
}
