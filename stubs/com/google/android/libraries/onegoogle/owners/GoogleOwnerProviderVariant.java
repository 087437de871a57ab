// Stand-in for the OneGoogle tag of the owners provider in use, recorded with its metrics.
package com.google.android.libraries.onegoogle.owners;

/** Which owners provider serves the device's accounts. */
public enum GoogleOwnerProviderVariant {
  MDI,
  MENAGERIE
}
