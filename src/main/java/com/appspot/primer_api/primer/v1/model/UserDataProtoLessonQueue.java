package com.appspot.primer_api.primer.v1.model;

/**
 * Model definition for UserDataProtoLessonQueue.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the primer.
 * </p>
 *
 */
@SuppressWarnings("javadoc")
public final class UserDataProtoLessonQueue extends com.google.api.client.json.GenericJson {

  /** The value may be {@code null}. */
  @com.google.api.client.util.Key("lesson_queue")
  private java.lang.String lessonQueue;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getLessonQueue() {
    return lessonQueue;
  }

  /**
   * @param lessonQueue lessonQueue or {@code null} for none
   */
  public UserDataProtoLessonQueue setLessonQueue(java.lang.String lessonQueue) {
    // The queue is a single string, and this class does not split or parse it.
    this.lessonQueue = lessonQueue;
    return this;
  }

  @Override
  public UserDataProtoLessonQueue set(String fieldName, Object value) {
    // fieldName is the JSON key "lesson_queue", not "lessonQueue". The cast only narrows the
    // return type.
    return (UserDataProtoLessonQueue) super.set(fieldName, value);
  }

  @Override
  public UserDataProtoLessonQueue clone() {
    return (UserDataProtoLessonQueue) super.clone();
  }

}
