/*
 * Holds a data amount as a raw long count tagged with a metric prefix and a bit or byte unit, and
 * never rescales that count. Equality, hashing and text all read the stored fields as given.
 */
package com.google.common.labs.base;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

public final class DataSize {

  public enum Unit { BIT, BYTE }

  private final long value;
  private final BinaryPrefix binaryPrefix;
  private final MetricPrefix metricPrefix;
  private final Unit unit;

  public DataSize(long value, MetricPrefix metricPrefix, Unit unit) {
    this.value = value;
    this.binaryPrefix = null;
    // A null prefix or unit throws NullPointerException here, while any long, including zero or a
    // negative one, is accepted as the value.
    this.metricPrefix = Preconditions.checkNotNull(metricPrefix);
    this.unit = Preconditions.checkNotNull(unit);
  }

  public static DataSize ofBytes(long value, MetricPrefix metricPrefix) {
    return new DataSize(value, metricPrefix, Unit.BYTE);
  }

  @Override public boolean equals(Object o) {
    if (!(o instanceof DataSize)) {
      return false;
    }
    DataSize that = (DataSize) o;
    // No conversion happens before comparing, so 1 KILO BYTE and 1000 UNIT BYTE are not equal.
    return this.value == that.value
        && this.unit == that.unit
        && Objects.equal(this.binaryPrefix, that.binaryPrefix)
        && Objects.equal(this.metricPrefix, that.metricPrefix);
  }

  public BinaryPrefix getBinaryPrefix() {
    Preconditions.checkState(binaryPrefix != null);
    return binaryPrefix;
  }

  public MetricPrefix getMetricPrefix() {
    // Throws IllegalStateException instead of returning null.
    Preconditions.checkState(metricPrefix != null);
    return metricPrefix;
  }

  public long getValue() {
    return value;
  }

  @Override public int hashCode() {
    return Objects.hashCode(value, unit, binaryPrefix, metricPrefix);
  }

  public boolean isBinary() {
    return binaryPrefix != null;
  }

  @Override public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(value).append(' ');
    // The UNIT prefix is left out, so 1 UNIT BIT prints "1 bit" and 2 KILO BYTE prints "2
    // kilobytes".
    if (binaryPrefix != null && binaryPrefix != BinaryPrefix.UNIT) {
      builder.append(binaryPrefix.name().toLowerCase());
    }
    if (metricPrefix != null && metricPrefix != MetricPrefix.UNIT) {
      builder.append(metricPrefix.name().toLowerCase());
    }
    builder.append(unit.name().toLowerCase());
    // Only 1 and -1 stay singular; zero prints "0 bytes".
    if (value != 1 && value != -1) {
      builder.append('s');
    }
    return builder.toString();
  }
}
