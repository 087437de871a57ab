/*
 * Immutable value behind AuthChannel that stores a type and an optional account, and bases its
 * equality, hash and text on both fields.
 */
package com.google.android.libraries.onegoogle.logger.ve;

final class AutoValue_AuthChannel extends AuthChannel {

  private final AuthChannel.Type type;
  private final String account;

  AutoValue_AuthChannel(
      AuthChannel.Type type,
      String account) {
    // The type is required, but the account may be null, as it is for every channel that is not
    // GAIA.
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
    this.account = account;
  }

  @Override
  AuthChannel.Type type() {
    return type;
  }

  @Override
  String account() {
    return account;
  }

  @Override
  public String toString() {
    return "AuthChannel{type=" + type + ", account=" + account + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AuthChannel) {
      AuthChannel that = (AuthChannel) o;
      // Two channels are equal when their types match and their accounts are both null or equal
      // strings.
      return type.equals(that.type())
          && (account == null ? that.account() == null : account.equals(that.account()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= type.hashCode();
    h *= 1000003;
    h ^= (account == null) ? 0 : account.hashCode();
    return h;
  }
}
