/*
 * Defines metric prefixes as powers of 1000, each with its exponent. convert rescales a long by
 * indexing shared multiplier and overflow tables with the exponent difference.
 */
package com.google.common.labs.base;

public enum MetricPrefix {
  UNIT(0),
  KILO(1),
  MEGA(2),
  GIGA(3),
  TERA(4),
  PETA(5),
  EXA(6);

  private final int exponent;

  private MetricPrefix(int exponent) {
    this.exponent = exponent;
  }

  private long doConvert(int exponentDiff, long value) {
    if (exponentDiff == 0) {
      return value;
    } else if (exponentDiff < 0) {
      return value / multipliers[-exponentDiff];
    } else {
      // Each bound is Long.MAX_VALUE over the multiplier, so a value past it in either sign would
      // overflow and throws ArithmeticException instead.
      long overflow = overflows[exponentDiff];
      if (value > overflow) {
        throw new ArithmeticException();
      }
      if (value < -overflow) {
        throw new ArithmeticException();
      }
      return value * multipliers[exponentDiff];
    }
  }

  public long convert(long value, MetricPrefix otherPrefix) {
    // Treats the value as counted in otherPrefix, so UNIT.convert(2, KILO) returns 2000, while
    // KILO.convert(2500, UNIT) returns 2, truncated.
    int exponentDiff = otherPrefix.exponent - exponent;
    return doConvert(exponentDiff, value);
  }

  private static final long[] multipliers = new long[] {
    1L,
    1_000L,
    1_000_000L,
    1_000_000_000L,
    1_000_000_000_000L,
    1_000_000_000_000_000L,
    1_000_000_000_000_000_000L
  };

  private static final long[] overflows = new long[] {
    0L,
    Long.MAX_VALUE / 1_000L,
    Long.MAX_VALUE / 1_000_000L,
    Long.MAX_VALUE / 1_000_000_000L,
    Long.MAX_VALUE / 1_000_000_000_000L,
    Long.MAX_VALUE / 1_000_000_000_000_000L,
    Long.MAX_VALUE / 1_000_000_000_000_000_000L,
  };
}
