/*
 * Writes a ContactsConsentsCoarseStatus into a Parcel as numbered fields and reads it back.
 * writeToParcel takes each value through the object's getters, so a null account list is written
 * as an empty list and is read back as an empty list, not null. createFromParcel starts every
 * local at a default, fills in each field whose id it finds, and then calls the constructor. The
 * id numbers used in the two methods must stay paired.
 */
package com.google.android.gms.people.consentprimitive;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;

public class ContactsConsentsCoarseStatusCreator implements Parcelable.Creator {
    static void writeToParcel(ContactsConsentsCoarseStatus obj, Parcel dest, int flags) {
        // The header start is kept so that finishObjectHeader can record the total size once every
        // field is written. The reader uses that size as its stop position.
        int headerStart = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeBoolean(dest, 1, obj.getIsDeviceLocalContactsSyncOn());
        SafeParcelWriter.writeBoolean(dest, 2, obj.getIsDeviceLocalContactsSyncRecommended());
        SafeParcelWriter.writeTypedList(dest, 3, obj.getEligibleAndNotDisabledDcAccounts(), false);
        SafeParcelWriter.writeTypedList(dest, 4, obj.getSimImportEligibleAccounts(), false);
        SafeParcelWriter.writeString(dest, 5, obj.getDeviceLocalContactsSyncSuggestionId(), false);
        SafeParcelWriter.writeBoolean(dest, 6, obj.getRecommendedToShow());
        SafeParcelWriter.writeTypedList(dest, 7, obj.getAllowedAccounts(), false);
        SafeParcelWriter.finishObjectHeader(dest, headerStart);
    }

    public ContactsConsentsCoarseStatus createFromParcel(Parcel parcel) {
        int length = SafeParcelReader.validateObjectHeader(parcel);
        boolean isDeviceLocalContactsSyncOn = false;
        boolean isDeviceLocalContactsSyncRecommended = false;
        ArrayList eligibleAndNotDisabledDcAccounts = null;
        ArrayList simImportEligibleAccounts = null;
        // The suggestion id defaults to the empty string, not null, when field 5 is absent from
        // the parcel.
        String deviceLocalContactsSyncSuggestionId = "";
        boolean recommendedToShow = false;
        ArrayList allowedAccounts = null;
        // Fields are matched by id, not by position, so their order in the parcel does not matter.
        // If an id repeats, the later value overwrites the earlier one.
        while (parcel.dataPosition() < length) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    isDeviceLocalContactsSyncOn = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 2:
                    isDeviceLocalContactsSyncRecommended = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 3:
                    eligibleAndNotDisabledDcAccounts = SafeParcelReader.createTypedList(parcel, header, Account.CREATOR);
                    break;
                case 4:
                    simImportEligibleAccounts = SafeParcelReader.createTypedList(parcel, header, Account.CREATOR);
                    break;
                case 5:
                    deviceLocalContactsSyncSuggestionId = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    recommendedToShow = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 7:
                    allowedAccounts = SafeParcelReader.createTypedList(parcel, header, Account.CREATOR);
                    break;
                default:
                    // Ids with no case here are skipped over, so a parcel that carries extra
                    // fields can still be read.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checks that reading stopped exactly at the end given by the header, and throws
        // otherwise.
        SafeParcelReader.ensureAtEnd(parcel, length);
        return new ContactsConsentsCoarseStatus(isDeviceLocalContactsSyncOn, isDeviceLocalContactsSyncRecommended, eligibleAndNotDisabledDcAccounts, simImportEligibleAccounts, deviceLocalContactsSyncSuggestionId, recommendedToShow, allowedAccounts);
    }

    public ContactsConsentsCoarseStatus[] newArray(int size) {
        return new ContactsConsentsCoarseStatus[size];
    }
}
