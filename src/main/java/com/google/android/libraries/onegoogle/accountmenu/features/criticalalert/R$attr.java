package com.google.android.libraries.onegoogle.accountmenu.features.criticalalert;

/**
 * Theme attribute IDs for the critical alert; resolve them against a themed Context.
 */
public final class R$attr {
// aapt resource value: 0x7f040388
  public static final int ogCriticalAlertRingColor = 0x7f040388;

// aapt resource value: 0x7f040394
  public static final int ogRedColorOnSurface = 0x7f040394;
}
