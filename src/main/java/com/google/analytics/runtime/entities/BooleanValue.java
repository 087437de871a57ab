/*
 * Wraps a boolean as a runtime value with JavaScript-style conversions: true becomes 1.0 and
 * "true", false becomes 0.0 and "false". toString is the only callable member.
 */
package com.google.analytics.runtime.entities;

import com.google.analytics.runtime.Scope;

import java.util.Iterator;
import java.util.List;

/**
 * This class represents boolean values, which can be {@code true} or {@code false}.
 */
public class BooleanValue implements RuntimeEntityValue {

  /**
   * The boolean value underlying this BooleanValue instance.
   */
  private final boolean booleanValue;

  /**
   * Creates a new BooleanValue instance with the specified underlying {@code boolean} value.
   */
  public BooleanValue(Boolean booleanValue) {
    // A null argument is treated as false.
    this.booleanValue = booleanValue == null ? false : booleanValue.booleanValue();
  }

  @Override
  public RuntimeEntityValue apply(String functionName, Scope scope,
      List argumentList) {
    // Any other member name throws, for example "true.foo is not a function."
    if (!"toString".equals(functionName)) {
      throw new IllegalArgumentException(
          String.format("%s.%s is not a function.", getString(), functionName));
    }
    return new StringValue(getString());
  }

  @Override
  public RuntimeEntityValue copy() {
    // The value is immutable, so a copy is simply a new wrapper around the same flag.
    return new BooleanValue(booleanValue);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof BooleanValue)) {
      return false;
    }

    BooleanValue that = (BooleanValue) obj;

    if (booleanValue != that.booleanValue) {
      return false;
    }

    return true;
  }

  @Override
  public Boolean getBoolean() {
    return booleanValue;
  }

  @Override
  public Double getDouble() {
    return booleanValue ? 1.0 : 0.0;
  }

  @Override
  public Iterator getEnumerableProperties() {
    // Booleans expose no enumerable properties; callers receive null, not an empty iterator.
    return null;
  }

  @Override
  public String getString() {
    return Boolean.toString(booleanValue);
  }

  @Override
  public int hashCode() {
    // Hashes the same as Boolean, so equal wrappers share a hash code.
    return (Boolean.valueOf(booleanValue)).hashCode();
  }

  @Override
  public String toString() {
    return String.valueOf(booleanValue);
  }
}
