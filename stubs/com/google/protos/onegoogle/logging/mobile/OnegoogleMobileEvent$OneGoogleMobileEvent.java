// Stand-in for the OneGoogle mobile event (a proto message): which component logged what, in
// which appearance and style, for which app.
package com.google.protos.onegoogle.logging.mobile;

import com.google.common.base.Objects;
import com.google.protos.onegoogle.mobile.metrics.OnegoogleComponentAppearanceCategory$OneGoogleMobileComponentAppearanceCategory;
import com.google.protos.onegoogle.mobile.metrics.OnegoogleComponentCategory$OneGoogleMobileComponentCategory;
import com.google.protos.onegoogle.mobile.metrics.OnegoogleComponentStyleCategory$OneGoogleMobileComponentStyleCategory;
import com.google.protos.onegoogle.mobile.metrics.OnegoogleEventCategory$OneGoogleMobileEventCategory;

/** An immutable OneGoogle event. */
public final class OnegoogleMobileEvent$OneGoogleMobileEvent {
  /**
   * Kept as plain fields, not a generated lite proto message, so this stub has no wire form,
   * parser or byte serialization as the real message has.
   */
  private final OnegoogleComponentCategory$OneGoogleMobileComponentCategory component;
  private final OnegoogleComponentAppearanceCategory$OneGoogleMobileComponentAppearanceCategory
      componentAppearance;
  private final OnegoogleComponentStyleCategory$OneGoogleMobileComponentStyleCategory componentStyle;
  private final OnegoogleEventCategory$OneGoogleMobileEventCategory event;
  private final String packageName;

  private OnegoogleMobileEvent$OneGoogleMobileEvent(Builder builder) {
    component = builder.component;
    componentAppearance = builder.componentAppearance;
    componentStyle = builder.componentStyle;
    event = builder.event;
    packageName = builder.packageName;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public Builder toBuilder() {
    return new Builder()
        .setComponent(component)
        .setComponentAppearance(componentAppearance)
        .setComponentStyle(componentStyle)
        .setEvent(event)
        .setPackageName(packageName);
  }

  public String getPackageName() {
    return packageName;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof OnegoogleMobileEvent$OneGoogleMobileEvent)) {
      return false;
    }
    OnegoogleMobileEvent$OneGoogleMobileEvent that = (OnegoogleMobileEvent$OneGoogleMobileEvent) o;
    return component == that.component
        && componentAppearance == that.componentAppearance
        && componentStyle == that.componentStyle
        && event == that.event
        && Objects.equal(packageName, that.packageName);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(component, componentAppearance, componentStyle, event, packageName);
  }

  @Override
  public String toString() {
    return "OneGoogleMobileEvent{" + component + ", " + componentAppearance + ", "
        + componentStyle + ", " + event + ", " + packageName + "}";
  }

  /** Builder for the event. */
  public static final class Builder {
    private OnegoogleComponentCategory$OneGoogleMobileComponentCategory component =
        OnegoogleComponentCategory$OneGoogleMobileComponentCategory.UNKNOWN_COMPONENT;
    private OnegoogleComponentAppearanceCategory$OneGoogleMobileComponentAppearanceCategory
        componentAppearance =
            OnegoogleComponentAppearanceCategory$OneGoogleMobileComponentAppearanceCategory
                .UNKNOWN_COMPONENT_APPEARANCE;
    private OnegoogleComponentStyleCategory$OneGoogleMobileComponentStyleCategory componentStyle =
        OnegoogleComponentStyleCategory$OneGoogleMobileComponentStyleCategory.UNKNOWN_COMPONENT_STYLE;
    private OnegoogleEventCategory$OneGoogleMobileEventCategory event =
        OnegoogleEventCategory$OneGoogleMobileEventCategory.UNKNOWN_EVENT;
    private String packageName = "";

    private Builder() {}

    /**
     * Setters here store null as given; generated proto builders throw NullPointerException on a
     * null argument, so in this stub equals, hashCode and toString may meet null fields.
     */
    public Builder setComponent(OnegoogleComponentCategory$OneGoogleMobileComponentCategory value) {
      component = value;
      return this;
    }

    public Builder setComponentAppearance(
        OnegoogleComponentAppearanceCategory$OneGoogleMobileComponentAppearanceCategory value) {
      componentAppearance = value;
      return this;
    }

    public Builder setComponentStyle(
        OnegoogleComponentStyleCategory$OneGoogleMobileComponentStyleCategory value) {
      componentStyle = value;
      return this;
    }

    public Builder setEvent(OnegoogleEventCategory$OneGoogleMobileEventCategory value) {
      event = value;
      return this;
    }

    public Builder setPackageName(String value) {
      packageName = value;
      return this;
    }

    public OnegoogleMobileEvent$OneGoogleMobileEvent build() {
      return new OnegoogleMobileEvent$OneGoogleMobileEvent(this);
    }
  }
}
