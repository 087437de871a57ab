// Stand-in for the R class of Google Play services' common resources. Those resources ship only
// with Play services, so the id names no resource here: ResourceValueReader then takes the app's
// own package name, as its NotFoundException branch does.
package com.google.android.gms.common;

public final class R$string {
    public static final int common_google_play_services_unknown_issue = 0;

    private R$string() {}
}
