/*
 * Holds a count of device contacts and a Bundle that maps account names to SIM import counts.
 * getAccountNameToSimImportMap turns the Bundle into a map keyed by Account. equals and hashCode
 * use that map instead of the Bundle itself. writeToParcel hands the object to
 * ContactsConsentsDetailedStatusCreator.
 */
package com.google.android.gms.people.consentprimitive;

import android.accounts.Account;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.common.base.Objects;
import com.google.common.collect.ImmutableMap;

public final class ContactsConsentsDetailedStatus extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ContactsConsentsDetailedStatus> CREATOR = new ContactsConsentsDetailedStatusCreator();
    private final int numDeviceContacts;
    private final Bundle accountNameToSimImportCount;

    public ContactsConsentsDetailedStatus(int numDeviceContacts, Bundle accountNameToSimImportCount) {
        this.numDeviceContacts = numDeviceContacts;
        this.accountNameToSimImportCount = accountNameToSimImportCount;
    }

    public int getNumDeviceContacts() {
        return this.numDeviceContacts;
    }

    public Bundle getAccountNameToSimImportCount() {
        return this.accountNameToSimImportCount;
    }

    public ImmutableMap getAccountNameToSimImportMap() {
        ImmutableMap.Builder mapBuilder = new ImmutableMap.Builder();
        for (String accountName : this.accountNameToSimImportCount.keySet()) {
            // Each name becomes an Account of type com.google; for example, key a with value 3
            // gives Account(a, com.google) mapped to 3. Bundle keys are unique, so buildOrThrow
            // meets no duplicate key. A value that is not an int reads as 0.
            mapBuilder.put(new Account(accountName, "com.google"), Integer.valueOf(this.accountNameToSimImportCount.getInt(accountName)));
        }
        return mapBuilder.buildOrThrow();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ContactsConsentsDetailedStatus)) {
            return false;
        }
        ContactsConsentsDetailedStatus other = (ContactsConsentsDetailedStatus) o;
        // The Bundle is compared through the rebuilt map, so it must be non-null here and in
        // hashCode. Each call builds a new map.
        return this.numDeviceContacts == other.numDeviceContacts && Objects.equal(getAccountNameToSimImportMap(), other.getAccountNameToSimImportMap());
    }

    public int hashCode() {
        return Objects.hashCode(Integer.valueOf(this.numDeviceContacts), getAccountNameToSimImportMap());
    }

    public void writeToParcel(Parcel dest, int flags) {
        ContactsConsentsDetailedStatusCreator.writeToParcel(this, dest, flags);
    }
}
