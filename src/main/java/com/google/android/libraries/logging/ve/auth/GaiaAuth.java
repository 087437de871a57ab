package com.google.android.libraries.logging.ve.auth;

import com.google.android.libraries.logging.ve.ClientVisualElement;

/** Helpers for GAIA auth use. */
public final class GaiaAuth {
  /** Authenticates a log with the user's email. */
  public static ClientVisualElement.SideChannel email(String email) {
    // Builds a side channel carrying the gaia extension; GaiaEventAuthProvider maps its type back
    // to a LogAuthSpec. A null email throws NullPointerException from setGaiaName.
    return ClientVisualElement.SideChannel.of(
        GaiaSideChannelWrapper.gaia,
        GaiaSideChannel.newBuilder().setType(GaiaSideChannel.Type.GAIA).setGaiaName(email).build());
  }

  /** Authenticates a log with no authentication. */
  public static ClientVisualElement.SideChannel anonymous() {
    return ClientVisualElement.SideChannel.of(
        GaiaSideChannelWrapper.gaia,
        GaiaSideChannel.newBuilder().setType(GaiaSideChannel.Type.ANONYMOUS).build());
  }

  /** Authenticates a log with pseudonymous data. */
  public static ClientVisualElement.SideChannel pseudonymous() {
    return ClientVisualElement.SideChannel.of(
        GaiaSideChannelWrapper.gaia,
        GaiaSideChannel.newBuilder().setType(GaiaSideChannel.Type.PSEUDONYMOUS).build());
  }

  /** Authenticates a log with the auth configured for incognito use. */
  public static ClientVisualElement.SideChannel incognito() {
    // Resolves to whatever incognito spec GaiaEventAuthProvider was built with, either DROP or
    // ANONYMOUS.
    return ClientVisualElement.SideChannel.of(
        GaiaSideChannelWrapper.gaia,
        GaiaSideChannel.newBuilder().setType(GaiaSideChannel.Type.INCOGNITO).build());
  }
}
