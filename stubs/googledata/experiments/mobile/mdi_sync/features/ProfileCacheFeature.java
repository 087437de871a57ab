// Stand-in for the MDI sync experiment flags of the profile cache: no experiment is served here,
// so each flag has its default, off.
package googledata.experiments.mobile.mdi_sync.features;

import android.content.Context;

/** Flags of the profile cache. */
public final class ProfileCacheFeature {
  private ProfileCacheFeature() {}

  public static boolean enableInvalidateProfileCache(Context context) {
    return false;
  }
}
