// Stand-in for the OneGoogle account particle setter API.
package com.google.android.libraries.onegoogle.account.particle;

/** Parts of binding an account to a particle. */
public final class AccountParticleSetter {
  private AccountParticleSetter() {}

  /** Makes the content description of a particle from the account's name or e-mail. */
  public interface AccountContentDescriptionGenerator {
    String getContentDescription(String nameOrEmail);
  }
}
