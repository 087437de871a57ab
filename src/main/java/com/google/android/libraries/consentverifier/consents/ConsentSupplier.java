package com.google.android.libraries.consentverifier.consents;

import com.google.android.libraries.consentverifier.CollectionBasisContext;
import com.google.protos.android.privacy.AndroidPrivacyAnnotationsEnums$CollectionUseCase;

/** Interface to get user's consent for {@code CollectionUseCase}. */
public interface ConsentSupplier {
  /**
   * Checks user's consent for the {@code CollectionUseCase}. {@code CollectionBasisContext}
   * contains the information associated with the consent.
   */
  Consent getConsent(AndroidPrivacyAnnotationsEnums$CollectionUseCase collectionUseCase, CollectionBasisContext collectionBasisContext);
}
