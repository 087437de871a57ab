/*
 * Holds Express Sign In configuration: the feature settings, which newBuilder() defaults to an
 * ExpressSignInFeatures built without changes, and one asynchronous callback for when the user
 * continues with an account. setOnContinueWithAccountListener adapts a plain listener to that
 * callback by calling it and returning an already-completed future of true. Because both setters
 * write the same property, the later call replaces the earlier one.
 */
package com.google.android.libraries.onegoogle.expresssignin;

import com.google.android.libraries.onegoogle.expresssignin.features.ExpressSignInFeatures;
import com.google.auto.value.AutoValue;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

/** A representation of Express Sign In configuration */
@AutoValue
public abstract class ExpressSignInSpec<AccountT> {

  /**
   * Receives the account untyped as Optional<?> and answers with a Boolean future; the adapter
   * below always answers true.
   */
  public interface ContinueWithAccountListenerWithAsyncCallback {
    ListenableFuture<Boolean> onContinueWithAccount(Optional<?> account);
  }

  abstract ExpressSignInFeatures features();

  abstract ContinueWithAccountListenerWithAsyncCallback onContinueWithAccountListenerWithAsyncCallback();

  public static Builder<?> newBuilder() {
    return new AutoValue_ExpressSignInSpec.Builder<>()
        .setFeatures(ExpressSignInFeatures.newBuilder().build());
  }

  public interface ContinueWithAccountListener<AccountT> {
    void onContinueWithAccount(Optional<AccountT> account);
  }

  /** Builder for {@link ExpressSignInSpec} */
  @CanIgnoreReturnValue
  @AutoValue.Builder
  public abstract static class Builder<AccountT> {
    Builder() {}

    /** Sets a listener for when a user clicks continue on an account. */
    public Builder<AccountT> setOnContinueWithAccountListener(
        ContinueWithAccountListener<AccountT> onContinueWithAccountListener) {
      setOnContinueWithAccountListenerWithAsyncCallback(
          account -> {
            // The cast only changes the static type; nothing here checks the account's class.
            onContinueWithAccountListener.onContinueWithAccount((Optional<AccountT>) account);
            return Futures.immediateFuture(true);
          });
      return this;
    }

    /** Sets the {@link ExpressSignInFeatures}. */
    public abstract Builder<AccountT> setFeatures(ExpressSignInFeatures features);

    public abstract Builder<AccountT>
        setOnContinueWithAccountListenerWithAsyncCallback(
            ContinueWithAccountListenerWithAsyncCallback
                continueWithAccountListenerWithAsyncCallback);

    public abstract ExpressSignInSpec<AccountT> build();
  }
}
