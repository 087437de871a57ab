package com.appspot.primer_api.primer.v1.model;

/**
 * Model definition for
 * UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGivenNameGcmIdLangLessonQueueSelectedSkillsSegmentDominantCtaCustomLessonsCustomBundlesMinicoursesFeedSnapshotMetadata.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the primer.
 * </p>
 *
 */
@SuppressWarnings("javadoc")
public final class UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGivenNameGcmIdLangLessonQueueSelectedSkillsSegmentDominantCtaCustomLessonsCustomBundlesMinicoursesFeedSnapshotMetadata extends
        com.google.api.client.json.GenericJson {

  /** The value may be {@code null}. */
  @com.google.api.client.util.Key("custom_bundles")
  private java.util.List<UserBundleData> customBundles;

  /** The value may be {@code null}. */
  @com.google.api.client.util.Key("custom_lessons")
  private java.util.List<java.lang.String> customLessons;

  /** The value may be {@code null}. */
  @com.google.api.client.util.Key("display_name")
  private java.lang.String displayName;

  /** The value may be {@code null}. */
  @com.google.api.client.util.Key("dominant_cta")
  private java.util.List<java.lang.String> dominantCta;

  /** The value may be {@code null}. */
  @com.google.api.client.util.Key
  private java.lang.String email;

  /** The value may be {@code null}. */
  @com.google.api.client.util.Key("email_is_on")
  private java.lang.Boolean emailIsOn;

  /** The value may be {@code null}. */
  @com.google.api.client.util.Key("feed_snapshot")
  private java.lang.String feedSnapshot;

  /** The value may be {@code null}. */
  @com.google.api.client.util.Key("gcm_id")
  private java.lang.String gcmId;

  /** The value may be {@code null}. */
  @com.google.api.client.util.Key("given_name")
  private java.lang.String givenName;

  /** The value may be {@code null}. */
  @com.google.api.client.util.Key
  private java.lang.String image;

  /** The value may be {@code null}. */
  @com.google.api.client.util.Key
  private java.lang.String lang;

  /** The value may be {@code null}. */
  @com.google.api.client.util.Key("lesson_queue")
  private java.lang.String lessonQueue;

  /** The value may be {@code null}. */
  @com.google.api.client.util.Key
  private java.lang.String metadata;

  /** The value may be {@code null}. */
  @com.google.api.client.util.Key
  private java.util.List<UserBundleData> minicourses;

  /** The value may be {@code null}. */
  @com.google.api.client.util.Key("push_is_on")
  private java.lang.Boolean pushIsOn;

  /** The value may be {@code null}. */
  @com.google.api.client.util.Key
  private java.lang.String segment;

  /** The value may be {@code null}. */
  @com.google.api.client.util.Key("selected_skills")
  private java.util.List<java.lang.String> selectedSkills;

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<UserBundleData> getCustomBundles() {
    // Each field maps to the JSON key named in its Key annotation, mostly snake_case such as
    // "custom_bundles", so the Java name and the wire name differ. This returns the list held by
    // the field itself, so changes made through it change this object.
    return customBundles;
  }

  /**
   * @param customBundles customBundles or {@code null} for none
   */
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGivenNameGcmIdLangLessonQueueSelectedSkillsSegmentDominantCtaCustomLessonsCustomBundlesMinicoursesFeedSnapshotMetadata setCustomBundles(java.util.List<UserBundleData> customBundles) {
    // The list is kept by reference, not copied, so later changes the caller makes to it appear in
    // what this object serializes. Returning this lets setters be chained.
    this.customBundles = customBundles;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<java.lang.String> getCustomLessons() {
    return customLessons;
  }

  /**
   * @param customLessons customLessons or {@code null} for none
   */
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGivenNameGcmIdLangLessonQueueSelectedSkillsSegmentDominantCtaCustomLessonsCustomBundlesMinicoursesFeedSnapshotMetadata setCustomLessons(java.util.List<java.lang.String> customLessons) {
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
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGivenNameGcmIdLangLessonQueueSelectedSkillsSegmentDominantCtaCustomLessonsCustomBundlesMinicoursesFeedSnapshotMetadata setDisplayName(java.lang.String displayName) {
    this.displayName = displayName;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<java.lang.String> getDominantCta() {
    // dominantCta is a list, not a single string, even though the name reads as singular.
    return dominantCta;
  }

  /**
   * @param dominantCta dominantCta or {@code null} for none
   */
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGivenNameGcmIdLangLessonQueueSelectedSkillsSegmentDominantCtaCustomLessonsCustomBundlesMinicoursesFeedSnapshotMetadata setDominantCta(java.util.List<java.lang.String> dominantCta) {
    this.dominantCta = dominantCta;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getEmail() {
    // This Key annotation carries no name, so the JSON key is the field name "email". Renaming the
    // field changes the key on the wire. The same holds for image, lang, metadata, minicourses and
    // segment.
    return email;
  }

  /**
   * @param email email or {@code null} for none
   */
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGivenNameGcmIdLangLessonQueueSelectedSkillsSegmentDominantCtaCustomLessonsCustomBundlesMinicoursesFeedSnapshotMetadata setEmail(java.lang.String email) {
    this.email = email;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Boolean getEmailIsOn() {
    // A null Boolean means the key was absent or never set. Unboxing it into a primitive boolean
    // throws NullPointerException, so check for null first.
    return emailIsOn;
  }

  /**
   * @param emailIsOn emailIsOn or {@code null} for none
   */
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGivenNameGcmIdLangLessonQueueSelectedSkillsSegmentDominantCtaCustomLessonsCustomBundlesMinicoursesFeedSnapshotMetadata setEmailIsOn(java.lang.Boolean emailIsOn) {
    // Passing null clears the value, and GenericJson then leaves the key out of the output instead
    // of writing a JSON null.
    this.emailIsOn = emailIsOn;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getFeedSnapshot() {
    // feedSnapshot is held as one string, and this class does not parse anything inside it.
    // lessonQueue and metadata are handled the same way.
    return feedSnapshot;
  }

  /**
   * @param feedSnapshot feedSnapshot or {@code null} for none
   */
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGivenNameGcmIdLangLessonQueueSelectedSkillsSegmentDominantCtaCustomLessonsCustomBundlesMinicoursesFeedSnapshotMetadata setFeedSnapshot(java.lang.String feedSnapshot) {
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
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGivenNameGcmIdLangLessonQueueSelectedSkillsSegmentDominantCtaCustomLessonsCustomBundlesMinicoursesFeedSnapshotMetadata setGcmId(java.lang.String gcmId) {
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
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGivenNameGcmIdLangLessonQueueSelectedSkillsSegmentDominantCtaCustomLessonsCustomBundlesMinicoursesFeedSnapshotMetadata setGivenName(java.lang.String givenName) {
    this.givenName = givenName;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getImage() {
    return image;
  }

  /**
   * @param image image or {@code null} for none
   */
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGivenNameGcmIdLangLessonQueueSelectedSkillsSegmentDominantCtaCustomLessonsCustomBundlesMinicoursesFeedSnapshotMetadata setImage(java.lang.String image) {
    this.image = image;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getLang() {
    return lang;
  }

  /**
   * @param lang lang or {@code null} for none
   */
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGivenNameGcmIdLangLessonQueueSelectedSkillsSegmentDominantCtaCustomLessonsCustomBundlesMinicoursesFeedSnapshotMetadata setLang(java.lang.String lang) {
    this.lang = lang;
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
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGivenNameGcmIdLangLessonQueueSelectedSkillsSegmentDominantCtaCustomLessonsCustomBundlesMinicoursesFeedSnapshotMetadata setLessonQueue(java.lang.String lessonQueue) {
    this.lessonQueue = lessonQueue;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getMetadata() {
    return metadata;
  }

  /**
   * @param metadata metadata or {@code null} for none
   */
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGivenNameGcmIdLangLessonQueueSelectedSkillsSegmentDominantCtaCustomLessonsCustomBundlesMinicoursesFeedSnapshotMetadata setMetadata(java.lang.String metadata) {
    this.metadata = metadata;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<UserBundleData> getMinicourses() {
    // minicourses uses the same element type, UserBundleData, as customBundles.
    return minicourses;
  }

  /**
   * @param minicourses minicourses or {@code null} for none
   */
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGivenNameGcmIdLangLessonQueueSelectedSkillsSegmentDominantCtaCustomLessonsCustomBundlesMinicoursesFeedSnapshotMetadata setMinicourses(java.util.List<UserBundleData> minicourses) {
    this.minicourses = minicourses;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Boolean getPushIsOn() {
    // pushIsOn has the same three states as emailIsOn: true, false, or null when absent.
    return pushIsOn;
  }

  /**
   * @param pushIsOn pushIsOn or {@code null} for none
   */
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGivenNameGcmIdLangLessonQueueSelectedSkillsSegmentDominantCtaCustomLessonsCustomBundlesMinicoursesFeedSnapshotMetadata setPushIsOn(java.lang.Boolean pushIsOn) {
    this.pushIsOn = pushIsOn;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getSegment() {
    return segment;
  }

  /**
   * @param segment segment or {@code null} for none
   */
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGivenNameGcmIdLangLessonQueueSelectedSkillsSegmentDominantCtaCustomLessonsCustomBundlesMinicoursesFeedSnapshotMetadata setSegment(java.lang.String segment) {
    this.segment = segment;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<java.lang.String> getSelectedSkills() {
    return selectedSkills;
  }

  /**
   * @param selectedSkills selectedSkills or {@code null} for none
   */
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGivenNameGcmIdLangLessonQueueSelectedSkillsSegmentDominantCtaCustomLessonsCustomBundlesMinicoursesFeedSnapshotMetadata setSelectedSkills(java.util.List<java.lang.String> selectedSkills) {
    // The list is stored as given, so order and duplicate entries are kept.
    this.selectedSkills = selectedSkills;
    return this;
  }

  /**
   * fieldName is the JSON key, for example "email_is_on", not the Java name "emailIsOn". A key
   * that matches no field is kept as an unknown entry in the generic map rather than rejected. The
   * cast only narrows the return type so calls can be chained.
   */
  @Override
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGivenNameGcmIdLangLessonQueueSelectedSkillsSegmentDominantCtaCustomLessonsCustomBundlesMinicoursesFeedSnapshotMetadata set(String fieldName, Object value) {
    return (UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGivenNameGcmIdLangLessonQueueSelectedSkillsSegmentDominantCtaCustomLessonsCustomBundlesMinicoursesFeedSnapshotMetadata) super.set(fieldName, value);
  }

  /**
   * super.clone() creates an object of this runtime class, so the cast cannot fail. The cast only
   * narrows the return type for callers.
   */
  @Override
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGivenNameGcmIdLangLessonQueueSelectedSkillsSegmentDominantCtaCustomLessonsCustomBundlesMinicoursesFeedSnapshotMetadata clone() {
    return (UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGivenNameGcmIdLangLessonQueueSelectedSkillsSegmentDominantCtaCustomLessonsCustomBundlesMinicoursesFeedSnapshotMetadata) super.clone();
  }

  static {
    // keeps a direct reference to the list element type
    com.google.api.client.util.Data.nullOf(UserBundleData.class);
    com.google.api.client.util.Data.nullOf(UserBundleData.class);
  }

}
