package com.appspot.primer_api.primer.v1.model;

/**
 * Model definition for UserData.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the Primer.
 * </p>
 *
 */
public final class UserData extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String cid;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("created_at")
  private java.lang.String createdAt;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("custom_bundles")
  private java.util.List<UserBundleData> customBundles;

  static {
    // Keeps a reference to UserBundleData.
    com.google.api.client.util.Data.nullOf(UserBundleData.class);
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("custom_lessons")
  private java.util.List<java.lang.String> customLessons;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("display_name")
  private java.lang.String displayName;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("dominant_cta")
  private java.util.List<java.lang.String> dominantCta;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String email;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("email_is_on")
  private Boolean emailIsOn;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("feed_snapshot")
  private java.lang.String feedSnapshot;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("gcm_id")
  private java.lang.String gcmId;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("given_name")
  private java.lang.String givenName;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String image;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("last_changed")
  @com.google.api.client.json.JsonString
  private Long lastChanged;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("lesson_queue")
  private java.lang.String lessonQueue;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String metadata;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.util.List<UserBundleData> minicourses;

  static {
    // Keeps a reference to UserBundleData.
    com.google.api.client.util.Data.nullOf(UserBundleData.class);
  }

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("push_is_on")
  private Boolean pushIsOn;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String segment;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("selected_skills")
  private java.util.List<java.lang.String> selectedSkills;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getCid() {
    // Key names no JSON key here, so the key is the field name cid.
    return cid;
  }

  /**
   * @param cid cid or {@code null} for none
   */
  public UserData setCid(java.lang.String cid) {
    this.cid = cid;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getCreatedAt() {
    // Held as a String with no JsonString, unlike the Long lastChanged. The JSON value is kept
    // exactly as received.
    return createdAt;
  }

  /**
   * @param createdAt createdAt or {@code null} for none
   */
  public UserData setCreatedAt(java.lang.String createdAt) {
    this.createdAt = createdAt;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<UserBundleData> getCustomBundles() {
    // This returns the stored list itself. Changes to it change this object, and the result is
    // null when custom_bundles was absent.
    return customBundles;
  }

  /**
   * @param customBundles customBundles or {@code null} for none
   */
  public UserData setCustomBundles(java.util.List<UserBundleData> customBundles) {
    // The caller's list is stored by reference, so later changes to it show up here.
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
  public UserData setCustomLessons(java.util.List<java.lang.String> customLessons) {
    this.customLessons = customLessons;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getDisplayName() {
    return displayName;
  }

  /**
   * @param displayName displayName or {@code null} for none
   */
  public UserData setDisplayName(java.lang.String displayName) {
    this.displayName = displayName;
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
  public UserData setDominantCta(java.util.List<java.lang.String> dominantCta) {
    this.dominantCta = dominantCta;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getEmail() {
    // Key names no JSON key here, so the key is the field name email.
    return email;
  }

  /**
   * @param email email or {@code null} for none
   */
  public UserData setEmail(java.lang.String email) {
    this.email = email;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean getEmailIsOn() {
    // A Boolean with three states. Null means unset and is not the same as false, and unboxing
    // null throws NullPointerException.
    return emailIsOn;
  }

  /**
   * @param emailIsOn emailIsOn or {@code null} for none
   */
  public UserData setEmailIsOn(Boolean emailIsOn) {
    this.emailIsOn = emailIsOn;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getFeedSnapshot() {
    return feedSnapshot;
  }

  /**
   * @param feedSnapshot feedSnapshot or {@code null} for none
   */
  public UserData setFeedSnapshot(java.lang.String feedSnapshot) {
    this.feedSnapshot = feedSnapshot;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getGcmId() {
    return gcmId;
  }

  /**
   * @param gcmId gcmId or {@code null} for none
   */
  public UserData setGcmId(java.lang.String gcmId) {
    this.gcmId = gcmId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getGivenName() {
    return givenName;
  }

  /**
   * @param givenName givenName or {@code null} for none
   */
  public UserData setGivenName(java.lang.String givenName) {
    this.givenName = givenName;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getImage() {
    // Key names no JSON key here, so the key is the field name image.
    return image;
  }

  /**
   * @param image image or {@code null} for none
   */
  public UserData setImage(java.lang.String image) {
    this.image = image;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getLastChanged() {
    // JsonString makes this Long travel as a JSON string, not a JSON number.
    return lastChanged;
  }

  /**
   * @param lastChanged lastChanged or {@code null} for none
   */
  public UserData setLastChanged(Long lastChanged) {
    // Passing null clears the value rather than setting zero.
    this.lastChanged = lastChanged;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getLessonQueue() {
    return lessonQueue;
  }

  /**
   * @param lessonQueue lessonQueue or {@code null} for none
   */
  public UserData setLessonQueue(java.lang.String lessonQueue) {
    this.lessonQueue = lessonQueue;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getMetadata() {
    // Key names no JSON key here, so the key is the field name metadata.
    return metadata;
  }

  /**
   * @param metadata metadata or {@code null} for none
   */
  public UserData setMetadata(java.lang.String metadata) {
    this.metadata = metadata;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<UserBundleData> getMinicourses() {
    // Same element type as customBundles, so UserBundleData parsing rules apply to each entry.
    return minicourses;
  }

  /**
   * @param minicourses minicourses or {@code null} for none
   */
  public UserData setMinicourses(java.util.List<UserBundleData> minicourses) {
    this.minicourses = minicourses;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean getPushIsOn() {
    // Same three states as emailIsOn. Check for null before unboxing.
    return pushIsOn;
  }

  /**
   * @param pushIsOn pushIsOn or {@code null} for none
   */
  public UserData setPushIsOn(Boolean pushIsOn) {
    this.pushIsOn = pushIsOn;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getSegment() {
    // Key names no JSON key here, so the key is the field name segment.
    return segment;
  }

  /**
   * @param segment segment or {@code null} for none
   */
  public UserData setSegment(java.lang.String segment) {
    this.segment = segment;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<java.lang.String> getSelectedSkills() {
    // Returns the stored list itself, or null when selected_skills was absent.
    return selectedSkills;
  }

  /**
   * @param selectedSkills selectedSkills or {@code null} for none
   */
  public UserData setSelectedSkills(java.util.List<java.lang.String> selectedSkills) {
    this.selectedSkills = selectedSkills;
    return this;
  }

  @Override
  public UserData set(String fieldName, Object value) {
    // Names that match a Key field set that field. Other names are kept as extra JSON keys. The
    // result is typed as UserData for chaining.
    return (UserData) super.set(fieldName, value);
  }

  @Override
  public UserData clone() {
    // The copy is cast back so callers get a UserData.
    return (UserData) super.clone();
  }

}
