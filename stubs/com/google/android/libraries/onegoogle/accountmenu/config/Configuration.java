// Stand-in for the account menu configuration.
package com.google.android.libraries.onegoogle.accountmenu.config;

/** How the account menu is set up; the stand-in menu reads none of it. */
public final class Configuration {
  private Configuration() {}

  public static Builder newBuilder() {
    return new Builder();
  }

  /** Builder for {@link Configuration}. */
  public static final class Builder {
    /** Whether the menu offers to switch between the device's work and personal profiles. */
    public Builder setShowSwitchProfileAction(boolean showSwitchProfileAction) {
      return this;
    }

    public Configuration build() {
      return new Configuration();
    }
  }
}
