/*
 * Publishes the Obake badge as an account's decoration when the feature supports that account, and
 * publishes an absent value otherwise. The tinted badge is built once in the constructor and
 * reused for every account update.
 */
package com.google.android.libraries.onegoogle.accountmenu.features.obake;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.libraries.onegoogle.account.api.AccountConverter;
import com.google.android.libraries.onegoogle.account.disc.BadgeContent;
import com.google.android.libraries.onegoogle.account.disc.BadgeType;
import com.google.android.libraries.onegoogle.account.disc.DecorationContent;
import com.google.android.libraries.onegoogle.account.disc.DecorationContentSetter;
import com.google.android.libraries.onegoogle.accountmenu.features.ObakeFeature;
import com.google.android.libraries.onegoogle.accountmenu.styles.AccountMenuStyle;
import com.google.android.libraries.onegoogle.common.OneGoogleDrawableCompat;
import com.google.common.base.Optional;

/** Manages the obake badge content. */
public final class ObakeDecorationContentSetter extends DecorationContentSetter {
  private final Optional<BadgeContent> obakeBadgeContent;
  private final ObakeFeature obakeFeature;
  private final AccountConverter accountConverter;

  public ObakeDecorationContentSetter(
      Context context, ObakeFeature obakeFeature, AccountConverter accountConverter) {
    this.obakeFeature = obakeFeature;
    this.accountConverter = accountConverter;
    // Tints the feature's badge drawable with the account menu style's icon color.
    Drawable badgeDrawable =
        OneGoogleDrawableCompat.tint(
            context,
            obakeFeature.getBadgeDrawableId(),
            new AccountMenuStyle(context).getIconColor());
    // Tagged BadgeType.OBAKE, the type ObakeBadgeApplier checks before making the disc clickable.
    // The null argument is passed through to BadgeContent.create as it is.
    this.obakeBadgeContent = Optional.of(BadgeContent.create(badgeDrawable, null, BadgeType.OBAKE));
  }

  @Override
  protected void updateDecorationsForAccount(Object account) {
    // Posts an absent value rather than a badge-less DecorationContent, so an unsupported account,
    // including a null one, carries no decoration at all.
    getDecorationContentLiveData()
        .postValue(
            obakeFeature.isAccountSupportObake(account, accountConverter)
                ? Optional.of(
                    DecorationContent.builder().setBadgeContent(obakeBadgeContent).build())
                : Optional.absent());
  }
}
