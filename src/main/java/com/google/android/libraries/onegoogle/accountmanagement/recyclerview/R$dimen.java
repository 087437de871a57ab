/*
 * Integer resource ids for the dimensions used by this package, which are read through Resources.
 */
package com.google.android.libraries.onegoogle.accountmanagement.recyclerview;

/** Dimension resource ids used by this package. */
public final class R$dimen {
  /**
   * AccountsAdapter.getContentMarginFromStart counts this margin twice, once for each side of the
   * icon.
   */
  public static final int account_menu_account_list_action_item_icon_margin = 2131165268;
  public static final int account_menu_account_list_action_item_icon_size = 2131165269;
  public static final int account_menu_account_list_action_item_padding_start = 2131165271;
  public static final int account_menu_account_list_action_item_title_margin_start = 2131165273;
  public static final int account_particle_avatar_margin_start = 2131165301;
}
