package com.appspot.primer_api.primer.v1.model;

/**
 * Model definition for UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsFeedSnapshot.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the primer API.
 * </p>
 *
 */
@SuppressWarnings("javadoc")
public final class UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsFeedSnapshot extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("custom_lessons")
  private java.util.List<String> customLessons;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("display_name")
  private String displayName;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("dominant_cta")
  private java.util.List<String> dominantCta;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("email_is_on")
  private Boolean emailIsOn;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("feed_snapshot")
  private String feedSnapshot;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("gcm_id")
  private String gcmId;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String image;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String lang;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("push_is_on")
  private Boolean pushIsOn;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("selected_skills")
  private java.util.List<String> selectedSkills;

  /**
   * @param customLessons customLessons or {@code null} for none
   */
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsFeedSnapshot setCustomLessons(java.util.List<String> customLessons) {
    // Keeps the caller's list itself, so later changes to that list show up in this object and in
    // what it serializes.
    this.customLessons = customLessons;
    // Returning this lets setters be chained in one expression.
    return this;
  }

  /**
   * @param displayName displayName or {@code null} for none
   */
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsFeedSnapshot setDisplayName(java.lang.String displayName) {
    this.displayName = displayName;
    return this;
  }

  /**
   * @param dominantCta dominantCta or {@code null} for none
   */
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsFeedSnapshot setDominantCta(java.util.List<String> dominantCta) {
    // Keeps the caller's list itself, not a copy.
    this.dominantCta = dominantCta;
    return this;
  }

  /**
   * @param emailIsOn emailIsOn or {@code null} for none
   */
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsFeedSnapshot setEmailIsOn(java.lang.Boolean emailIsOn) {
    // Boxed on purpose: null leaves "email_is_on" out of the JSON, which is not the same as
    // sending false.
    this.emailIsOn = emailIsOn;
    return this;
  }

  /**
   * @param feedSnapshot feedSnapshot or {@code null} for none
   */
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsFeedSnapshot setFeedSnapshot(java.lang.String feedSnapshot) {
    this.feedSnapshot = feedSnapshot;
    return this;
  }

  /**
   * @param gcmId gcmId or {@code null} for none
   */
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsFeedSnapshot setGcmId(java.lang.String gcmId) {
    this.gcmId = gcmId;
    return this;
  }

  /**
   * @param image image or {@code null} for none
   */
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsFeedSnapshot setImage(java.lang.String image) {
    this.image = image;
    return this;
  }

  /**
   * @param lang lang or {@code null} for none
   */
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsFeedSnapshot setLang(java.lang.String lang) {
    this.lang = lang;
    return this;
  }

  /**
   * @param pushIsOn pushIsOn or {@code null} for none
   */
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsFeedSnapshot setPushIsOn(java.lang.Boolean pushIsOn) {
    // As with emailIsOn, null omits "push_is_on" rather than sending false.
    this.pushIsOn = pushIsOn;
    return this;
  }

  /**
   * @param selectedSkills selectedSkills or {@code null} for none
   */
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsFeedSnapshot setSelectedSkills(java.util.List<String> selectedSkills) {
    // Keeps the caller's list itself, not a copy.
    this.selectedSkills = selectedSkills;
    return this;
  }

  /**
   * Narrows the return type so chained calls keep this class; super.set fills the annotated field
   * whose JSON name matches, such as "gcm_id", and keeps any other name as an extra key.
   */
  @Override
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsFeedSnapshot set(String fieldName, Object value) {
    // The cast holds because super.set returns this same object.
    return (UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsFeedSnapshot) super.set(fieldName, value);
  }

  @Override
  public UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsFeedSnapshot clone() {
    // The cast holds because super.clone keeps the runtime class of this object.
    return (UserDataProtoEmailIsOnPushIsOnEmailImageDisplayNameGcmIdLangLessonQueueSelectedSkillsDominantCtaCustomLessonsFeedSnapshot) super.clone();
  }

}
