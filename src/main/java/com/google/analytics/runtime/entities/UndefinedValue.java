package com.google.analytics.runtime.entities;

import com.google.analytics.runtime.Scope;

import java.util.Iterator;
import java.util.List;

/**
 * A class that represents an undefined value in the Tag Language.
 */
public class UndefinedValue implements RuntimeEntityValue {

  @Override
  public RuntimeEntityValue apply(String command, Scope scope, List arguments) {
    // Calling any function on undefined always throws, whatever the command or arguments.
    throw new IllegalStateException(String.format("Undefined has no function %s", command));
  }

  @Override
  public RuntimeEntityValue copy() {
    // UndefinedValue has no state, so every copy can be the one shared constant.
    return RuntimeEntityValue.UNDEFINED_VALUE;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    // Every UndefinedValue equals every other one.
    return other instanceof UndefinedValue;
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
   * Returns the constant NaN.
   *
   * @return NaN
   */
  @Override
  public Double getDouble() {
    // Undefined gives NaN in arithmetic, while null gives 0.
    return Double.NaN;
  }

  @Override
  public Iterator getEnumerableProperties() {
    // There are no enumerable properties on undefined.
    return null;
  }

  /**
   * Gets the string representation of undefined.
   *
   * @return the string "undefined"
   */
  @Override
  public String getString() {
    return "undefined";
  }

  @Override
  public int hashCode() {
    return UndefinedValue.class.hashCode();
  }
}
