/*
 * Holds one user record exchanged as JSON with the primer API: each private field is bound by its
 * @Key annotation to a JSON key, and the GenericJson superclass fills and reads those fields when
 * the object is parsed or serialized. Each setter stores its argument and returns this, so calls
 * can be chained, and set and clone are overridden only to return this type instead of
 * GenericJson. The static block runs once when the class loads, before any instance is parsed.
 */
package com.appspot.primer_api.primer.v1.model;

public final class UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsCustomBundlesFeedSnapshot extends com.google.api.client.json.GenericJson {

  /**
   * The annotation value names the snake_case JSON key; the list holds the UserBundleData objects
   * the parser builds for each element.
   */
  @com.google.api.client.util.Key("custom_bundles")
  private java.util.List<UserBundleData> customBundles;

  @com.google.api.client.util.Key("custom_lessons")
  private java.util.List<java.lang.String> customLessons;

  @com.google.api.client.util.Key("display_name")
  private java.lang.String displayName;

  @com.google.api.client.util.Key("dominant_cta")
  private java.util.List<java.lang.String> dominantCta;

  /**
   * Boxed Boolean rather than boolean, so an absent key can stay null instead of reading as false.
   */
  @com.google.api.client.util.Key("email_is_on")
  private java.lang.Boolean emailIsOn;

  @com.google.api.client.util.Key("feed_snapshot")
  private java.lang.String feedSnapshot;

  @com.google.api.client.util.Key("gcm_id")
  private java.lang.String gcmId;

  @com.google.api.client.util.Key
  private java.lang.String image;

  @com.google.api.client.util.Key
  private java.lang.String lang;

  @com.google.api.client.util.Key("push_is_on")
  private java.lang.Boolean pushIsOn;

  @com.google.api.client.util.Key("selected_skills")
  private java.util.List<java.lang.String> selectedSkills;

  /**
   * Stores the caller's list reference as is, so later changes the caller makes to that list also
   * show up in this object.
   */
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsCustomBundlesFeedSnapshot setCustomBundles(java.util.List<UserBundleData> customBundles) {
    this.customBundles = customBundles;
    return this;
  }

  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsCustomBundlesFeedSnapshot setCustomLessons(java.util.List<java.lang.String> customLessons) {
    this.customLessons = customLessons;
    return this;
  }

  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsCustomBundlesFeedSnapshot setDisplayName(java.lang.String displayName) {
    this.displayName = displayName;
    return this;
  }

  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsCustomBundlesFeedSnapshot setDominantCta(java.util.List<java.lang.String> dominantCta) {
    this.dominantCta = dominantCta;
    return this;
  }

  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsCustomBundlesFeedSnapshot setEmailIsOn(java.lang.Boolean emailIsOn) {
    this.emailIsOn = emailIsOn;
    return this;
  }

  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsCustomBundlesFeedSnapshot setFeedSnapshot(java.lang.String feedSnapshot) {
    this.feedSnapshot = feedSnapshot;
    return this;
  }

  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsCustomBundlesFeedSnapshot setGcmId(java.lang.String gcmId) {
    this.gcmId = gcmId;
    return this;
  }

  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsCustomBundlesFeedSnapshot setImage(java.lang.String image) {
    this.image = image;
    return this;
  }

  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsCustomBundlesFeedSnapshot setLang(java.lang.String lang) {
    this.lang = lang;
    return this;
  }

  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsCustomBundlesFeedSnapshot setPushIsOn(java.lang.Boolean pushIsOn) {
    this.pushIsOn = pushIsOn;
    return this;
  }

  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsCustomBundlesFeedSnapshot setSelectedSkills(java.util.List<java.lang.String> selectedSkills) {
    this.selectedSkills = selectedSkills;
    return this;
  }

  @Override
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsCustomBundlesFeedSnapshot set(String fieldName, Object value) {
    return (UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsCustomBundlesFeedSnapshot) super.set(fieldName, value);
  }

  /**
   * The cast narrows the copy made by GenericJson.clone to this type, so callers need no cast of
   * their own.
   */
  @Override
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsCustomBundlesFeedSnapshot clone() {
    return (UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsCustomBundlesFeedSnapshot) super.clone();
  }

  static {
    // Data.nullOf creates and caches the sentinel object the client library uses for a JSON null
    // of type UserBundleData, so such nulls inside customBundles can be represented.
    com.google.api.client.util.Data.nullOf(UserBundleData.class);
  }

}
