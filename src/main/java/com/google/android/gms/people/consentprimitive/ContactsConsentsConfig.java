/*
 * Carries the settings for a contacts consent flow: six on/off choices, a starting account, a
 * custom header text and a list of accounts. Values are set once in the constructor and read
 * through plain getters. ContactsConsentsConfigCreator writes the object through those getters and
 * rebuilds it through this constructor. equals and hashCode cover all nine fields.
 */
package com.google.android.gms.people.consentprimitive;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.common.base.Objects;

import java.util.List;

public final class ContactsConsentsConfig extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ContactsConsentsConfig> CREATOR = new ContactsConsentsConfigCreator();
    private final boolean showDeviceLocalContactsSyncConsent;
    private final boolean showDcConsent;
    private final boolean showSimImport;
    private final Account initialAccount;
    private final boolean showAccountPicker;
    private final boolean showDismissSpeedBump;
    private final String customChoiceHeader;
    /**
     * This list is neither copied nor wrapped, unlike the lists in ContactsConsentsCoarseStatus.
     * The constructor stores the caller's list, and getGoogleAccounts returns that same reference.
     * Changes made through either side are therefore seen by this object, its equals and its
     * hashCode.
     */
    private final List googleAccounts;
    private final boolean usePreselectedOptions;

    public ContactsConsentsConfig(boolean showDeviceLocalContactsSyncConsent, boolean showDcConsent, boolean showSimImport, Account initialAccount, boolean showAccountPicker, boolean showDismissSpeedBump, String customChoiceHeader, List googleAccounts, boolean usePreselectedOptions) {
        this.showDeviceLocalContactsSyncConsent = showDeviceLocalContactsSyncConsent;
        this.showDcConsent = showDcConsent;
        this.showSimImport = showSimImport;
        this.initialAccount = initialAccount;
        this.showAccountPicker = showAccountPicker;
        this.showDismissSpeedBump = showDismissSpeedBump;
        this.customChoiceHeader = customChoiceHeader;
        this.googleAccounts = googleAccounts;
        this.usePreselectedOptions = usePreselectedOptions;
    }

    public boolean getShowDeviceLocalContactsSyncConsent() {
        return this.showDeviceLocalContactsSyncConsent;
    }

    public boolean getShowDcConsent() {
        return this.showDcConsent;
    }

    public boolean getShowSimImport() {
        return this.showSimImport;
    }

    /**
     * May be null; ContactsConsentsConfigCreator leaves it null when field 4 is absent from the
     * parcel.
     */
    public Account getInitialAccount() {
        return this.initialAccount;
    }

    public boolean getShowAccountPicker() {
        return this.showAccountPicker;
    }

    public boolean getShowDismissSpeedBump() {
        return this.showDismissSpeedBump;
    }

    public String getCustomChoiceHeader() {
        return this.customChoiceHeader;
    }

    public List getGoogleAccounts() {
        return this.googleAccounts;
    }

    public boolean getUsePreselectedOptions() {
        return this.usePreselectedOptions;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ContactsConsentsConfig)) {
            return false;
        }
        ContactsConsentsConfig other = (ContactsConsentsConfig) o;
        // Compares the six flags first, then the account, header and list with Objects.equal,
        // which treats two nulls as equal.
        return this.showDeviceLocalContactsSyncConsent == other.showDeviceLocalContactsSyncConsent && this.showDcConsent == other.showDcConsent && this.showSimImport == other.showSimImport && this.showAccountPicker == other.showAccountPicker && this.showDismissSpeedBump == other.showDismissSpeedBump && this.usePreselectedOptions == other.usePreselectedOptions && Objects.equal(this.initialAccount, other.initialAccount) && Objects.equal(this.customChoiceHeader, other.customChoiceHeader) && Objects.equal(this.googleAccounts, other.googleAccounts);
    }

    public int hashCode() {
        // Lists the fields in a different order than equals. Both still cover the same nine
        // fields, so equal objects hash alike.
        return Objects.hashCode(Boolean.valueOf(this.showDeviceLocalContactsSyncConsent), Boolean.valueOf(this.showDcConsent), Boolean.valueOf(this.showSimImport), this.initialAccount, Boolean.valueOf(this.showAccountPicker), Boolean.valueOf(this.usePreselectedOptions), Boolean.valueOf(this.showDismissSpeedBump), this.customChoiceHeader, this.googleAccounts);
    }

    public void writeToParcel(Parcel dest, int flags) {
        // All serialization is done by ContactsConsentsConfigCreator, and the flags are passed on
        // for the nested Account.
        ContactsConsentsConfigCreator.writeToParcel(this, dest, flags);
    }
}
