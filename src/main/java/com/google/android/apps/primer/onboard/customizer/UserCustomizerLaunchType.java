package com.google.android.apps.primer.onboard.customizer;

/**
 * Lists the four ways the customizer can be launched, each paired with an analytics user type of
 * "new" or "existing".
 */
public enum UserCustomizerLaunchType {

  NEW_USER("new"),
  NEW_USER_SKILLS_ONLY("new"),
  SEGMENT_SELECTOR_FROM_HOME("existing"),
  DEEPLINK_SKILL_SELECTOR("existing");

  
  public final String analyticsUserType;

  UserCustomizerLaunchType(String analyticsUserType) {
    this.analyticsUserType = analyticsUserType;
  }

}
