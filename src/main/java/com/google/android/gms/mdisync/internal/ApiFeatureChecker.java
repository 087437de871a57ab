/*
 * Maps a sync operation to the backend features the service must offer before the call is sent:
 * profile operations need the profile backend, GIS sync needs the GIS backend, and every other
 * operation needs none.
 */
package com.google.android.gms.mdisync.internal;

import com.google.android.gms.common.Feature;
import com.google.android.gms.mdisync.Features;
import com.google.android.gms.mdisync.SyncOperation;

/**
 * Helper class to determine Mds API features required in each sync operation
 *
 */
final class ApiFeatureChecker {

  static Feature[] getRequiredFeatures(SyncOperation syncOperation) {
    switch (syncOperation) {
      case PROFILE_FORCE_SYNC:
      case PROFILE_UPDATE_PERSON_ME:
      case PROFILE_UPDATE_PHOTO_ME:
        return new Feature[] {Features.MDISYNC_PROFILE_BACKEND};
      case GIS_SYNC:
        return new Feature[] {Features.MDISYNC_GIS_BACKEND};
      default:
        return new Feature[0];
    }
  }
}
