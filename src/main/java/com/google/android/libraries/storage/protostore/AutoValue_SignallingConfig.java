/*
 * Immutable SignallingConfig holding one required service. The constructor rejects null, and
 * equals and hashCode use only service.
 */
package com.google.android.libraries.storage.protostore;

final class AutoValue_SignallingConfig extends SignallingConfig {

  private final SignalService service;

  AutoValue_SignallingConfig(
      SignalService service) {
    if (service == null) {
      throw new NullPointerException("Null service");
    }
    this.service = service;
  }

  @Override
  SignalService service() {
    return service;
  }

  @Override
  public String toString() {
    return "SignallingConfig{"
        + "service=" + service
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SignallingConfig) {
      SignallingConfig that = (SignallingConfig) o;
      return this.service.equals(that.service());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, multiplies by 1000003, then XORs in the service hash, so configs that are equal
    // hash alike.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= service.hashCode();
    return h$;
  }

}
