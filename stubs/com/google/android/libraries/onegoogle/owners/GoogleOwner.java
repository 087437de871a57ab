// Stand-in for the OneGoogle owner value: one Google account of the device with its profile
// fields. The tree's AutoValue_GoogleOwner implements it.
package com.google.android.libraries.onegoogle.owners;

/** A Google account on the device and what is known of its owner. */
public abstract class GoogleOwner {

  /** A yes/no value that may be unknown. */
  public enum TriState {
    UNKNOWN,
    TRUE,
    FALSE
  }

  /** The owner's age range, when known. */
  public enum AgeRange {
    UNKNOWN,
    UNDER_EIGHTEEN,
    ADULT
  }

  public abstract String accountName();

  public abstract boolean isMetadataAvailable();

  public abstract String displayName();

  public abstract String givenName();

  public abstract String familyName();

  public abstract String obfuscatedGaiaId();

  public abstract boolean isG1User();

  public abstract boolean isDasherUser();

  public abstract TriState isUnicornUser();

  public abstract String avatarUrl();

  public abstract String defaultAvatarUrl();

  public abstract AgeRange ageRange();

  /** A builder with the flags that the device's account list doesn't know set to unknown. */
  public static Builder newBuilder() {
    return new AutoValue_GoogleOwner.Builder()
        .setIsMetadataAvailable(false)
        .setIsG1User(false)
        .setIsDasherUser(false)
        .setIsUnicornUser(TriState.UNKNOWN)
        .setAgeRange(AgeRange.UNKNOWN);
  }

  /** Builder for {@link GoogleOwner}. */
  public abstract static class Builder {
    public abstract Builder setAccountName(String accountName);

    public abstract Builder setIsMetadataAvailable(boolean isMetadataAvailable);

    public abstract Builder setDisplayName(String displayName);

    public abstract Builder setGivenName(String givenName);

    public abstract Builder setFamilyName(String familyName);

    public abstract Builder setObfuscatedGaiaId(String obfuscatedGaiaId);

    public abstract Builder setIsG1User(boolean isG1User);

    public abstract Builder setIsDasherUser(boolean isDasherUser);

    public abstract Builder setIsUnicornUser(TriState isUnicornUser);

    public abstract Builder setAvatarUrl(String avatarUrl);

    public abstract Builder setDefaultAvatarUrl(String defaultAvatarUrl);

    public abstract Builder setAgeRange(AgeRange ageRange);

    public abstract GoogleOwner build();
  }
}
