// Stand-in for the MDI check of whether Google Play services keep a profile cache.
package com.google.android.libraries.mdi.sync.profile.util;

import android.content.Context;
import com.google.android.gms.common.GoogleApiAvailability;

/** Tells whether the profile cache can be used. */
public final class ProfileCacheAvailability {
  private ProfileCacheAvailability() {}

  /** Only Google Play services keep the cache, so it is available when they are. */
  public static boolean isProfileCacheAvailable(
      GoogleApiAvailability googleApiAvailability, Context context) {
    return googleApiAvailability.isGooglePlayServicesAvailable(context)
        == GoogleApiAvailability.SUCCESS;
  }
}
