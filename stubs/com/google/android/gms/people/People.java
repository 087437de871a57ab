// Stand-in for Google Play services' People API: the owners are the device's Google accounts
// (AccountManager, type com.google); the display name is the account name's part before '@' and
// there is no avatar, as no profile service is reached.
package com.google.android.gms.people;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.people.model.Owner;
import com.google.android.gms.people.model.OwnerBuffer;

import java.util.ArrayList;
import java.util.List;

public final class People {
    public static final Api<PeopleOptions1p> API_1P = new Api<>("People.API_1P", true);
    public static final GraphApi GraphApi = new GraphApi();

    private People() {}

    public static final class PeopleOptions1p {
        final int clientApplicationId;

        PeopleOptions1p(int clientApplicationId) {
            this.clientApplicationId = clientApplicationId;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private int clientApplicationId;

            public Builder setClientApplicationId(int id) {
                this.clientApplicationId = id;
                return this;
            }

            public PeopleOptions1p build() {
                return new PeopleOptions1p(clientApplicationId);
            }
        }
    }

    public static final class GraphApi {
        public PendingResult<Graph.LoadOwnersResult> loadOwners(GoogleApiClient client, Graph.LoadOwnersOptions options) {
            return new PendingResult<>(() -> {
                List<Owner> owners = new ArrayList<>();
                for (Account account : AccountManager.get(client.getContext()).getAccountsByType("com.google")) {
                    owners.add(new Owner() {
                        @Override public String getAccountName() {
                            return account.name;
                        }

                        @Override public String getDisplayName() {
                            // An account name with no '@', or one that starts with '@', is kept
                            // whole; "name@host" gives "name" and "@host" stays "@host". The Play
                            // services owner instead carries the profile's display name from the
                            // people service.
                            int at = account.name.indexOf('@');
                            return at > 0 ? account.name.substring(0, at) : account.name;
                        }

                        @Override public String getAvatarUrl() {
                            return null;
                        }
                    });
                }
                return new Graph.OwnersLoaded(new OwnerBuffer(owners));
            });
        }
    }

    /** A client of the people API bound to a context and options (onegoogle's owners provider). */
    public static class Client {
        public final android.content.Context context;
        public final PeopleOptions1p options;

        Client(android.content.Context context, PeopleOptions1p options) {
            this.context = context;
            this.options = options;
        }
    }

    public static final class GraphClient extends Client {
        GraphClient(android.content.Context context, PeopleOptions1p options) {
            super(context, options);
        }
    }

    public static final class NotificationsClient extends Client {
        NotificationsClient(android.content.Context context, PeopleOptions1p options) {
            super(context, options);
        }
    }

    public static final class ImagesClient extends Client {
        ImagesClient(android.content.Context context, PeopleOptions1p options) {
            super(context, options);
        }
    }

    /**
     * These three clients only hold the context and options and offer no calls of their own. The
     * Play services clients of the same names send requests to the people service.
     */
    public static GraphClient getGraphClient(android.content.Context context, PeopleOptions1p options) {
        return new GraphClient(context, options);
    }

    public static NotificationsClient getNotificationsClient(android.content.Context context, PeopleOptions1p options) {
        return new NotificationsClient(context, options);
    }

    public static ImagesClient getImagesClient(android.content.Context context, PeopleOptions1p options) {
        return new ImagesClient(context, options);
    }
}
