/*
 * Obake feature that opens the AccountSettings profile photo picker for a supported account. It
 * can be created only through its option-free Builder.
 */
package com.google.android.libraries.onegoogle.accountmenu.features.obake;

import android.content.Context;

import com.google.android.libraries.onegoogle.account.api.AccountConverter;
import com.google.android.libraries.onegoogle.account.settings.AccountSettings;
import com.google.android.libraries.onegoogle.common.ContextHelper;
import com.google.common.base.Preconditions;

/**
 * Default Obake implementation that opens a WebView for the user to provide a profile image.
 */
public final class ObakeWebviewFeatureImpl extends ObakeFeatureCommon {

  private ObakeWebviewFeatureImpl() {}

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void startObakeActivity(
      Context context, Object account, AccountConverter accountConverter) {
    // Throws IllegalStateException if the account fails the inherited checks, so callers must
    // check support first. The picker also needs an Activity resolved from the context.
    Preconditions.checkState(isAccountSupportObake(account, accountConverter));
    AccountSettings.openProfilePhotoPicker(
        ContextHelper.getActivityOrThrow(context), accountConverter, account);
  }

  @Override
  public int getMinGmsCoreVersion() {
    // Minimum Play services version passed to the availability check in isContextSupportObake.
    return 223900000;
  }

  /** Builder for {@link ObakeWebviewFeatureImpl}. */
  public static final class Builder {
    private Builder() {}

    public ObakeWebviewFeatureImpl build() {
      return new ObakeWebviewFeatureImpl();
    }
  }
}
