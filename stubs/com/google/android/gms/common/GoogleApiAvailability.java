// Stand-in for Google Play services' availability check: asks the device, as
// GooglePlayServicesUtil does (Play services are absent here, so SERVICE_MISSING).
package com.google.android.gms.common;

import android.content.Context;

/** Tells whether Google Play services can be used. */
public class GoogleApiAvailability {
  public static final int SUCCESS = 0;

  private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

  public static GoogleApiAvailability getInstance() {
    return INSTANCE;
  }

  public int isGooglePlayServicesAvailable(Context context) {
    return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
  }
}
