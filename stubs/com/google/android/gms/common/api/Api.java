// Stand-in for Google Play services' Api: names an API a GoogleApiClient connects to, and whether
// this device can serve it without Play services.
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String name;
    private final boolean availableWithoutPlayServices;

    public Api(String name, boolean availableWithoutPlayServices) {
        this.name = name;
        this.availableWithoutPlayServices = availableWithoutPlayServices;
    }

    public String getName() {
        return name;
    }

    boolean isAvailableWithoutPlayServices() {
        return availableWithoutPlayServices;
    }
}
