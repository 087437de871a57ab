// Stand-in for Google Play services' People API Owner: a Google account on the device.
package com.google.android.gms.people.model;

public interface Owner {
    String getAccountName();

    String getDisplayName();

    String getAvatarUrl();
}
