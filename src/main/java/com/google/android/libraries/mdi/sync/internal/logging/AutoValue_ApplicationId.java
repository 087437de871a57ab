/*
 * Immutable value holder returned by ApplicationId.create that stores the three identifier strings
 * and gives value-based equality, hashing and a readable toString, so ids built from the same
 * strings compare equal and hash alike.
 */
package com.google.android.libraries.mdi.sync.internal.logging;

final class AutoValue_ApplicationId extends ApplicationId {

  private final String packageName;
  private final String moduleName;
  private final String instanceId;

  AutoValue_ApplicationId(
      String packageName,
      String moduleName,
      String instanceId) {
    // Only packageName is checked, and a null throws NullPointerException before any field is set;
    // moduleName and instanceId may be null, which equals and hashCode both handle.
    if (packageName == null) {
      throw new NullPointerException("Null packageName");
    }
    this.packageName = packageName;
    this.moduleName = moduleName;
    this.instanceId = instanceId;
  }

  @Override
  public String packageName() {
    return packageName;
  }

  @Override
  public String moduleName() {
    return moduleName;
  }

  @Override
  public String instanceId() {
    return instanceId;
  }

  @Override
  public String toString() {
    return "ApplicationId{"
        + "packageName=" + packageName + ", "
        + "moduleName=" + moduleName + ", "
        + "instanceId=" + instanceId
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ApplicationId) {
      ApplicationId that = (ApplicationId) o;
      // Any ApplicationId is accepted and read through its accessors; packageName needs no null
      // guard because the constructor rejects null.
      return this.packageName.equals(that.packageName())
          && (this.moduleName == null ? that.moduleName() == null : this.moduleName.equals(that.moduleName()))
          && (this.instanceId == null ? that.instanceId() == null : this.instanceId.equals(that.instanceId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= packageName.hashCode();
    h$ *= 1000003;
    // A null field adds 0 instead of throwing, which matches equals treating two nulls as equal.
    h$ ^= (moduleName == null) ? 0 : moduleName.hashCode();
    h$ *= 1000003;
    h$ ^= (instanceId == null) ? 0 : instanceId.hashCode();
    return h$;
  }

}
