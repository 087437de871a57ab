// Stand-in for the account menu configuration.
package com.google.android.libraries.onegoogle.accountmenu.config;

/** How the account menu is set up. */
public final class Configuration {
  private final boolean showSwitchProfileAction;

  private Configuration(boolean showSwitchProfileAction) {
    this.showSwitchProfileAction = showSwitchProfileAction;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  /** Whether the menu offers to switch between the device's work and personal profiles. */
  public boolean showSwitchProfileAction() {
    return showSwitchProfileAction;
  }

  /** Builder for {@link Configuration}. */
  public static final class Builder {
    private boolean showSwitchProfileAction;

    public Builder setShowSwitchProfileAction(boolean showSwitchProfileAction) {
      this.showSwitchProfileAction = showSwitchProfileAction;
      return this;
    }

    public Configuration build() {
      return new Configuration(showSwitchProfileAction);
    }
  }
}
