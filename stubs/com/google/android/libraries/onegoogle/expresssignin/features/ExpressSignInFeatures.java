// Stand-in for the express sign-in features: what the sheet shows beside the accounts. By default
// accounts can be switched, with the Google Material look and no other feature.
package com.google.android.libraries.onegoogle.expresssignin.features;

import com.google.android.libraries.onegoogle.expresssignin.features.materialversion.ExpressSignInMaterialVersion;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

/** The features of an express sign-in sheet. */
public final class ExpressSignInFeatures {
  private final Optional<LogoViewFeature> logoViewFeature;

  private ExpressSignInFeatures(Builder builder) {
    this.logoViewFeature = builder.logoViewFeature;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public ExpressSignInMaterialVersion materialVersion() {
    return new ExpressSignInMaterialVersion();
  }

  public boolean supportAccountSwitching() {
    return true;
  }

  public Optional<LogoViewFeature> logoViewFeature() {
    return logoViewFeature;
  }

  public Optional<CancelableFeature> cancelableFeature() {
    return Optional.absent();
  }

  public Optional<SignInWithoutAccountFeature> signInWithoutAccountFeature() {
    return Optional.absent();
  }

  public Optional<DisclaimerFeature> disclaimerFeature() {
    return Optional.absent();
  }

  public Optional<CustomHeaderContentFeature> customHeaderContentFeature() {
    return Optional.absent();
  }

  /** Texts replacing "Continue as ..."; none. */
  public ImmutableList<String> customContinueButtonTexts() {
    return ImmutableList.of();
  }

  /** Builder for {@link ExpressSignInFeatures}. */
  public static final class Builder {
    private Optional<LogoViewFeature> logoViewFeature = Optional.absent();

    public Builder setLogoViewFeature(Optional<LogoViewFeature> logoViewFeature) {
      this.logoViewFeature = logoViewFeature;
      return this;
    }

    public ExpressSignInFeatures build() {
      return new ExpressSignInFeatures(this);
    }
  }
}
