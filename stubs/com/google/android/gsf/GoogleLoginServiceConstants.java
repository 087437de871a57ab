// Stand-in for the Google login service constants: the account feature name of a Google service.
package com.google.android.gsf;

/** Names used by the Google login service. */
public final class GoogleLoginServiceConstants {
  private GoogleLoginServiceConstants() {}

  /** The account feature that marks an account as using the given service. */
  public static String featureForService(String service) {
    return "service_" + service;
  }
}
