// Stand-in for Google Play services' People Graph API types: the options and result of loading
// the device's owner accounts.
package com.google.android.gms.people;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.people.model.OwnerBuffer;

public interface Graph {

    final class LoadOwnersOptions {}

    interface LoadOwnersResult extends Result {
        OwnerBuffer getOwners();
    }

    final class OwnersLoaded implements LoadOwnersResult {
        private final OwnerBuffer owners;

        OwnersLoaded(OwnerBuffer owners) {
            this.owners = owners;
        }

        @Override public OwnerBuffer getOwners() {
            return owners;
        }

        @Override public Status getStatus() {
            return Status.RESULT_SUCCESS;
        }
    }
}
