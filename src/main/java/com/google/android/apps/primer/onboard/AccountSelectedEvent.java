/*
 * Bus message carrying the owner chosen in the account list or sheet.
 */
package com.google.android.apps.primer.onboard;

import com.google.android.gms.people.model.Owner;

public class AccountSelectedEvent {
    public final Owner owner;
    public AccountSelectedEvent(Owner owner) {
        this.owner = owner;
    }
}
