package com.appspot.primer_api.primer.v1.model;

/**
 * Model definition for UserDataProtoDisplayNameImageEmailLang.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the primer.
 * </p>
 *
 */
public final class UserDataProtoDisplayNameImageEmailLang extends com.google.api.client.json.GenericJson {
  /**
   * The JSON key is "display_name", so renaming this field leaves the wire name unchanged.
   */
  @com.google.api.client.util.Key("display_name")
  private java.lang.String displayName;
  /**
   * @param displayName displayName or {@code null} for none
   */
  public UserDataProtoDisplayNameImageEmailLang setDisplayName(java.lang.String displayName) {
    this.displayName = displayName;
    return this;
  }

  /**
   * A bare key uses the field name as the JSON key, so renaming this field changes the wire name.
   */
  @com.google.api.client.util.Key
  private java.lang.String email;
  /**
   * @param email email or {@code null} for none
   */
  public UserDataProtoDisplayNameImageEmailLang setEmail(java.lang.String email) {
    this.email = email;
    return this;
  }

  @com.google.api.client.util.Key
  private java.lang.String image;
  /**
   * @param image image or {@code null} for none
   */
  public UserDataProtoDisplayNameImageEmailLang setImage(java.lang.String image) {
    this.image = image;
    return this;
  }

  @Override
  public UserDataProtoDisplayNameImageEmailLang set(String fieldName, Object value) {
    // super.set returns this same instance, so the cast keeps chained calls typed to this class.
    return (UserDataProtoDisplayNameImageEmailLang) super.set(fieldName, value);
  }

  @Override
  public UserDataProtoDisplayNameImageEmailLang clone() {
    return (UserDataProtoDisplayNameImageEmailLang) super.clone();
  }

}
