/*
 * Holds one immutable snapshot of contacts consent state: three flags, a suggestion id and three
 * account lists, all set once in the constructor. The getters hand out the lists as immutable
 * copies. writeToParcel passes the object to ContactsConsentsCoarseStatusCreator, which reads
 * every value back through those same getters. equals and hashCode work on the stored fields, not
 * on the getter results.
 */
package com.google.android.gms.people.consentprimitive;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;

import java.util.List;

public final class ContactsConsentsCoarseStatus extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ContactsConsentsCoarseStatus> CREATOR = new ContactsConsentsCoarseStatusCreator();
    private final boolean isDeviceLocalContactsSyncOn;
    private final boolean isDeviceLocalContactsSyncRecommended;
    private final String deviceLocalContactsSyncSuggestionId;
    /**
     * The three account lists are kept exactly as passed in, null included; only the getters turn
     * a null list into an empty one.
     */
    private final List eligibleAndNotDisabledDcAccounts;
    private final List simImportEligibleAccounts;
    private final boolean recommendedToShow;
    private final List allowedAccounts;

    /**
     * Parameter order differs from field order, because the two account lists come before the
     * suggestion id. ContactsConsentsCoarseStatusCreator calls the constructor in this order, so
     * reordering parameters here needs the same change there.
     */
    public ContactsConsentsCoarseStatus(boolean isDeviceLocalContactsSyncOn, boolean isDeviceLocalContactsSyncRecommended, List eligibleAndNotDisabledDcAccounts, List simImportEligibleAccounts, String deviceLocalContactsSyncSuggestionId, boolean recommendedToShow, List allowedAccounts) {
        this.isDeviceLocalContactsSyncOn = isDeviceLocalContactsSyncOn;
        this.isDeviceLocalContactsSyncRecommended = isDeviceLocalContactsSyncRecommended;
        this.deviceLocalContactsSyncSuggestionId = deviceLocalContactsSyncSuggestionId;
        this.eligibleAndNotDisabledDcAccounts = eligibleAndNotDisabledDcAccounts;
        this.simImportEligibleAccounts = simImportEligibleAccounts;
        this.recommendedToShow = recommendedToShow;
        this.allowedAccounts = allowedAccounts;
    }

    public boolean getIsDeviceLocalContactsSyncOn() {
        return this.isDeviceLocalContactsSyncOn;
    }

    public boolean getIsDeviceLocalContactsSyncRecommended() {
        return this.isDeviceLocalContactsSyncRecommended;
    }

    public String getDeviceLocalContactsSyncSuggestionId() {
        return this.deviceLocalContactsSyncSuggestionId;
    }

    public boolean getRecommendedToShow() {
        return this.recommendedToShow;
    }

    public ImmutableList getEligibleAndNotDisabledDcAccounts() {
        List list = this.eligibleAndNotDisabledDcAccounts;
        // A null list reads as an empty list, and any other list is copied, so callers cannot
        // change this object through the result. ImmutableList.copyOf throws if the stored list
        // holds a null element.
        return list == null ? ImmutableList.of() : ImmutableList.copyOf(list);
    }

    public ImmutableList getSimImportEligibleAccounts() {
        List list = this.simImportEligibleAccounts;
        return list == null ? ImmutableList.of() : ImmutableList.copyOf(list);
    }

    /**
     * Declared to return List, but builds the same immutable copy as the two getters above.
     */
    public List getAllowedAccounts() {
        List list = this.allowedAccounts;
        return list == null ? ImmutableList.of() : ImmutableList.copyOf(list);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ContactsConsentsCoarseStatus)) {
            return false;
        }
        ContactsConsentsCoarseStatus other = (ContactsConsentsCoarseStatus) o;
        // Compares the stored lists, not the getter results. An object built with a null list is
        // therefore not equal to one built with an empty list, even though both getters return an
        // empty list.
        return this.isDeviceLocalContactsSyncOn == other.isDeviceLocalContactsSyncOn && this.isDeviceLocalContactsSyncRecommended == other.isDeviceLocalContactsSyncRecommended && Objects.equal(this.simImportEligibleAccounts, other.simImportEligibleAccounts) && Objects.equal(this.eligibleAndNotDisabledDcAccounts, other.eligibleAndNotDisabledDcAccounts) && Objects.equal(this.deviceLocalContactsSyncSuggestionId, other.deviceLocalContactsSyncSuggestionId) && this.recommendedToShow == other.recommendedToShow && Objects.equal(this.allowedAccounts, other.allowedAccounts);
    }

    public int hashCode() {
        return Objects.hashCode(Boolean.valueOf(this.isDeviceLocalContactsSyncOn), Boolean.valueOf(this.isDeviceLocalContactsSyncRecommended), this.eligibleAndNotDisabledDcAccounts, this.simImportEligibleAccounts, this.deviceLocalContactsSyncSuggestionId, Boolean.valueOf(this.recommendedToShow), this.allowedAccounts);
    }

    public void writeToParcel(Parcel dest, int flags) {
        ContactsConsentsCoarseStatusCreator.writeToParcel(this, dest, flags);
    }
}
