/*
 * Parcelable request carrying a sync operation, the serialized request bytes and the sync options.
 * The operation is held as an enum and written as its number, while SyncRequestCreator handles the
 * parcel format.
 */
package com.google.android.gms.mdisync.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.mdisync.SyncOperation;
import com.google.android.gms.mdisync.SyncOptions;

/**
 * SafeParcelable class for an MDI Sync request.
 *
 */
public class SyncRequest extends AbstractSafeParcelable {
  private final byte[] requestBytes;
  private final SyncOperation syncOperation;
  private final SyncOptions syncOptions;

  SyncRequest(
      int syncOperation,
      byte[] requestBytes,
      SyncOptions syncOptions) {
    // The creator passes 0 when field 1 is absent, so that value also goes through this lookup.
    SyncOperation operation = SyncOperation.forNumber(syncOperation);
    // If the SyncOperation isn't recognized, make it UNKNOWN.
    this.syncOperation = operation == null ? SyncOperation.UNKNOWN : operation;
    this.requestBytes = requestBytes;
    this.syncOptions = syncOptions;
  }

  public byte[] getRequestBytes() {
    return requestBytes;
  }

  public SyncOperation getSyncOperation() {
    return syncOperation;
  }

  /**
   * Gives the wire form of the operation for field 1; a request built from an unrecognized number
   * is written back with UNKNOWN's number, not the original one.
   */
  int getSyncOperationCode() {
    return syncOperation.getNumber();
  }

  public SyncOptions getSyncOptions() {
    return syncOptions;
  }

  public static final Parcelable.Creator<SyncRequest> CREATOR = new SyncRequestCreator();

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    SyncRequestCreator.writeToParcel(this, parcel, flags);
  }
}
