/*
 * Serializes and deserializes InitializationParams in the SafeParcelable format, where each field
 * is tagged with a numeric id: 1 and 2 the longs, 3 the boolean, 4 to 6 and 8 strings, 7 the
 * Bundle. The reader accepts fields in any order and skips unknown ids, so writer and reader must
 * agree on ids, not positions.
 */
package com.google.android.gms.measurement.api.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class InitializationParamsCreator implements Parcelable.Creator<InitializationParams> {
  @Override
  public InitializationParams createFromParcel(Parcel parcel) {
    // This is the end position of the object in the parcel, which is why the loop compares it with
    // dataPosition.
    int size = SafeParcelReader.validateObjectHeader(parcel);
    String logTag = null;
    String origin = null;
    String customAppId = null;
    Bundle extraParameters = null;
    String originalPackageName = null;
    // Defaults stand in for fields the writer left out, for example a null string that was never
    // written.
    long gmpVersion = 0L;
    long dynamiteVersion = 0L;
    boolean usingLocalDynamite = false;
    while (parcel.dataPosition() < size) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          gmpVersion = SafeParcelReader.readLong(parcel, header);
          break;
        case 2:
          dynamiteVersion = SafeParcelReader.readLong(parcel, header);
          break;
        case 3:
          usingLocalDynamite = SafeParcelReader.readBoolean(parcel, header);
          break;
        case 4:
          logTag = SafeParcelReader.createString(parcel, header);
          break;
        case 5:
          origin = SafeParcelReader.createString(parcel, header);
          break;
        case 6:
          customAppId = SafeParcelReader.createString(parcel, header);
          break;
        case 7:
          extraParameters = SafeParcelReader.createBundle(parcel, header);
          break;
        case 8:
          originalPackageName = SafeParcelReader.createString(parcel, header);
          break;
        default:
          // Unknown ids are skipped by their length so parcels carrying extra fields still parse.
          SafeParcelReader.skipUnknownField(parcel, header);
          break;
      }
    }
    // Throws if reading did not stop exactly at the object end, so a bad field length is not
    // silently accepted.
    SafeParcelReader.ensureAtEnd(parcel, size);
    return new InitializationParams(
        gmpVersion,
        dynamiteVersion,
        usingLocalDynamite,
        logTag,
        origin,
        customAppId,
        extraParameters,
        originalPackageName);
  }

  @Override
  public InitializationParams[] newArray(int size) {
    return new InitializationParams[size];
  }

  static void writeToParcel(InitializationParams source, Parcel dest, int flags) {
    int start = SafeParcelWriter.beginObjectHeader(dest);
    SafeParcelWriter.writeLong(dest, 1, source.gmpVersion);
    SafeParcelWriter.writeLong(dest, 2, source.dynamiteVersion);
    SafeParcelWriter.writeBoolean(dest, 3, source.usingLocalDynamite);
    // Passing false means a null string or Bundle writes no field, so the reader keeps its null
    // default; a null customAppId emits no field 6.
    SafeParcelWriter.writeString(dest, 4, source.logTag, false);
    SafeParcelWriter.writeString(dest, 5, source.origin, false);
    SafeParcelWriter.writeString(dest, 6, source.customAppId, false);
    SafeParcelWriter.writeBundle(dest, 7, source.extraParameters, false);
    SafeParcelWriter.writeString(dest, 8, source.originalPackageName, false);
    SafeParcelWriter.finishObjectHeader(dest, start);
  }
}
