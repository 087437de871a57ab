// Stand-in for the OneGoogle mobile metrics enum OneGoogleMobileComponentAppearanceCategory (a proto enum): the values the OneGoogle
// components log.
package com.google.protos.onegoogle.mobile.metrics;

public enum OnegoogleComponentAppearanceCategory$OneGoogleMobileComponentAppearanceCategory {
  UNKNOWN_COMPONENT_APPEARANCE,
  BOTTOM_SHEET_COMPONENT_APPEARANCE,
  POPOVER_COMPONENT_APPEARANCE
}
