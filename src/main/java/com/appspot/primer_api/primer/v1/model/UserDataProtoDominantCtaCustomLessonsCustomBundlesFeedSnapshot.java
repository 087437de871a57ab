package com.appspot.primer_api.primer.v1.model;

/**
 * Model definition for UserDataProtoDominantCtaCustomLessonsCustomBundlesFeedSnapshot.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the Primer.
 * </p>
 *
 */
public final class UserDataProtoDominantCtaCustomLessonsCustomBundlesFeedSnapshot extends com.google.api.client.json.GenericJson {

  static {
    // Keeps a reference to UserBundleData.
    com.google.api.client.util.Data.nullOf(UserBundleData.class);
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("custom_bundles")
  private java.util.List<UserBundleData> customBundles;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("custom_lessons")
  private java.util.List<java.lang.String> customLessons;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("dominant_cta")
  private java.util.List<java.lang.String> dominantCta;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("feed_snapshot")
  private java.lang.String feedSnapshot;

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<UserBundleData> getCustomBundles() {
    // Returns the stored list itself, or null when custom_bundles was absent. Each entry follows
    // UserBundleData's rules.
    return customBundles;
  }

  /**
   * @param customBundles customBundles or {@code null} for none
   */
  public UserDataProtoDominantCtaCustomLessonsCustomBundlesFeedSnapshot setCustomBundles(java.util.List<UserBundleData> customBundles) {
    // The list is stored by reference. Later changes made by the caller show up here.
    this.customBundles = customBundles;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<java.lang.String> getCustomLessons() {
    // Returns the stored list itself, or null when custom_lessons was absent.
    return customLessons;
  }

  /**
   * @param customLessons customLessons or {@code null} for none
   */
  public UserDataProtoDominantCtaCustomLessonsCustomBundlesFeedSnapshot setCustomLessons(java.util.List<java.lang.String> customLessons) {
    this.customLessons = customLessons;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<java.lang.String> getDominantCta() {
    // Returns the stored list itself, or null when dominant_cta was absent.
    return dominantCta;
  }

  /**
   * @param dominantCta dominantCta or {@code null} for none
   */
  public UserDataProtoDominantCtaCustomLessonsCustomBundlesFeedSnapshot setDominantCta(java.util.List<java.lang.String> dominantCta) {
    this.dominantCta = dominantCta;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getFeedSnapshot() {
    // A plain String with no JsonString. It is kept exactly as received under feed_snapshot.
    return feedSnapshot;
  }

  /**
   * @param feedSnapshot feedSnapshot or {@code null} for none
   */
  public UserDataProtoDominantCtaCustomLessonsCustomBundlesFeedSnapshot setFeedSnapshot(java.lang.String feedSnapshot) {
    this.feedSnapshot = feedSnapshot;
    return this;
  }

  @Override
  public UserDataProtoDominantCtaCustomLessonsCustomBundlesFeedSnapshot set(String fieldName, Object value) {
    // Names that match a Key field set that field. Other names are kept as extra JSON keys. The
    // result keeps this class's type.
    return (UserDataProtoDominantCtaCustomLessonsCustomBundlesFeedSnapshot) super.set(fieldName, value);
  }

  @Override
  public UserDataProtoDominantCtaCustomLessonsCustomBundlesFeedSnapshot clone() {
    // The copy is cast back so callers get this class.
    return (UserDataProtoDominantCtaCustomLessonsCustomBundlesFeedSnapshot) super.clone();
  }

}
