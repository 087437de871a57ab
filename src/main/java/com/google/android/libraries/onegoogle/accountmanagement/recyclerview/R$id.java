package com.google.android.libraries.onegoogle.accountmanagement.recyclerview;

/** View id resources used by this package. */
public final class R$id {
  /**
   * View id constants; values must match the packaged resource table.
   */
  public static final int account_list_item_critical_alert_container = 2131361845;
  public static final int account_list_item_particle = 2131361846;
  public static final int og_account_deactivated_help_tooltip = 2131362292;
}
