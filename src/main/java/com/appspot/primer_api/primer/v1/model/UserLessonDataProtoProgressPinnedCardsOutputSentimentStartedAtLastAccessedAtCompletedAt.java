package com.appspot.primer_api.primer.v1.model;

/**
 * Model definition for UserLessonDataProtoProgressPinnedCardsOutputSentimentStartedAtLastAccessedAtCompletedAt.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the primer.
 * </p>
 *
 */
public final class UserLessonDataProtoProgressPinnedCardsOutputSentimentStartedAtLastAccessedAtCompletedAt extends com.google.api.client.json.GenericJson {
  /**
   * JsonString makes this Long travel as a JSON string, e.g. 1500 is written as "1500" and "1500"
   * is read back as 1500.
   */
  @com.google.api.client.json.JsonString
  @com.google.api.client.util.Key("completed_at")
  private java.lang.Long completedAt;
  /**
   * @param completedAt completedAt or {@code null} for none
   */
  public UserLessonDataProtoProgressPinnedCardsOutputSentimentStartedAtLastAccessedAtCompletedAt setCompletedAt(java.lang.Long completedAt) {
    this.completedAt = completedAt;
    return this;
  }

  /**
   * Same string encoding as completedAt; null omits "last_accessed_at".
   */
  @com.google.api.client.json.JsonString
  @com.google.api.client.util.Key("last_accessed_at")
  private java.lang.Long lastAccessedAt;
  /**
   * @param lastAccessedAt lastAccessedAt or {@code null} for none
   */
  public UserLessonDataProtoProgressPinnedCardsOutputSentimentStartedAtLastAccessedAtCompletedAt setLastAccessedAt(java.lang.Long lastAccessedAt) {
    this.lastAccessedAt = lastAccessedAt;
    return this;
  }

  /**
   * Bare key: the field name "output" is the JSON key.
   */
  @com.google.api.client.util.Key
  private java.lang.String output;
  /**
   * @param output output or {@code null} for none
   */
  public UserLessonDataProtoProgressPinnedCardsOutputSentimentStartedAtLastAccessedAtCompletedAt setOutput(java.lang.String output) {
    this.output = output;
    return this;
  }

  /**
   * A single string under "pinned_cards", not a list.
   */
  @com.google.api.client.util.Key("pinned_cards")
  private java.lang.String pinnedCards;
  /**
   * @param pinnedCards pinnedCards or {@code null} for none
   */
  public UserLessonDataProtoProgressPinnedCardsOutputSentimentStartedAtLastAccessedAtCompletedAt setPinnedCards(java.lang.String pinnedCards) {
    this.pinnedCards = pinnedCards;
    return this;
  }

  /**
   * Bare key "progress", held as a string.
   */
  @com.google.api.client.util.Key
  private java.lang.String progress;
  /**
   * @param progress progress or {@code null} for none
   */
  public UserLessonDataProtoProgressPinnedCardsOutputSentimentStartedAtLastAccessedAtCompletedAt setProgress(java.lang.String progress) {
    this.progress = progress;
    return this;
  }

  /**
   * Also string-encoded: a sentiment of 3 appears as "3" in the JSON.
   */
  @com.google.api.client.json.JsonString
  @com.google.api.client.util.Key
  private java.lang.Long sentiment;
  /**
   * @param sentiment sentiment or {@code null} for none
   */
  public UserLessonDataProtoProgressPinnedCardsOutputSentimentStartedAtLastAccessedAtCompletedAt setSentiment(java.lang.Long sentiment) {
    this.sentiment = sentiment;
    return this;
  }

  /**
   * String-encoded Long under "started_at"; dropping JsonString would turn the wire value into a
   * bare number.
   */
  @com.google.api.client.json.JsonString
  @com.google.api.client.util.Key("started_at")
  private java.lang.Long startedAt;
  /**
   * @param startedAt startedAt or {@code null} for none
   */
  public UserLessonDataProtoProgressPinnedCardsOutputSentimentStartedAtLastAccessedAtCompletedAt setStartedAt(java.lang.Long startedAt) {
    this.startedAt = startedAt;
    return this;
  }

  @Override
  public UserLessonDataProtoProgressPinnedCardsOutputSentimentStartedAtLastAccessedAtCompletedAt set(String fieldName, Object value) {
    // Narrows the type so setter chains keep this class.
    return (UserLessonDataProtoProgressPinnedCardsOutputSentimentStartedAtLastAccessedAtCompletedAt) super.set(fieldName, value);
  }

  @Override
  public UserLessonDataProtoProgressPinnedCardsOutputSentimentStartedAtLastAccessedAtCompletedAt clone() {
    return (UserLessonDataProtoProgressPinnedCardsOutputSentimentStartedAtLastAccessedAtCompletedAt) super.clone();
  }

}
