/*
 * Writes a ContactsConsentsStatus as three nested parcelable fields and rebuilds it from a Parcel.
 * Each part is written by its own writeToParcel under field ids 1 to 3 and read back with the
 * matching CREATOR, so the nested layouts belong to the three part creators. Any id missing from
 * the parcel leaves that part null in the rebuilt object.
 */
package com.google.android.gms.people.consentprimitive;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class ContactsConsentsStatusCreator implements Parcelable.Creator {
    static void writeToParcel(ContactsConsentsStatus obj, Parcel dest, int flags) {
        int headerStart = SafeParcelWriter.beginObjectHeader(dest);
        // Each nested part is wrapped in its own header, so the outer reader can read it, or skip
        // it, as one field.
        SafeParcelWriter.writeParcelable(dest, 1, obj.getCoarseStatus(), flags, false);
        SafeParcelWriter.writeParcelable(dest, 2, obj.getDetailedStatus(), flags, false);
        SafeParcelWriter.writeParcelable(dest, 3, obj.getConfig(), flags, false);
        SafeParcelWriter.finishObjectHeader(dest, headerStart);
    }

    public ContactsConsentsStatus createFromParcel(Parcel parcel) {
        int length = SafeParcelReader.validateObjectHeader(parcel);
        ContactsConsentsCoarseStatus coarseStatus = null;
        ContactsConsentsDetailedStatus detailedStatus = null;
        ContactsConsentsConfig config = null;
        while (parcel.dataPosition() < length) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    coarseStatus = (ContactsConsentsCoarseStatus) SafeParcelReader.createParcelable(parcel, header, ContactsConsentsCoarseStatus.CREATOR);
                    break;
                case 2:
                    detailedStatus = (ContactsConsentsDetailedStatus) SafeParcelReader.createParcelable(parcel, header, ContactsConsentsDetailedStatus.CREATOR);
                    break;
                case 3:
                    config = (ContactsConsentsConfig) SafeParcelReader.createParcelable(parcel, header, ContactsConsentsConfig.CREATOR);
                    break;
                default:
                    // Unknown ids are skipped, and ensureAtEnd below throws if reading did not end
                    // at the size recorded in the header.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, length);
        return new ContactsConsentsStatus(coarseStatus, detailedStatus, config);
    }

    public ContactsConsentsStatus[] newArray(int size) {
        return new ContactsConsentsStatus[size];
    }
}
