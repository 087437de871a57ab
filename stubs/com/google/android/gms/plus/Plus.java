// Stand-in for Google Play services' Google+ API. Google+ needs Play services and its profile
// service, which this device lacks: a client with Plus.API fails to connect (SERVICE_MISSING), and
// the calls on a client give no person or account.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
    public static final Api<PlusOptions> API = new Api<>("Plus.API", false);
    public static final AccountApi AccountApi = new AccountApi();
    public static final PeopleApi PeopleApi = new PeopleApi();

    private Plus() {}

    public static final class PlusOptions {
        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            public PlusOptions build() {
                return new PlusOptions();
            }
        }
    }

    public static final class AccountApi {
        public String getAccountName(GoogleApiClient client) {
            return null;
        }

        public PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client) {
            client.disconnect();
            return new PendingResult<>(() -> Status.RESULT_SUCCESS);
        }
    }

    public static final class PeopleApi {
        public Person getCurrentPerson(GoogleApiClient client) {
            return null;
        }
    }
}
