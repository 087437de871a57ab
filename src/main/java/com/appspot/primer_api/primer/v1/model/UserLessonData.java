package com.appspot.primer_api.primer.v1.model;

/**
 * Model definition for UserLessonData.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the primer.
 * </p>
 *
 */
@SuppressWarnings("javadoc")
public final class UserLessonData extends com.google.api.client.json.GenericJson {

  /** The value may be {@code null}. */
  @com.google.api.client.json.JsonString
  @com.google.api.client.util.Key("completed_at")
  private java.lang.Long completedAt;

  /** The value may be {@code null}. */
  @com.google.api.client.util.Key("is_completed")
  private java.lang.Boolean isCompleted;

  /** The value may be {@code null}. */
  @com.google.api.client.json.JsonString
  @com.google.api.client.util.Key("last_accessed_at")
  private java.lang.Long lastAccessedAt;

  /** The value may be {@code null}. */
  @com.google.api.client.json.JsonString
  @com.google.api.client.util.Key("last_changed")
  private java.lang.Long lastChanged;

  /** The value may be {@code null}. */
  @com.google.api.client.util.Key("lesson_id")
  private java.lang.String lessonId;

  /** The value may be {@code null}. */
  @com.google.api.client.util.Key
  private java.lang.String output;

  /** The value may be {@code null}. */
  @com.google.api.client.util.Key("owner_id")
  private java.lang.String ownerId;

  /** The value may be {@code null}. */
  @com.google.api.client.util.Key("pinned_card_objects")
  private java.lang.String pinnedCardObjects;

  /** The value may be {@code null}. */
  @com.google.api.client.util.Key("pinned_cards")
  private java.lang.String pinnedCards;

  /** The value may be {@code null}. */
  @com.google.api.client.util.Key
  private java.lang.String progress;

  /** The value may be {@code null}. */
  @com.google.api.client.json.JsonString
  @com.google.api.client.util.Key
  private java.lang.Long sentiment;

  /** The value may be {@code null}. */
  @com.google.api.client.util.Key("soft_delete")
  private java.lang.Boolean softDelete;

  /** The value may be {@code null}. */
  @com.google.api.client.json.JsonString
  @com.google.api.client.util.Key("started_at")
  private java.lang.Long startedAt;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getCompletedAt() {
    // JsonString makes this Long travel as a JSON string, so 1712 is written as "1712" and read
    // back from a quoted string. This keeps all 64 bits exact. A reader that turns JSON numbers
    // into doubles would turn 9007199254740993 into 9007199254740992.
    return completedAt;
  }

  /**
   * @see #getCompletedAt()
   * @param completedAt completedAt or {@code null} for none
   */
  public UserLessonData setCompletedAt(java.lang.Long completedAt) {
    // Null clears the value and leaves the key out of the output.
    this.completedAt = completedAt;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Boolean getIsCompleted() {
    // isCompleted is independent of completedAt. Setting one never changes the other, so the two
    // can disagree.
    return isCompleted;
  }

  /**
   * @param isCompleted isCompleted or {@code null} for none
   */
  public UserLessonData setIsCompleted(java.lang.Boolean isCompleted) {
    this.isCompleted = isCompleted;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getLastAccessedAt() {
    return lastAccessedAt;
  }

  /**
   * @see #getLastAccessedAt()
   * @param lastAccessedAt lastAccessedAt or {@code null} for none
   */
  public UserLessonData setLastAccessedAt(java.lang.Long lastAccessedAt) {
    this.lastAccessedAt = lastAccessedAt;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getLastChanged() {
    // lastChanged is also string-encoded, although its setter's doc has no see-link like the other
    // Long setters.
    return lastChanged;
  }

  /**
   * @param lastChanged lastChanged or {@code null} for none
   */
  public UserLessonData setLastChanged(java.lang.Long lastChanged) {
    this.lastChanged = lastChanged;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getLessonId() {
    return lessonId;
  }

  /**
   * @param lessonId lessonId or {@code null} for none
   */
  public UserLessonData setLessonId(java.lang.String lessonId) {
    this.lessonId = lessonId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getOutput() {
    return output;
  }

  /**
   * @param output output or {@code null} for none
   */
  public UserLessonData setOutput(java.lang.String output) {
    this.output = output;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getOwnerId() {
    return ownerId;
  }

  /**
   * @param ownerId ownerId or {@code null} for none
   */
  public UserLessonData setOwnerId(java.lang.String ownerId) {
    this.ownerId = ownerId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getPinnedCardObjects() {
    return pinnedCardObjects;
  }

  /**
   * @param pinnedCardObjects pinnedCardObjects or {@code null} for none
   */
  public UserLessonData setPinnedCardObjects(java.lang.String pinnedCardObjects) {
    this.pinnedCardObjects = pinnedCardObjects;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getPinnedCards() {
    return pinnedCards;
  }

  /**
   * @param pinnedCards pinnedCards or {@code null} for none
   */
  public UserLessonData setPinnedCards(java.lang.String pinnedCards) {
    this.pinnedCards = pinnedCards;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getProgress() {
    return progress;
  }

  /**
   * @param progress progress or {@code null} for none
   */
  public UserLessonData setProgress(java.lang.String progress) {
    this.progress = progress;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getSentiment() {
    // sentiment is string-encoded too, so even a small value such as 3 is written as "3".
    return sentiment;
  }

  /**
   * @param sentiment sentiment or {@code null} for none
   */
  public UserLessonData setSentiment(java.lang.Long sentiment) {
    this.sentiment = sentiment;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Boolean getSoftDelete() {
    return softDelete;
  }

  /**
   * @param softDelete softDelete or {@code null} for none
   */
  public UserLessonData setSoftDelete(java.lang.Boolean softDelete) {
    // This is only a flag. Nothing in this class hides or drops the lesson when it is true.
    this.softDelete = softDelete;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getStartedAt() {
    return startedAt;
  }

  /**
   * @see #getStartedAt()
   * @param startedAt startedAt or {@code null} for none
   */
  public UserLessonData setStartedAt(java.lang.Long startedAt) {
    this.startedAt = startedAt;
    return this;
  }

  /**
   * fieldName is the JSON key, such as "lesson_id", not the Java name. The cast only narrows the
   * return type for chaining.
   */
  @Override
  public UserLessonData set(String fieldName, Object value) {
    return (UserLessonData) super.set(fieldName, value);
  }

  @Override
  public UserLessonData clone() {
    // super.clone() creates an object of this runtime class, so the cast cannot fail.
    return (UserLessonData) super.clone();
  }

}
