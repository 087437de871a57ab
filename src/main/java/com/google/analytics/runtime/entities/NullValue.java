package com.google.analytics.runtime.entities;

import com.google.analytics.runtime.Scope;

import java.util.Iterator;
import java.util.List;

/**
 * A class that represents a null value in the Tag Language.
 */
public class NullValue implements RuntimeEntityValue {

  /**
   * Calling any function on null always throws, whatever the command or arguments.
   */
  @Override
  public RuntimeEntityValue apply(String command, Scope scope, List arguments) {
    throw new IllegalStateException(String.format("null has no function %s",
        command));
  }

  @Override
  public RuntimeEntityValue copy() {
    // NullValue has no state, so every copy can be the one shared constant.
    return RuntimeEntityValue.NULL_VALUE;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    // Every NullValue equals every other, so hashCode below must return the same value for all of
    // them.
    return other instanceof NullValue;
  }

  /**
   * Gets the constant false.
   *
   * @return false
   */
  @Override
  public Boolean getBoolean() {
    return false;
  }

  /**
   * Gets the constant zero.
   *
   * @return 0
   */
  @Override
  public Double getDouble() {
    // Null counts as 0 in arithmetic, while undefined gives NaN.
    return 0.0;
  }
  
  @Override
  public Iterator getEnumerableProperties() {
    // There are no enumerable properties on null.
    return null;
  }

  /**
   * Gets the string representation of null.
   *
   * @return the string "null"
   */
  @Override
  public String getString() {
    return "null";
  }

  /**
   * Returns a constant int for use in hashtables. Overridden to match equals().
   *
   * @return 1
   */
  @Override
  public int hashCode() {
    return 1;
  }
}
