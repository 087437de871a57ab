package com.google.android.libraries.onegoogle.accountmenu.features.criticalalert;

/**
 * String resource IDs for critical alert accessibility labels; read them with getString.
 */
public final class R$string {
// aapt resource value: 0x7f1301df
  public static final int og_account_critical_alert_view_label_a11y = 0x7f1301df;

// aapt resource value: 0x7f1301ea
  public static final int og_critical_security_alert_badge_label_a11y = 0x7f1301ea;
}
