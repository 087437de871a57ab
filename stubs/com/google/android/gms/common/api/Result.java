// Stand-in for Google Play services' Result: anything an API call gives back with a Status.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
