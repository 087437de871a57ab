package com.appspot.primer_api.primer.v1.model;

/**
 * Model definition for UserLessonDataCollection.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the primer.
 * </p>
 *
 */
@SuppressWarnings("javadoc")
public final class UserLessonDataCollection extends com.google.api.client.json.GenericJson {

  /** The value may be {@code null}. */
  @com.google.api.client.util.Key
  private java.util.List<UserLessonData> items;

  /** The value may be {@code null}. */
  @com.google.api.client.util.Key
  private java.lang.String nextPageToken;

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<UserLessonData> getItems() {
    // items is null when the key is absent, so check it before iterating.
    return items;
  }

  /**
   * @param items items or {@code null} for none
   */
  public UserLessonDataCollection setItems(java.util.List<UserLessonData> items) {
    this.items = items;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getNextPageToken() {
    // This Key annotation has no name, so the JSON key is camelCase "nextPageToken", unlike the
    // snake_case keys of UserLessonData. Renaming this field changes the key on the wire.
    return nextPageToken;
  }

  /**
   * @param nextPageToken nextPageToken or {@code null} for none
   */
  public UserLessonDataCollection setNextPageToken(java.lang.String nextPageToken) {
    this.nextPageToken = nextPageToken;
    return this;
  }

  @Override
  public UserLessonDataCollection set(String fieldName, Object value) {
    // fieldName is the JSON key, and the cast only narrows the return type.
    return (UserLessonDataCollection) super.set(fieldName, value);
  }

  @Override
  public UserLessonDataCollection clone() {
    return (UserLessonDataCollection) super.clone();
  }

  static {
    // keeps a direct reference to the list element type
    com.google.api.client.util.Data.nullOf(UserLessonData.class);
  }

}
