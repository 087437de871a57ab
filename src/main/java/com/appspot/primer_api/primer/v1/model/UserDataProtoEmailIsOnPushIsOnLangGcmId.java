package com.appspot.primer_api.primer.v1.model;

/**
 * Model definition for UserDataProtoEmailIsOnPushIsOnLangGcmId.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the primer.
 * </p>
 *
 */
@SuppressWarnings("javadoc")
public final class UserDataProtoEmailIsOnPushIsOnLangGcmId extends com.google.api.client.json.GenericJson {

  /** The value may be {@code null}. */
  @com.google.api.client.util.Key("email_is_on")
  private java.lang.Boolean emailIsOn;

  /** The value may be {@code null}. */
  @com.google.api.client.util.Key("gcm_id")
  private java.lang.String gcmId;

  /** The value may be {@code null}. */
  @com.google.api.client.util.Key
  private java.lang.String lang;

  /** The value may be {@code null}. */
  @com.google.api.client.util.Key("push_is_on")
  private java.lang.Boolean pushIsOn;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Boolean getEmailIsOn() {
    // These four fields have the same JSON keys and types as the matching fields of the larger
    // user-data model, so a value read from one can be set on the other without conversion.
    return emailIsOn;
  }

  /**
   * @param emailIsOn emailIsOn or {@code null} for none
   */
  public UserDataProtoEmailIsOnPushIsOnLangGcmId setEmailIsOn(java.lang.Boolean emailIsOn) {
    // Passing null clears the value, and the key is then left out of the JSON output.
    this.emailIsOn = emailIsOn;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getGcmId() {
    return gcmId;
  }

  /**
   * @param gcmId gcmId or {@code null} for none
   */
  public UserDataProtoEmailIsOnPushIsOnLangGcmId setGcmId(java.lang.String gcmId) {
    this.gcmId = gcmId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getLang() {
    return lang;
  }

  /**
   * @param lang lang or {@code null} for none
   */
  public UserDataProtoEmailIsOnPushIsOnLangGcmId setLang(java.lang.String lang) {
    this.lang = lang;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Boolean getPushIsOn() {
    // A null result means the key was absent. Unboxing it into a primitive boolean throws
    // NullPointerException.
    return pushIsOn;
  }

  /**
   * @param pushIsOn pushIsOn or {@code null} for none
   */
  public UserDataProtoEmailIsOnPushIsOnLangGcmId setPushIsOn(java.lang.Boolean pushIsOn) {
    this.pushIsOn = pushIsOn;
    return this;
  }

  /**
   * fieldName is the JSON key, such as "push_is_on", not the Java field name. The cast only
   * narrows the return type.
   */
  @Override
  public UserDataProtoEmailIsOnPushIsOnLangGcmId set(String fieldName, Object value) {
    return (UserDataProtoEmailIsOnPushIsOnLangGcmId) super.set(fieldName, value);
  }

  @Override
  public UserDataProtoEmailIsOnPushIsOnLangGcmId clone() {
    return (UserDataProtoEmailIsOnPushIsOnLangGcmId) super.clone();
  }

}
