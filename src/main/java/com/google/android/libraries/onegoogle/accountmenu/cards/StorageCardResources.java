package com.google.android.libraries.onegoogle.accountmenu.cards;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.libraries.onegoogle.account.disc.BadgeContent;
import com.google.common.collect.ImmutableList;

/**
 * Texts, icons and badges for the storage card. An implementation is bound to a Context:
 * StorageCard caches one and calls isContextEquals to decide whether to create a new one for
 * another context. Badges from getWarningStorageCardBadge and getAlertStorageCardBadge are shown
 * on the avatar disc by StorageCardDiscDecorationSetter, and the warning badge also marks backup
 * failures.
 */
interface StorageCardResources {

  /** Returns the text which shows the account storage. */
  String getAccountStorageText();

  /** Returns the "{@code Manage storage}" text which describes the more options submenu. */
  ImmutableList getManageStorageText();

  /** Returns the "{@code Get storage}" text which describes the button to get more storage. */
  ImmutableList getGetStorageText();

  /** Returns the "{@code More options}" text which describes the menu that contains more options. */
  ImmutableList getMoreOptionsText();

  /** Returns the Storage Card icon used for warning state. */
  Drawable getWarningStorageCardIcon();

  /** Returns the Storage Card icon used for alert state. */
  Drawable getAlertStorageCardIcon();

  /**
   * Returns the decoration to use when the StorageCard is in a warning state i.e. low storage. */
  BadgeContent getWarningStorageCardBadge();

  /** Returns the decoration to use when the StorageCard is in an alert state i.e. out of storage. */
  BadgeContent getAlertStorageCardBadge();

  /** Returns the cloud icon. */
  Drawable getCloudIcon();

  /**
   * The subtitle text shown with the storage progress.
   *
   * @param usedStorageAmount the storage amount used
   * @param totalStorageAmount the total storage amount
   */
  String getProgressSubtitleText(String usedStorageAmount, String totalStorageAmount);

  /**
   * The truncated subtitle text shown with the storage progress.
   *
   * @param usedStorageAmount the storage amount used
   * @param totalStorageAmount the total storage amount
   */
  String getProgressShortSubtitleText(String usedStorageAmount, String totalStorageAmount);

  /**
   * The storage text used when the storage is almost full.
   *
   * @param storageAmountLeft how little storage the user has left. e.g. 2 GB
   */
  String getAccountStorageAlmostFullText(String storageAmountLeft);

  /** The storage text used when the storage is 100% full. */
  String getAccountStorageFullText();

  /**
   * The storage text used for the minimized card.
   *
   * @param usedStorage The storage amount used. e.g. 1
   * @param totalStorage The total storage amount. e.g. 2
   */
  String getMinimizedAccountStorageText(String usedStorage, String totalStorage);

  /** Returns true if the cached storage card resources have the same context as the passed in param */
  boolean isContextEquals(Context context);
}
