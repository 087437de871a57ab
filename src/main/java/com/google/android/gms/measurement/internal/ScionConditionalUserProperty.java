/*
 * Reads, writes and type-checks the fields of a conditional user property held in a Bundle.
 * extract returns a field after checking its type, insertValue stores the property value under
 * "value", and validate runs extract over the listed fields, throwing on the first one with the
 * wrong type.
 */
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

/** Utility class for managing conditional user properties represented as {@link Bundle}s. */
public class ScionConditionalUserProperty {
  /**
   * A missing or null entry yields defaultValue. Otherwise the value is returned if it is an
   * instance of klass or a subtype; for example, an Integer under "trigger_timeout" checked
   * against Long throws IllegalStateException.
   */
  public static Object extract(Bundle bundle, String name, Class<?> klass, Object defaultValue) {
    Object value = bundle.get(name);
    if (value == null) {
      return defaultValue;
    }
    if (klass.isAssignableFrom(value.getClass())) {
      return value;
    }
    throw new IllegalStateException(
        String.format(
            "Invalid conditional user property field type. '%s' expected [%s] but was [%s]",
            name, klass.getCanonicalName(), value.getClass().getCanonicalName()));
  }

  /**
   * Any type other than Double or Long is stored as its string form, so Integer 5 becomes "5". A
   * null value throws NullPointerException from toString.
   */
  public static void insertValue(Bundle bundle, Object value) {
    if (value instanceof Double) {
      bundle.putDouble("value", (Double) value);
    } else if (value instanceof Long) {
      bundle.putLong("value", (Long) value);
    } else {
      bundle.putString("value", value.toString());
    }
  }

  /**
   * The extracted values and defaults are discarded; only the type checks matter. Because "value"
   * is checked against Object, any non-null type passes there.
   */
  public static void validate(Bundle bundle) {
    extract(bundle, "app_id", String.class, null);
    extract(bundle, "origin", String.class, null);
    extract(bundle, "name", String.class, null);
    extract(bundle, "value", Object.class, null);
    extract(bundle, "trigger_event_name", String.class, null);
    extract(bundle, "trigger_timeout", Long.class, Long.valueOf(0L));
    extract(bundle, "timed_out_event_name", String.class, null);
    extract(bundle, "timed_out_event_params", Bundle.class, null);
    extract(bundle, "triggered_event_name", String.class, null);
    extract(bundle, "triggered_event_params", Bundle.class, null);
    extract(bundle, "time_to_live", Long.class, Long.valueOf(0L));
    extract(bundle, "expired_event_name", String.class, null);
    extract(bundle, "expired_event_params", Bundle.class, null);
  }
}
