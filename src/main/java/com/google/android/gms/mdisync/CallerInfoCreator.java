/*
 * Serializes CallerInfo as a SafeParcel object and rebuilds it, matching fields by id rather than
 * by position.
 */
package com.google.android.gms.mdisync;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/** CREATOR for CallerInfo. */
public class CallerInfoCreator implements Parcelable.Creator<CallerInfo> {

  static void writeToParcel(CallerInfo instance, Parcel parcel, int flags) {
    // The header reserves room for the object length, which finishObjectHeader fills in after both
    // fields are written.
    int header = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeString(parcel, 1, instance.getInstanceId(), false);
    SafeParcelWriter.writeLong(parcel, 2, instance.getCallerVersion());
    SafeParcelWriter.finishObjectHeader(parcel, header);
  }

  @Override
  public CallerInfo createFromParcel(Parcel parcel) {
    int header = SafeParcelReader.validateObjectHeader(parcel);
    // Fields absent from the parcel keep these defaults, so a parcel without field 2 yields
    // version 0.
    String instanceId = null;

    long callerVersion = 0L;
    // Reads until the end offset taken from the header, and skips any unknown id so that fields
    // with other ids do not stop the read.
    while (parcel.dataPosition() < header) {
      int param = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(param)) {
        case 1:
          instanceId = SafeParcelReader.createString(parcel, param);
          break;
        case 2:
          callerVersion = SafeParcelReader.readLong(parcel, param);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, param);
          break;
      }
    }
    // Throws if reading stopped anywhere other than the object's recorded end.
    SafeParcelReader.ensureAtEnd(parcel, header);
    return new CallerInfo(instanceId, callerVersion);
  }

  @Override
  public CallerInfo[] newArray(int size) {
    return new CallerInfo[size];
  }
}
