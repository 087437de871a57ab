package com.google.android.libraries.onegoogle.accountmenu.features.criticalalert;

/**
 * View IDs for the critical alert, looked up on the inflated view, for example with findViewById.
 */
public final class R$id {
// aapt resource value: 0x7f0a020e
  public static final int og_critical_alert_action_button = 0x7f0a020e;

// aapt resource value: 0x7f0a020f
  public static final int og_critical_alert_card_view = 0x7f0a020f;

// aapt resource value: 0x7f0a0211
  public static final int og_critical_alert_subtitle = 0x7f0a0211;

// aapt resource value: 0x7f0a0212
  public static final int og_critical_alert_title = 0x7f0a0212;
}
