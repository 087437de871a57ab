/*
 * Looks up the running app's versionCode through PackageManager on first request and caches it,
 * with -1 standing for a failed lookup.
 */
package com.google.android.libraries.consentverifier.logging;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** Helps to obtain the current app's information */
public class AppInfoHelper {
  private Integer versionCode;

  private void populateValues(Context context) {
    PackageInfo packageInfo;

    try {
      packageInfo = context
          .getPackageManager()
          .getPackageInfo(context.getPackageName(), 0);
      versionCode = packageInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      versionCode = -1;
    }
  }

  /**
   * Returns the Android application versionCode
   */
  public int getVersionCode(Context context) {
    // Null means not yet looked up; a cached -1 is not null, so a failed lookup is not retried.
    if(versionCode == null) {
      populateValues(context);
    }
    return versionCode;
  }
}
