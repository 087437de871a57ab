// Stand-in for the MDI profile cache factory API: the source of the profile caches of the
// device's accounts, kept by Google Play services.
package com.google.android.libraries.mdi.sync.profile;

/** Makes the profile caches of the device's accounts. */
public interface ProfileCacheFactory {}
