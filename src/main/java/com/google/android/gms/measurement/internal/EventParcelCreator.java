/*
 * Serializes EventParcel as a SafeParcel object and rebuilds it from one. writeToParcel() writes
 * name, params, origin and event time under field ids 2 to 5 inside an object header;
 * createFromParcel() walks fields by id up to the header's end, so both sides must keep these ids
 * in step.
 */
package com.google.android.gms.measurement.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class EventParcelCreator implements Parcelable.Creator<EventParcel> {

    static void writeToParcel(EventParcel eventParcel, Parcel dest, int flags) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(dest);
        // With the final false, a null value writes no field at all, so the reader simply finds
        // that id absent.
        SafeParcelWriter.writeString(dest, 2, eventParcel.name, false);
        SafeParcelWriter.writeParcelable(dest, 3, eventParcel.params, flags, false);
        SafeParcelWriter.writeString(dest, 4, eventParcel.origin, false);
        SafeParcelWriter.writeLong(dest, 5, eventParcel.eventTimeInMilliseconds);
        SafeParcelWriter.finishObjectHeader(dest, beginObjectHeader);
    }

    @Override
    public EventParcel createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        // Defaults kept for any absent field: null references and 0 for the time.
        long eventTimeInMilliseconds = 0;
        String origin = null;
        EventParams eventParams = null;
        String name = null;
        // Fields are matched by id, not position, so their order does not matter and an unknown id
        // such as 6 is skipped.
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(readHeader)) {
                case 2:
                    name = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 3:
                    eventParams = SafeParcelReader.createParcelable(parcel, readHeader, EventParams.CREATOR);
                    break;
                case 4:
                    origin = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 5:
                    eventTimeInMilliseconds = SafeParcelReader.readLong(parcel, readHeader);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        // Throws if reading did not stop exactly at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new EventParcel(name, eventParams, origin, eventTimeInMilliseconds);
    }

    @Override
    public EventParcel[] newArray(int size) {
        return new EventParcel[size];
    }
}
