/*
 * Wraps a double as a runtime value with JavaScript-style truthiness and number-to-string rules;
 * null is stored as NaN. getString handles NaN and the infinities directly. Otherwise it formats
 * the value in scientific notation to find its decimal exponent, then chooses plain or exponential
 * output from that exponent. toString delegates to getString.
 */
package com.google.analytics.runtime.entities;

import com.google.analytics.runtime.Scope;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;

/**
 * This class serves as a Javascript double value wrapper.
 */
public class DoubleValue implements RuntimeEntityValue {

  /**
   * The double value underlying this DoubleValue instance.
   */
  private final Double doubleValue;

  /**
   * Creates a new DoubleValue instance with the specified {@code double} value.
   */
  public DoubleValue(Double doubleValue) {
    this.doubleValue = doubleValue == null ? Double.NaN : doubleValue;
  }

  @Override
  public RuntimeEntityValue apply(String functionName, Scope scope,
      List argumentList) {
    if (!"toString".equals(functionName)) {
      throw new IllegalArgumentException(
          String.format("%s.%s is not a function.", getString(), functionName));
    }
    return new StringValue(getString());
  }

  @Override
  public RuntimeEntityValue copy() {
    return new DoubleValue(doubleValue);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof DoubleValue)) {
      return false;
    }
    DoubleValue value = (DoubleValue) obj;
    // Double.equals compares bit patterns, so NaN equals NaN and 0.0 differs from -0.0, unlike ==.
    return doubleValue.equals(value.doubleValue);
  }

  @Override
  public Boolean getBoolean() {
    // NaN, 0.0 and -0.0 are falsy; every other value, including the infinities, is truthy.
    return !Double.isNaN(doubleValue) && doubleValue != 0;
  }

  @Override
  public Double getDouble() {
    return doubleValue;
  }

  @Override
  public Iterator getEnumerableProperties() {
    return null;
  }

  @Override
  public String getString() {
    if (Double.isNaN(doubleValue)) {
      return "NaN";
    }

    if (Double.isInfinite(doubleValue)) {
      if (doubleValue > 0) {
        return "Infinity";
      } else {
        return "-Infinity";
      }
    }

    // Stripping trailing zeros leaves only significant digits, so precision and scale describe the
    // shortest decimal form.
    BigDecimal bigDecimal = BigDecimal.valueOf(doubleValue).stripTrailingZeros();
    NumberFormat nf = new DecimalFormat("0E0");
    nf.setRoundingMode(RoundingMode.HALF_UP);
    // For values with a fractional part, enough fraction digits are forced to keep every
    // significant digit. For example, 0.125 has precision 3, gives 2 fraction digits and formats
    // as "1.25E-1".
    nf.setMinimumFractionDigits(bigDecimal.scale() <= 0
        ? bigDecimal.scale() - 1 : bigDecimal.precision() - 1);
    String formattedDoubleValue = nf.format(bigDecimal);
    int eIndex = formattedDoubleValue.indexOf("E");
    if (eIndex <= 0) {
      return formattedDoubleValue;
    }

    int exponent = Integer.parseInt(formattedDoubleValue.substring(eIndex + 1));
    // Exponents from -6 to 20 give plain notation, for example "1.25E-1" becomes "0.125". Anything
    // outside that range stays exponential.
    if (exponent < 0 && exponent > -7 || exponent >= 0 && exponent < 21) {
      return bigDecimal.toPlainString();
    } else {
      // "E-" is replaced first so a negative exponent never becomes "e+-". For example, 1.5e-7
      // yields "1.5e-7" and 1e21 yields "1e+21".
      return formattedDoubleValue.replace("E-", "e-").replace("E", "e+");
    }
  }

  @Override
  public int hashCode() {
    return doubleValue.hashCode();
  }

  @Override
  public String toString() {
    return getString();
  }
}
