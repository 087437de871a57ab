/*
 * Converts ConditionalUserPropertyParcel to and from the SafeParcel layout. writeToParcel opens an
 * object header, writes each field tagged with a numeric id from 2 to 12, then closes the header.
 * createFromParcel reads that header to find where the object ends and loops over tagged fields in
 * whatever order they appear. It then checks that it stopped exactly at the end and builds the
 * object. A field's id must be the same on the write and read side, or values land in the wrong
 * field or are dropped.
 */
package com.google.android.gms.measurement.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class ConditionalUserPropertyParcelCreator implements Parcelable.Creator {
    static void writeToParcel(ConditionalUserPropertyParcel value, Parcel target, int flags) {
        // The returned start position is handed to finishObjectHeader so it can record the
        // object's total length for the reader.
        int start = SafeParcelWriter.beginObjectHeader(target);
        // The final false means a null value is left out of the parcel rather than written as a
        // null marker. For example, a null origin produces no field 3, and the reader keeps its
        // default null.
        SafeParcelWriter.writeString(target, 2, value.packageName, false);
        SafeParcelWriter.writeString(target, 3, value.origin, false);
        SafeParcelWriter.writeParcelable(target, 4, value.userAttribute, flags, false);
        SafeParcelWriter.writeLong(target, 5, value.creationTimestamp);
        SafeParcelWriter.writeBoolean(target, 6, value.active);
        SafeParcelWriter.writeString(target, 7, value.triggerEventName, false);
        SafeParcelWriter.writeParcelable(target, 8, value.timedOutEvent, flags, false);
        SafeParcelWriter.writeLong(target, 9, value.triggerTimeout);
        SafeParcelWriter.writeParcelable(target, 10, value.triggeredEvent, flags, false);
        SafeParcelWriter.writeLong(target, 11, value.timeToLive);
        SafeParcelWriter.writeParcelable(target, 12, value.expiredEvent, flags, false);
        SafeParcelWriter.finishObjectHeader(target, start);
    }

    public ConditionalUserPropertyParcel createFromParcel(Parcel parcel) {
        // Defaults for fields absent from the parcel: 0 for longs, false for active, null for
        // objects.
        long timeToLive = 0;
        EventParcel triggeredEvent = null;
        // Returns the data position where this object ends, used as the loop bound below.
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        long triggerTimeout = 0;
        long creationTimestamp = 0;
        String triggerEventName = null;
        EventParcel timedOutEvent = null;
        String origin = null;
        boolean active = false;
        UserAttributeParcel userAttribute = null;
        String packageName = null;
        EventParcel expiredEvent = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            // The header packs the field id and the field's length; the id selects which local
            // variable receives the value.
            switch (SafeParcelReader.getFieldId(readHeader)) {
                case 2:
                    packageName = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 3:
                    origin = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 4:
                    userAttribute = (UserAttributeParcel) SafeParcelReader.createParcelable(parcel, readHeader, UserAttributeParcel.CREATOR);
                    break;
                case 5:
                    creationTimestamp = SafeParcelReader.readLong(parcel, readHeader);
                    break;
                case 6:
                    active = SafeParcelReader.readBoolean(parcel, readHeader);
                    break;
                case 7:
                    triggerEventName = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 8:
                    timedOutEvent = (EventParcel) SafeParcelReader.createParcelable(parcel, readHeader, EventParcel.CREATOR);
                    break;
                case 9:
                    triggerTimeout = SafeParcelReader.readLong(parcel, readHeader);
                    break;
                case 10:
                    triggeredEvent = (EventParcel) SafeParcelReader.createParcelable(parcel, readHeader, EventParcel.CREATOR);
                    break;
                case 11:
                    timeToLive = SafeParcelReader.readLong(parcel, readHeader);
                    break;
                case 12:
                    expiredEvent = (EventParcel) SafeParcelReader.createParcelable(parcel, readHeader, EventParcel.CREATOR);
                    break;
                default:
                    // An id outside 2 to 12 is skipped by its recorded length instead of failing.
                    // For example, a field 13 is passed over and the loop reads the next field.
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        // Fails if reading did not stop exactly at the recorded end, which catches a field that
        // over-read or a corrupt length.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new ConditionalUserPropertyParcel(packageName, origin, userAttribute, creationTimestamp, active, triggerEventName, timedOutEvent, triggerTimeout, triggeredEvent, timeToLive, expiredEvent);
    }

    /**
     * Required by Parcelable.Creator for unparceling arrays; the elements start as null.
     */
    public ConditionalUserPropertyParcel[] newArray(int size) {
        return new ConditionalUserPropertyParcel[size];
    }
}
