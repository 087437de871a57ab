package com.google.android.libraries.logging.auth;

import com.google.android.apps.common.proguard.SimpleEnum;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

/** Authentication specification for logs. */
public final class LogAuthSpec {

  /** The kinds of authentication available. */
  @SimpleEnum
  public enum AuthType {
    /**
     * hashCode and equals use ordinal, so reordering these constants changes hash values.
     */
    GAIA_NAME, // requires an id
    PSEUDONYMOUS,
    ANONYMOUS,
    // Drops the event instead of sending it.
    DROP,
    AMATI_MANAGED_PROFILE,
    YOUTUBE_IDENTITY;
  }

  // if using gaia auth, the account name; null otherwise.
  private final String id;
  private final AuthType type;

  /**
   * Creates a log authentication spec from the type and the account name, as appropriate to the
   * authentication type included.
   */
  private LogAuthSpec(AuthType type, String id) {
    this.type = type;
    this.id = id;
  }

  /**
   * Creates a Gaia authentication spec to log to the account name associated with the Logging
   * event.
   */
  public static LogAuthSpec gaiaName(String name) {
    // Only GAIA_NAME carries an id; every other factory passes null.
    Preconditions.checkNotNull(name);
    return new LogAuthSpec(AuthType.GAIA_NAME, name);
  }

  /** Creates a pseudonymous authentication spec. */
  public static LogAuthSpec pseudonymous() {
    return new LogAuthSpec(AuthType.PSEUDONYMOUS, null);
  }

  /** Creates an anonymous authentication spec. */
  public static LogAuthSpec anonymous() {
    return new LogAuthSpec(AuthType.ANONYMOUS, null);
  }

  /** Drops the log event. */
  public static LogAuthSpec drop() {
    return new LogAuthSpec(AuthType.DROP, null);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof LogAuthSpec) {
      LogAuthSpec spec = (LogAuthSpec) obj;
      // Equal when types match and ids are both null or equal.
      return spec.type.ordinal() == type.ordinal() && Objects.equal(spec.id, id);
    } else {
      return false;
    }
  }

  /** Gets the id used for GAIA authentication, or null for other types. */
  public String getId() {
    return id;
  }

  /** Gets the authentication type. */
  public AuthType getType() {
    return type;
  }

  @Override
  public int hashCode() {
    // Consistent with equals; e.g. anonymous() with a null id hashes to 2, the ordinal of
    // ANONYMOUS.
    return type.ordinal() + 31 * (id == null ? 0 : id.hashCode());
  }
}
