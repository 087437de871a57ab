/*
 * A logger whose logEvent ignores its argument and does nothing, so every failure log passed in is
 * discarded.
 */
package com.google.android.libraries.consentverifier.logging;

import com.google.protos.collection_basis_verifier.logging.VerificationFailureLogOuterClass$VerificationFailureLog;

class VoidLogger implements CollectionBasisLogger {

        @Override
        public void logEvent(VerificationFailureLogOuterClass$VerificationFailureLog log) {
        }
    }
