/*
 * Protobuf-lite enum of span kinds, each with a fixed number. forNumber maps a number back to its
 * constant, and the lite value map delegates to forNumber.
 */
package com.google.apps.tiktok.tracing;

import com.google.protobuf.Internal;

public enum Span$Kind
    implements Internal.EnumLite
 {

  INVALID(0),
  REGION(1),
  INTERVAL(2),
  ;

  public final int getNumber() {
    return value;
  }

  /**
   * Returns null for numbers outside 0 to 2, such as forNumber(3), instead of throwing.
   */
  public static Span$Kind forNumber(int value) {
    switch (value) {
      case 0: return INVALID;
      case 1: return REGION;
      case 2: return INTERVAL;
      default: return null;
    }
  }

  private static final Internal.EnumLiteMap<Span$Kind>
      internalValueMap =
        new Internal.EnumLiteMap<Span$Kind>() {
          public Span$Kind findValueByNumber(int number) {
            return Span$Kind.forNumber(number);
          }
        };

  private final int value;

  private Span$Kind(int value) {
    this.value = value;
  }

  /**
   * Output has the form <className@hexIdentityHash number=1 name=REGION>, so it includes the
   * identity hash code.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append('<').append(getClass().getName()).append('@').append(Integer.toHexString(System.identityHashCode(this)));
    sb.append(" number=").append(getNumber());
    sb.append(" name=").append(name());
    sb.append('>');
    return sb.toString();
  }
}
