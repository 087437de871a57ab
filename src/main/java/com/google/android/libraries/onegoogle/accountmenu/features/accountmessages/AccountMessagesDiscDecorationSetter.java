/*
 * Decides, for the account shown on an avatar disc, whether to show a yellow alert badge, using a
 * map of AccountMessages with string keys. updateDecorationsForAccount remembers the account,
 * looks up its messages through InAppReachHelper and posts either the prebuilt badge content or
 * absent to the decoration LiveData. setAccountMessagesMap replaces the map and reruns that step
 * for the remembered account, so a map that arrives after the account still updates the badge.
 */
package com.google.android.libraries.onegoogle.accountmenu.features.accountmessages;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.gms.inappreach.AccountMessages;
import com.google.android.libraries.onegoogle.account.api.AccountConverter;
import com.google.android.libraries.onegoogle.account.disc.DecorationContent;
import com.google.android.libraries.onegoogle.account.disc.DecorationContentSetter;
import com.google.android.libraries.onegoogle.accountmenu.decorations.CommonDecorationResources;
import com.google.android.libraries.onegoogle.accountmenu.features.inappreach.InAppReachHelper;
import com.google.android.libraries.onegoogle.common.DrawableCompatibleContextWrapper;
import com.google.android.libraries.onegoogle.common.OneGoogleColorResolver;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.internal.identity.accountsettings.reach.presentation.v1.AccountParticleDisc;

/** Decorate an account avatar with the yellow badge when the account needs attention. */
final class AccountMessagesDiscDecorationSetter extends DecorationContentSetter {
  private final AccountConverter accountConverter;
  /**
   * Built once in the constructor and reused for every account that needs the badge.
   */
  private final DecorationContent yellowAlertDecorationContent;

  /**
   * Starts as an empty map rather than null, so an update that runs before setAccountMessagesMap
   * still has a map to pass.
   */
  private ImmutableMap<String, AccountMessages> accountMessagesMap = ImmutableMap.of();

  /**
   * Null until updateDecorationsForAccount first runs; setAccountMessagesMap skips the refresh
   * while it is null.
   */
  @Nullable private Object discAccount;

  AccountMessagesDiscDecorationSetter(Context context, AccountConverter accountConverter) {
    this.accountConverter = accountConverter;
    this.yellowAlertDecorationContent =
        DecorationContent.builder()
            .setBadgeContent(
                Optional.of(
                    CommonDecorationResources.getYellowAlertBadge(
                        DrawableCompatibleContextWrapper.create(context),
                        OneGoogleColorResolver.create(context),
                        R.string.og_important_account_alert_badge_a11y_label)))
            .build();
  }

  private boolean shouldShowBadgeForAccount(
      Object account, ImmutableMap<String, AccountMessages> accountMessagesMap) {
    AccountMessages notification =
        InAppReachHelper.retrieveNotificationForAccount(
            accountConverter,
            account,
            accountMessagesMap,
            AccountMessages.getDefaultInstance());
    // The badge shows only when the disc badge status in the response is ATTENTION; a null lookup
    // result gives no badge.
    return notification != null
        && notification
            .getAccountMessagesResponse()
            .getAccountParticleDisc()
            .getBadgeStatus()
            .equals(AccountParticleDisc.BadgeStatus.ATTENTION);
  }

  void setAccountMessagesMap(ImmutableMap<String, AccountMessages> accountMessagesMap) {
    this.accountMessagesMap = accountMessagesMap;
    if (this.discAccount != null) {
      updateDecorationsForAccount(discAccount);
    }
  }

  @Override
  protected void updateDecorationsForAccount(Object account) {
    this.discAccount = account;
    Optional<DecorationContent> decorationContent;
    if (shouldShowBadgeForAccount(account, accountMessagesMap)) {
      decorationContent = Optional.of(yellowAlertDecorationContent);
    } else {
      decorationContent = Optional.absent();
    }
    // postValue can be called from any thread, and LiveData delivers the value on the main thread;
    // posts made in quick succession may collapse into the latest one.
    getDecorationContentLiveData().postValue(decorationContent);
  }
}
