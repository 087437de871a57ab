/*
 * Value holder for the single allowDefaultImage option, with equality and hashing based on that
 * flag alone.
 */
package com.google.android.libraries.mdi.sync.profile;

final class AutoValue_ProfileCache_PhotoOptions extends ProfileCache.PhotoOptions {

  private final boolean allowDefaultImage;

  AutoValue_ProfileCache_PhotoOptions(
      boolean allowDefaultImage) {
    this.allowDefaultImage = allowDefaultImage;
  }

  @Override
  public boolean allowDefaultImage() {
    return allowDefaultImage;
  }

  @Override
  public String toString() {
    return "PhotoOptions{"
        + "allowDefaultImage=" + allowDefaultImage
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Equality works against any PhotoOptions implementation through its accessor.
    if (o instanceof ProfileCache.PhotoOptions) {
      ProfileCache.PhotoOptions that = (ProfileCache.PhotoOptions) o;
      return this.allowDefaultImage == that.allowDefaultImage();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Uses Boolean.hashCode's constants, so true hashes to 1000003 ^ 1231 = 1001100 and false to
    // 1000003 ^ 1237 = 1001110.
    h$ ^= allowDefaultImage ? 1231 : 1237;
    return h$;
  }

}
