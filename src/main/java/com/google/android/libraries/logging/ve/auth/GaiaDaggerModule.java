/*
 * Builds the event auth provider from an optional incognito auth spec: an absent spec becomes
 * drop, and any type other than drop or anonymous is rejected before the spec is handed to
 * GaiaEventAuthProvider.
 */
package com.google.android.libraries.logging.ve.auth;

import com.google.android.libraries.logging.auth.LogAuthSpec;
import com.google.android.libraries.logging.logger.EventAuthProvider;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

/** Provides log auth. */
public abstract class GaiaDaggerModule {
  static EventAuthProvider provideEventAuthProvider(
      Optional<LogAuthSpec> incognitoLogAuthOptional) {
    LogAuthSpec incognitoLogAuth = incognitoLogAuthOptional.or(LogAuthSpec.drop());
    // checkArgument throws IllegalArgumentException here, so the allowed incognito types are only
    // DROP and ANONYMOUS.
    Preconditions.checkArgument(
        incognitoLogAuth.getType() == LogAuthSpec.AuthType.DROP
            || incognitoLogAuth.getType() == LogAuthSpec.AuthType.ANONYMOUS);
    return new GaiaEventAuthProvider(incognitoLogAuth);
  }
}
