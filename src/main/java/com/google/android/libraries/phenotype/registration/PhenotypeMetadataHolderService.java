/*
 * Declares an Android Service with a private constructor whose binding always fails with
 * UnsupportedOperationException, so it serves no clients.
 */
package com.google.android.libraries.phenotype.registration;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public final class PhenotypeMetadataHolderService extends Service {
  private PhenotypeMetadataHolderService() {}

  @Override
  public IBinder onBind(Intent intent) {
    throw new UnsupportedOperationException();
  }
}
