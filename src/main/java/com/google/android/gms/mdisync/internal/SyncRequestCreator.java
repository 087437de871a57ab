/*
 * Writes a SyncRequest as a SafeParcel object, with the operation number as field 1, the request
 * bytes as field 2 and the options as field 3. It reads these back by field id and passes them to
 * the package-private constructor.
 */
package com.google.android.gms.mdisync.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.mdisync.SyncOptions;

public class SyncRequestCreator implements Parcelable.Creator<SyncRequest> {
  @Override
  public SyncRequest createFromParcel(Parcel parcel) {
    int header = SafeParcelReader.validateObjectHeader(parcel);
    // These defaults stand in for absent fields: operation 0, null bytes and null options.
    int syncOperation = 0;
    byte[] requestBytes = null;
    SyncOptions syncOptions = null;
    while (parcel.dataPosition() < header) {
      int param = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(param)) {
        case 1:
          syncOperation = SafeParcelReader.readInt(parcel, param);
          break;
        case 2:
          requestBytes = SafeParcelReader.createByteArray(parcel, param);
          break;
        case 3:
          // The options are nested as their own parcelable object and decoded by
          // SyncOptions.CREATOR.
          syncOptions = SafeParcelReader.createParcelable(parcel, param, SyncOptions.CREATOR);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, param);
          break;
      }
    }
    // Rejects a parcel whose read position does not end exactly at the object's recorded end.
    SafeParcelReader.ensureAtEnd(parcel, header);
    return new SyncRequest(syncOperation, requestBytes, syncOptions);
  }
  static void writeToParcel(SyncRequest instance, Parcel parcel, int flags) {
    int header = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeInt(parcel, 1, instance.getSyncOperationCode());
    SafeParcelWriter.writeByteArray(parcel, 2, instance.getRequestBytes(), false);
    // Passes the caller's flags on, so the nested options are written under the same write flags.
    SafeParcelWriter.writeParcelable(parcel, 3, instance.getSyncOptions(), flags, false);
    SafeParcelWriter.finishObjectHeader(parcel, header);
  }

  @Override
  public SyncRequest[] newArray(int size) {
    return new SyncRequest[size];
  }
}
