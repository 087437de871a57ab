package com.appspot.primer_api.primer.v1.model;

/**
 * Model definition for UserLessonDataProtoProgressPinnedCardsPinnedCardObjectsOutputSentimentStartedAtLastAccessedAtCompletedAt.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the primer.
 * </p>
 *
 */
@SuppressWarnings("javadoc")
public final class UserLessonDataProtoProgressPinnedCardsPinnedCardObjectsOutputSentimentStartedAtLastAccessedAtCompletedAt extends com.google.api.client.json.GenericJson {

  /** The value may be {@code null}. */
  @com.google.api.client.json.JsonString
  @com.google.api.client.util.Key("completed_at")
  private java.lang.Long completedAt;

  /** The value may be {@code null}. */
  @com.google.api.client.json.JsonString
  @com.google.api.client.util.Key("last_accessed_at")
  private java.lang.Long lastAccessedAt;

  /** The value may be {@code null}. */
  @com.google.api.client.util.Key
  private java.lang.String output;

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
  @com.google.api.client.json.JsonString
  @com.google.api.client.util.Key("started_at")
  private java.lang.Long startedAt;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getCompletedAt() {
    // This model has eight of the fields of UserLessonData, with the same keys and the same
    // string-encoded Longs. It has no lesson_id, owner_id, is_completed, last_changed or
    // soft_delete key, so a value copied from UserLessonData loses those.
    return completedAt;
  }

  /**
   * @see #getCompletedAt()
   * @param completedAt completedAt or {@code null} for none
   */
  public UserLessonDataProtoProgressPinnedCardsPinnedCardObjectsOutputSentimentStartedAtLastAccessedAtCompletedAt setCompletedAt(java.lang.Long completedAt) {
    // The value is written as a quoted string, so 1712 goes out as "1712". Null leaves the key
    // out.
    this.completedAt = completedAt;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getLastAccessedAt() {
    // The value is string-encoded like completedAt, and null means the key was absent.
    return lastAccessedAt;
  }

  /**
   * @see #getLastAccessedAt()
   * @param lastAccessedAt lastAccessedAt or {@code null} for none
   */
  public UserLessonDataProtoProgressPinnedCardsPinnedCardObjectsOutputSentimentStartedAtLastAccessedAtCompletedAt setLastAccessedAt(java.lang.Long lastAccessedAt) {
    this.lastAccessedAt = lastAccessedAt;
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
  public UserLessonDataProtoProgressPinnedCardsPinnedCardObjectsOutputSentimentStartedAtLastAccessedAtCompletedAt setOutput(java.lang.String output) {
    this.output = output;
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
  public UserLessonDataProtoProgressPinnedCardsPinnedCardObjectsOutputSentimentStartedAtLastAccessedAtCompletedAt setPinnedCardObjects(java.lang.String pinnedCardObjects) {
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
  public UserLessonDataProtoProgressPinnedCardsPinnedCardObjectsOutputSentimentStartedAtLastAccessedAtCompletedAt setPinnedCards(java.lang.String pinnedCards) {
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
  public UserLessonDataProtoProgressPinnedCardsPinnedCardObjectsOutputSentimentStartedAtLastAccessedAtCompletedAt setProgress(java.lang.String progress) {
    this.progress = progress;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getSentiment() {
    // sentiment is a string-encoded Long here as in UserLessonData, so 3 is written as "3".
    return sentiment;
  }

  /**
   * @param sentiment sentiment or {@code null} for none
   */
  public UserLessonDataProtoProgressPinnedCardsPinnedCardObjectsOutputSentimentStartedAtLastAccessedAtCompletedAt setSentiment(java.lang.Long sentiment) {
    this.sentiment = sentiment;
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
  public UserLessonDataProtoProgressPinnedCardsPinnedCardObjectsOutputSentimentStartedAtLastAccessedAtCompletedAt setStartedAt(java.lang.Long startedAt) {
    // The value is written as a quoted string, and null omits the key.
    this.startedAt = startedAt;
    return this;
  }

  @Override
  public UserLessonDataProtoProgressPinnedCardsPinnedCardObjectsOutputSentimentStartedAtLastAccessedAtCompletedAt set(String fieldName, Object value) {
    // fieldName is the JSON key, such as "pinned_card_objects", not the Java name. The cast only
    // narrows the return type.
    return (UserLessonDataProtoProgressPinnedCardsPinnedCardObjectsOutputSentimentStartedAtLastAccessedAtCompletedAt) super.set(fieldName, value);
  }

  @Override
  public UserLessonDataProtoProgressPinnedCardsPinnedCardObjectsOutputSentimentStartedAtLastAccessedAtCompletedAt clone() {
    // super.clone() yields this runtime class, so the cast cannot fail.
    return (UserLessonDataProtoProgressPinnedCardsPinnedCardObjectsOutputSentimentStartedAtLastAccessedAtCompletedAt) super.clone();
  }

}
