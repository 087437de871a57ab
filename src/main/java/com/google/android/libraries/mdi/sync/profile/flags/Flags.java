/*
 * Supplies feature switches as interface defaults: cache invalidation reads an experiment flag
 * from the context, while DASU logging is off and both sampling intervals are zero unless an
 * implementation overrides them.
 */
package com.google.android.libraries.mdi.sync.profile.flags;

import android.content.Context;

import googledata.experiments.mobile.mdi_sync.features.ProfileCacheFeature;

public interface Flags {
  default boolean additionalCacheInvalidation(Context context) {
    return ProfileCacheFeature.enableInvalidateProfileCache(context);
  }

  default long dasuLoggingSamplingInterval() {
    return 0L;
  }

  default boolean enableDasuLogging() {
    return false;
  }

  default long verboseLoggingSamplingInterval() {
    return 0L;
  }
}
