package com.appspot.primer_api.primer.v1.model;

/**
 * Model definition for UserLessonDataProtoStartedAt.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the primer.
 * </p>
 *
 */
@SuppressWarnings("javadoc")
public final class UserLessonDataProtoStartedAt extends com.google.api.client.json.GenericJson {

  /** The value may be {@code null}. */
  @com.google.api.client.json.JsonString
  @com.google.api.client.util.Key("started_at")
  private java.lang.Long startedAt;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getStartedAt() {
    // started_at travels as a JSON string, so 42 is written as "42", which keeps 64-bit values
    // exact.
    return startedAt;
  }

  /**
   * @see #getStartedAt()
   * @param startedAt startedAt or {@code null} for none
   */
  public UserLessonDataProtoStartedAt setStartedAt(java.lang.Long startedAt) {
    this.startedAt = startedAt;
    return this;
  }

  @Override
  public UserLessonDataProtoStartedAt set(String fieldName, Object value) {
    // fieldName is the JSON key "started_at", not "startedAt". The cast only narrows the return
    // type.
    return (UserLessonDataProtoStartedAt) super.set(fieldName, value);
  }

  @Override
  public UserLessonDataProtoStartedAt clone() {
    return (UserLessonDataProtoStartedAt) super.clone();
  }

}
