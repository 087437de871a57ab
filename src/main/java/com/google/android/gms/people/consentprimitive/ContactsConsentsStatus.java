/*
 * Groups the three parts of a contacts consent answer (coarse status, detailed status and config)
 * into one parcelable value. Each part is stored as given, possibly null, and returned unchanged
 * by its getter. equals and hashCode defer to the parts' own equality. writeToParcel hands the
 * whole object to ContactsConsentsStatusCreator, which nests each part as its own parcelable.
 */
package com.google.android.gms.people.consentprimitive;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.common.base.Objects;

public final class ContactsConsentsStatus extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ContactsConsentsStatus> CREATOR = new ContactsConsentsStatusCreator();
    private final ContactsConsentsCoarseStatus coarseStatus;
    private final ContactsConsentsDetailedStatus detailedStatus;
    private final ContactsConsentsConfig config;

    public ContactsConsentsStatus(ContactsConsentsCoarseStatus coarseStatus, ContactsConsentsDetailedStatus detailedStatus, ContactsConsentsConfig config) {
        this.coarseStatus = coarseStatus;
        this.detailedStatus = detailedStatus;
        this.config = config;
    }

    public ContactsConsentsCoarseStatus getCoarseStatus() {
        return this.coarseStatus;
    }

    public ContactsConsentsDetailedStatus getDetailedStatus() {
        return this.detailedStatus;
    }

    public ContactsConsentsConfig getConfig() {
        return this.config;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ContactsConsentsStatus)) {
            return false;
        }
        ContactsConsentsStatus other = (ContactsConsentsStatus) o;
        // Objects.equal treats two null parts as equal, so two statuses missing the same part can
        // still be equal. Equality of the detailed part goes through its rebuilt account map.
        return Objects.equal(this.coarseStatus, other.coarseStatus) && Objects.equal(this.detailedStatus, other.detailedStatus) && Objects.equal(this.config, other.config);
    }

    public int hashCode() {
        return Objects.hashCode(this.coarseStatus, this.detailedStatus, this.config);
    }

    public void writeToParcel(Parcel dest, int flags) {
        ContactsConsentsStatusCreator.writeToParcel(this, dest, flags);
    }
}
