// Stand-in for the OneGoogle mobile metrics enum OneGoogleMobileComponentStyleCategory (a proto enum): the values the OneGoogle
// components log.
package com.google.protos.onegoogle.mobile.metrics;

public enum OnegoogleComponentStyleCategory$OneGoogleMobileComponentStyleCategory {
  UNKNOWN_COMPONENT_STYLE,
  GM_COMPONENT_STYLE
}
