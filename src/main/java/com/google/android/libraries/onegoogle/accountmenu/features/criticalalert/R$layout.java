package com.google.android.libraries.onegoogle.accountmenu.features.criticalalert;

/**
 * Layout resource ID for the critical alert view; inflate it through LayoutInflater.
 */
public final class R$layout {
// aapt resource value: 0x7f0d0032
  public static final int critical_alert_view = 0x7f0d0032;
}
