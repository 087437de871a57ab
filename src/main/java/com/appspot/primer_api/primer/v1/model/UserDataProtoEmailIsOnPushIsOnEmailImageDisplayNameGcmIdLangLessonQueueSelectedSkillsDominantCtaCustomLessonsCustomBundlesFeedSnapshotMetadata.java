package com.appspot.primer_api.primer.v1.model;

/**
 * Model definition for
 * UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsCustomBundlesFeedSnapshotMetadata.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the primer.
 * </p>
 *
 */
public final class UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsCustomBundlesFeedSnapshotMetadata extends com.google.api.client.json.GenericJson {
  /**
   * Serialized as "custom_bundles"; a null list means the key is left out of the JSON.
   */
  @com.google.api.client.util.Key("custom_bundles")
  private java.util.List<UserBundleData> customBundles;

  static {
    // registers the null placeholder for UserBundleData list elements
    com.google.api.client.util.Data.nullOf(UserBundleData.class);
  }

  /**
   * @param customBundles customBundles or {@code null} for none
   */
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsCustomBundlesFeedSnapshotMetadata setCustomBundles(java.util.List<UserBundleData> customBundles) {
    // Stores the caller's list itself, so later edits to that list show up in this object.
    this.customBundles = customBundles;
    return this;
  }

  /**
   * A JSON array of strings under "custom_lessons"; an empty list is written as an array, while
   * null omits the key.
   */
  @com.google.api.client.util.Key("custom_lessons")
  private java.util.List<String> customLessons;
  /**
   * @param customLessons customLessons or {@code null} for none
   */
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsCustomBundlesFeedSnapshotMetadata setCustomLessons(java.util.List<String> customLessons) {
    this.customLessons = customLessons;
    return this;
  }

  @com.google.api.client.util.Key("display_name")
  private java.lang.String displayName;
  /**
   * @param displayName displayName or {@code null} for none
   */
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsCustomBundlesFeedSnapshotMetadata setDisplayName(java.lang.String displayName) {
    this.displayName = displayName;
    return this;
  }

  @com.google.api.client.util.Key("dominant_cta")
  private java.util.List<String> dominantCta;
  /**
   * @param dominantCta dominantCta or {@code null} for none
   */
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsCustomBundlesFeedSnapshotMetadata setDominantCta(java.util.List<String> dominantCta) {
    this.dominantCta = dominantCta;
    return this;
  }

  /**
   * Boxed Boolean so a missing "email_is_on" stays null, distinct from an explicit false.
   */
  @com.google.api.client.util.Key("email_is_on")
  private java.lang.Boolean emailIsOn;
  /**
   * @param emailIsOn emailIsOn or {@code null} for none
   */
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsCustomBundlesFeedSnapshotMetadata setEmailIsOn(java.lang.Boolean emailIsOn) {
    this.emailIsOn = emailIsOn;
    return this;
  }

  /**
   * Key "feed_snapshot", held as a plain string.
   */
  @com.google.api.client.util.Key("feed_snapshot")
  private java.lang.String feedSnapshot;
  /**
   * @param feedSnapshot feedSnapshot or {@code null} for none
   */
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsCustomBundlesFeedSnapshotMetadata setFeedSnapshot(java.lang.String feedSnapshot) {
    this.feedSnapshot = feedSnapshot;
    return this;
  }

  /**
   * The JSON key is "gcm_id"; renaming the field keeps that key.
   */
  @com.google.api.client.util.Key("gcm_id")
  private java.lang.String gcmId;
  /**
   * @param gcmId gcmId or {@code null} for none
   */
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsCustomBundlesFeedSnapshotMetadata setGcmId(java.lang.String gcmId) {
    this.gcmId = gcmId;
    return this;
  }

  /**
   * Bare key: the field name "image" is the JSON key, so the field cannot be renamed without
   * changing the wire format.
   */
  @com.google.api.client.util.Key
  private java.lang.String image;
  /**
   * @param image image or {@code null} for none
   */
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsCustomBundlesFeedSnapshotMetadata setImage(java.lang.String image) {
    this.image = image;
    return this;
  }

  /**
   * Bare key: serialized as "lang".
   */
  @com.google.api.client.util.Key
  private java.lang.String lang;

  /**
   * @param lang lang or {@code null} for none
   */
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsCustomBundlesFeedSnapshotMetadata setLang(java.lang.String lang) {
    this.lang = lang;
    return this;
  }

  /**
   * Carried as a plain string; the JSON value must be a string, not a nested object.
   */
  @com.google.api.client.util.Key
  private java.lang.String metadata;
  /**
   * @param metadata metadata or {@code null} for none
   */
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsCustomBundlesFeedSnapshotMetadata setMetadata(java.lang.String metadata) {
    this.metadata = metadata;
    return this;
  }

  /**
   * Boxed like emailIsOn: null means the key was absent, not that push is off.
   */
  @com.google.api.client.util.Key("push_is_on")
  private java.lang.Boolean pushIsOn;
  /**
   * @param pushIsOn pushIsOn or {@code null} for none
   */
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsCustomBundlesFeedSnapshotMetadata setPushIsOn(java.lang.Boolean pushIsOn) {
    this.pushIsOn = pushIsOn;
    return this;
  }

  /**
   * Key "selected_skills"; the setter keeps the given list reference, as with the other list
   * fields.
   */
  @com.google.api.client.util.Key("selected_skills")
  private java.util.List<String> selectedSkills;
  /**
   * @param selectedSkills selectedSkills or {@code null} for none
   */
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsCustomBundlesFeedSnapshotMetadata setSelectedSkills(java.util.List<String> selectedSkills) {
    this.selectedSkills = selectedSkills;
    return this;
  }

  @Override
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsCustomBundlesFeedSnapshotMetadata set(String fieldName, Object value) {
    // super.set returns this same instance, so the cast narrows the type for chaining.
    return (UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsCustomBundlesFeedSnapshotMetadata) super.set(fieldName, value);
  }

  @Override
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsCustomBundlesFeedSnapshotMetadata clone() {
    // Narrows the clone's type to this class.
    return (UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsCustomBundlesFeedSnapshotMetadata) super.clone();
  }

}
