package com.appspot.primer_api.primer.v1.model;

/**
 * Model definition for UserDataProtoDisplayNameGivenNameImageEmailLang.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the Primer.
 * </p>
 *
 */
public final class UserDataProtoDisplayNameGivenNameImageEmailLang extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("display_name")
  private java.lang.String displayName;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String email;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("given_name")
  private java.lang.String givenName;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String image;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String lang;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getDisplayName() {
    // Uses the same JSON key display_name as UserData, so values map between the two classes by
    // key.
    return displayName;
  }

  /**
   * @param displayName displayName or {@code null} for none
   */
  public UserDataProtoDisplayNameGivenNameImageEmailLang setDisplayName(java.lang.String displayName) {
    this.displayName = displayName;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getEmail() {
    // Key names no JSON key here, so the key is the field name email.
    return email;
  }

  /**
   * @param email email or {@code null} for none
   */
  public UserDataProtoDisplayNameGivenNameImageEmailLang setEmail(java.lang.String email) {
    this.email = email;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getGivenName() {
    return givenName;
  }

  /**
   * @param givenName givenName or {@code null} for none
   */
  public UserDataProtoDisplayNameGivenNameImageEmailLang setGivenName(java.lang.String givenName) {
    this.givenName = givenName;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getImage() {
    // Key names no JSON key here, so the key is the field name image.
    return image;
  }

  /**
   * @param image image or {@code null} for none
   */
  public UserDataProtoDisplayNameGivenNameImageEmailLang setImage(java.lang.String image) {
    this.image = image;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getLang() {
    // Key names no JSON key here, so the key is the field name lang.
    return lang;
  }

  /**
   * @param lang lang or {@code null} for none
   */
  public UserDataProtoDisplayNameGivenNameImageEmailLang setLang(java.lang.String lang) {
    // Setters return this object for chaining. Null clears the value.
    this.lang = lang;
    return this;
  }

  @Override
  public UserDataProtoDisplayNameGivenNameImageEmailLang set(String fieldName, Object value) {
    // Names that match a Key field set that field. Other names are kept as extra JSON keys. The
    // result keeps this class's type.
    return (UserDataProtoDisplayNameGivenNameImageEmailLang) super.set(fieldName, value);
  }

  @Override
  public UserDataProtoDisplayNameGivenNameImageEmailLang clone() {
    // The copy is cast back so callers get this class.
    return (UserDataProtoDisplayNameGivenNameImageEmailLang) super.clone();
  }

}
