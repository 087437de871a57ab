/*
 * Value key pairing a proto id with a failure kind, used by UploadLimiter's in-memory cooldown
 * map; equality comes from the generated subclass.
 */
package com.google.android.libraries.consentverifier.logging;

import com.google.protos.collection_basis_verifier.logging.VerificationFailureEnum$VerificationFailure;

public abstract class VerificationFailureKey {

    static VerificationFailureKey create(Long protoId, VerificationFailureEnum$VerificationFailure verificationFailure) {
        return new AutoValue_VerificationFailureKey(protoId, verificationFailure);
    }

    abstract Long protoId();

    abstract VerificationFailureEnum$VerificationFailure verificationFailure();
}
