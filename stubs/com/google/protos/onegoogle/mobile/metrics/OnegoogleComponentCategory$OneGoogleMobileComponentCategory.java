// Stand-in for the OneGoogle mobile metrics enum OneGoogleMobileComponentCategory (a proto enum): the values the OneGoogle
// components log.
package com.google.protos.onegoogle.mobile.metrics;

public enum OnegoogleComponentCategory$OneGoogleMobileComponentCategory {
  UNKNOWN_COMPONENT,
  ACCOUNT_MENU_COMPONENT,
  EXPRESS_SIGN_IN_COMPONENT,
  OBAKE_ENTRY_POINT_COMPONENT
}
