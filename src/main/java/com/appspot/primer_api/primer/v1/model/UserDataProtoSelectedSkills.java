package com.appspot.primer_api.primer.v1.model;

/**
 * Model definition for UserDataProtoSelectedSkills.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the primer.
 * </p>
 *
 */
@SuppressWarnings("javadoc")
public final class UserDataProtoSelectedSkills extends com.google.api.client.json.GenericJson {

  /** The value may be {@code null}. */
  @com.google.api.client.util.Key("selected_skills")
  private java.util.List<java.lang.String> selectedSkills;

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<java.lang.String> getSelectedSkills() {
    return selectedSkills;
  }

  /**
   * @param selectedSkills selectedSkills or {@code null} for none
   */
  public UserDataProtoSelectedSkills setSelectedSkills(java.util.List<java.lang.String> selectedSkills) {
    // The list is kept by reference, so later changes by the caller appear in what is serialized.
    // Order and duplicates are kept.
    this.selectedSkills = selectedSkills;
    return this;
  }

  @Override
  public UserDataProtoSelectedSkills set(String fieldName, Object value) {
    // fieldName is the JSON key "selected_skills". The cast only narrows the return type.
    return (UserDataProtoSelectedSkills) super.set(fieldName, value);
  }

  @Override
  public UserDataProtoSelectedSkills clone() {
    return (UserDataProtoSelectedSkills) super.clone();
  }

}
