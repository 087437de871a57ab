package com.google.android.libraries.onegoogle.owners;

/** Thrown when account does not exist in the {@link GoogleOwnersProvider}'s list of owners. */
public class GoogleOwnersNotFoundException extends Exception {

  /**
   * The message is passed unchanged to Exception; no cause is attached.
   */
  public GoogleOwnersNotFoundException(String message) {
    super(message);
  }
}
