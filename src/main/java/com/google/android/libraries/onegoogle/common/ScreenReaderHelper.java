package com.google.android.libraries.onegoogle.common;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import java.util.List;

/** Helper to determine if a screen reader has been enabled by the user. */
public final class ScreenReaderHelper {

  /** Check if screen reader is active */
  public static boolean isScreenReaderActive(Context context) {
    AccessibilityManager am =
        (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

    // With no accessibility manager, there is no screen reader.
    if (am == null) {
      return false;
    }

    // Only services with spoken feedback count. Any single enabled one makes this true.
    List<AccessibilityServiceInfo> serviceInfos =
        am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN);
    return serviceInfos != null && !serviceInfos.isEmpty();
  }
}
