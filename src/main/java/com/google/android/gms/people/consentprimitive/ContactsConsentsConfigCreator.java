/*
 * Turns a ContactsConsentsConfig into numbered Parcel fields and back. writeToParcel reads every
 * value through the object's getters and tags it with ids 1 to 9. It writes the initial account as
 * a nested parcelable and the account list as a typed list. createFromParcel starts each local at
 * false or null, assigns whichever ids it meets and skips the rest. It then passes the nine values
 * to the constructor in parameter order.
 */
package com.google.android.gms.people.consentprimitive;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;

public class ContactsConsentsConfigCreator implements Parcelable.Creator {
    static void writeToParcel(ContactsConsentsConfig obj, Parcel dest, int flags) {
        int headerStart = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeBoolean(dest, 1, obj.getShowDeviceLocalContactsSyncConsent());
        SafeParcelWriter.writeBoolean(dest, 2, obj.getShowDcConsent());
        SafeParcelWriter.writeBoolean(dest, 3, obj.getShowSimImport());
        // The flags received by writeToParcel are forwarded, so the nested Account is written with
        // them.
        SafeParcelWriter.writeParcelable(dest, 4, obj.getInitialAccount(), flags, false);
        SafeParcelWriter.writeBoolean(dest, 5, obj.getShowAccountPicker());
        SafeParcelWriter.writeBoolean(dest, 6, obj.getShowDismissSpeedBump());
        SafeParcelWriter.writeString(dest, 7, obj.getCustomChoiceHeader(), false);
        // The list is written as it stands at write time, since the getter does no copy. On
        // reading it comes back as a new ArrayList of Account.
        SafeParcelWriter.writeTypedList(dest, 8, obj.getGoogleAccounts(), false);
        SafeParcelWriter.writeBoolean(dest, 9, obj.getUsePreselectedOptions());
        SafeParcelWriter.finishObjectHeader(dest, headerStart);
    }

    public ContactsConsentsConfig createFromParcel(Parcel parcel) {
        int length = SafeParcelReader.validateObjectHeader(parcel);
        boolean showDeviceLocalContactsSyncConsent = false;
        boolean showDcConsent = false;
        boolean showSimImport = false;
        Account initialAccount = null;
        boolean showAccountPicker = false;
        boolean showDismissSpeedBump = false;
        // The header text defaults to null when field 7 is missing, unlike the suggestion id in
        // the coarse status reader, which defaults to the empty string.
        String customChoiceHeader = null;
        ArrayList googleAccounts = null;
        boolean usePreselectedOptions = false;
        // Loops until the read position reaches the end recorded in the object header. Each pass
        // consumes one field whatever its id, and a repeated id overwrites the earlier value.
        while (parcel.dataPosition() < length) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    showDeviceLocalContactsSyncConsent = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 2:
                    showDcConsent = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 3:
                    showSimImport = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    initialAccount = SafeParcelReader.createParcelable(parcel, header, Account.CREATOR);
                    break;
                case 5:
                    showAccountPicker = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 6:
                    showDismissSpeedBump = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 7:
                    customChoiceHeader = SafeParcelReader.createString(parcel, header);
                    break;
                case 8:
                    googleAccounts = SafeParcelReader.createTypedList(parcel, header, Account.CREATOR);
                    break;
                case 9:
                    usePreselectedOptions = SafeParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if reading did not stop exactly at that end, so a parcel whose size does not
        // match its fields is rejected.
        SafeParcelReader.ensureAtEnd(parcel, length);
        return new ContactsConsentsConfig(showDeviceLocalContactsSyncConsent, showDcConsent, showSimImport, initialAccount, showAccountPicker, showDismissSpeedBump, customChoiceHeader, googleAccounts, usePreselectedOptions);
    }

    public ContactsConsentsConfig[] newArray(int size) {
        return new ContactsConsentsConfig[size];
    }
}
