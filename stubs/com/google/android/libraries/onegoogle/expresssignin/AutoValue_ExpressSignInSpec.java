// Stand-in for the AutoValue implementation of ExpressSignInSpec (generated code, not in the
// tree).
package com.google.android.libraries.onegoogle.expresssignin;

import com.google.android.libraries.onegoogle.expresssignin.features.ExpressSignInFeatures;

final class AutoValue_ExpressSignInSpec<AccountT> extends ExpressSignInSpec<AccountT> {
  private final ExpressSignInFeatures features;
  private final ContinueWithAccountListenerWithAsyncCallback listener;

  private AutoValue_ExpressSignInSpec(
      ExpressSignInFeatures features, ContinueWithAccountListenerWithAsyncCallback listener) {
    this.features = features;
    this.listener = listener;
  }

  @Override
  ExpressSignInFeatures features() {
    return features;
  }

  @Override
  ContinueWithAccountListenerWithAsyncCallback onContinueWithAccountListenerWithAsyncCallback() {
    return listener;
  }

  static final class Builder<AccountT> extends ExpressSignInSpec.Builder<AccountT> {
    private ExpressSignInFeatures features;
    private ContinueWithAccountListenerWithAsyncCallback listener;

    Builder() {}

    @Override
    public ExpressSignInSpec.Builder<AccountT> setFeatures(ExpressSignInFeatures features) {
      if (features == null) {
        throw new NullPointerException("Null features");
      }
      this.features = features;
      return this;
    }

    @Override
    public ExpressSignInSpec.Builder<AccountT> setOnContinueWithAccountListenerWithAsyncCallback(
        ContinueWithAccountListenerWithAsyncCallback listener) {
      if (listener == null) {
        throw new NullPointerException("Null onContinueWithAccountListenerWithAsyncCallback");
      }
      this.listener = listener;
      return this;
    }

    @Override
    public ExpressSignInSpec<AccountT> build() {
      if (features == null || listener == null) {
        // AutoValue's message names only the properties that are actually missing, but this stub
        // always names both, even when one of them was set.
        throw new IllegalStateException(
            "Missing required properties: features, onContinueWithAccountListenerWithAsyncCallback");
      }
      return new AutoValue_ExpressSignInSpec<>(features, listener);
    }
  }
}
