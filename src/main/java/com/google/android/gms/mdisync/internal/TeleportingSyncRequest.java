/*
 * Parcelable wrapper holding one SyncRequest for the teleporting sync transaction. Both its
 * CREATOR and writeToParcel go through CreatorWrapper, with TeleportingSyncRequestCreator
 * supplying the read and write steps.
 */
package com.google.android.gms.mdisync.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.parcelteleporter.CreatorWrapper;

/**
 * SafeParcelable wrapper class for {@link SyncRequest}.
 *
 */
public class TeleportingSyncRequest extends AbstractSafeParcelable {

  public TeleportingSyncRequest(SyncRequest syncRequest) {
    this.syncRequest = syncRequest;
  }

  public SyncRequest getSyncRequest() {
    return syncRequest;
  }

  private final SyncRequest syncRequest;

  public static final Parcelable.Creator<TeleportingSyncRequest> CREATOR =
      new CreatorWrapper(new TeleportingSyncRequestCreator());

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // The lambda captures the outer flags, so the creator writes with the same flags this call
    // received.
    CreatorWrapper.writeToParcel(this, parcel, (request, out) -> {
      TeleportingSyncRequestCreator.writeToParcel((TeleportingSyncRequest) request, out, flags);
    });
  }
}
