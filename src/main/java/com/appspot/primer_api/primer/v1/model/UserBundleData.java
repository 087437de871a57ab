package com.appspot.primer_api.primer.v1.model;

/**
 * Model definition for UserBundleData.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the Primer.
 * </p>
 *
 */
public final class UserBundleData extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("activated_at")
  @com.google.api.client.json.JsonString
  private Long activatedAt;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("bundle_id")
  private java.lang.String bundleId;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("completed_at")
  @com.google.api.client.json.JsonString
  private Long completedAt;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("last_touched")
  @com.google.api.client.json.JsonString
  private Long lastTouched;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  @com.google.api.client.json.JsonString
  private Long sentiment;

  /**
   * @return value or {@code null} for none
   */
  public Long getActivatedAt() {
    // JsonString makes this Long travel as a JSON string. The value is null when the key was
    // absent.
    return activatedAt;
  }

  /**
   * @param activatedAt activatedAt or {@code null} for none
   */
  public UserBundleData setActivatedAt(Long activatedAt) {
    // Setters return this object so calls can be chained. Passing null clears the value.
    this.activatedAt = activatedAt;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getBundleId() {
    return bundleId;
  }

  /**
   * @param bundleId bundleId or {@code null} for none
   */
  public UserBundleData setBundleId(java.lang.String bundleId) {
    this.bundleId = bundleId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getCompletedAt() {
    return completedAt;
  }

  /**
   * @param completedAt completedAt or {@code null} for none
   */
  public UserBundleData setCompletedAt(Long completedAt) {
    this.completedAt = completedAt;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getLastTouched() {
    return lastTouched;
  }

  /**
   * @param lastTouched lastTouched or {@code null} for none
   */
  public UserBundleData setLastTouched(Long lastTouched) {
    this.lastTouched = lastTouched;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getSentiment() {
    // Key names no JSON key here, so the field name sentiment is used as the key.
    return sentiment;
  }

  /**
   * @param sentiment sentiment or {@code null} for none
   */
  public UserBundleData setSentiment(Long sentiment) {
    this.sentiment = sentiment;
    return this;
  }

  @Override
  public UserBundleData set(String fieldName, Object value) {
    // Names that match a Key field set that field. Other names are kept as extra JSON keys. The
    // result is typed as UserBundleData so chaining keeps the subtype.
    return (UserBundleData) super.set(fieldName, value);
  }

  @Override
  public UserBundleData clone() {
    // The copy is cast to this class so callers get a UserBundleData back.
    return (UserBundleData) super.clone();
  }

}
