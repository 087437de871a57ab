/*
 * Lists the kinds of home list. Each carries two flags, read back through isMainType and
 * isProfileType, and two analytics event names, one for viewing the list and one for scrolling it.
 */
package com.google.android.apps.primer.home;

public enum HomeListType {
  DEFAULT(true, false, "HomeView", "HomeScroll"),
  EXPLORE(true, false, "ExploreView", "ExploreScroll"),
  COMPLETED(true, true, "CompletedView", "CompletedScroll"),
  IN_PROGRESS(true, true, "InProgressView", "InProgressScroll"),
  RESOURCES(true, true, "ResourcesView", "ResourcesScroll"),
  SEARCH(false, false, "SearchView", "SearchScroll"),
  OVERLAY(false, false, "OverlayView", "OverlayScroll");

  private final boolean isMainType;
  private final boolean isProfileType;
  private final String scrollEventName;
  private final String viewEventName;

  /**
   * Takes the view event name before the scroll event name, the order used by each constant above.
   */
  private HomeListType(
      boolean mainType, boolean profileType, String viewEventName, String scrollEventName) {
    isMainType = mainType;
    isProfileType = profileType;
    this.viewEventName = viewEventName;
    this.scrollEventName = scrollEventName;
  }

  public boolean isMainType() {
    return isMainType;
  }

  public boolean isProfileType() {
    return isProfileType;
  }

  public String scrollEventName() {
    return scrollEventName;
  }

  public String viewEventName() {
    return viewEventName;
  }
}
