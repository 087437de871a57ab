/*
 * Holds an event's name, origin, parameters and timestamp in public, changeable fields, and
 * converts to and from EventParcel.
 */
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

public final class MutableEvent {
  public String name;
  public String origin;
  public Bundle params;
  public long timestamp;

  public MutableEvent(String name, String origin, Bundle params, long timestamp) {
    this.name = name;
    this.origin = origin;
    // A null bundle becomes an empty one, so the constructor never leaves params null.
    this.params = params == null ? new Bundle() : params;
    this.timestamp = timestamp;
  }

  public static MutableEvent fromEventParcel(EventParcel eventParcel) {
    return new MutableEvent(
        eventParcel.name, eventParcel.origin, eventParcel.params.z(), eventParcel.eventTimeInMilliseconds);
  }

  public EventParcel toEventParcel() {
    // Copies params into a new Bundle, so later key changes here do not reach the returned parcel.
    return new EventParcel(name, new EventParams(new Bundle(params)), origin, timestamp);
  }

  @Override
  public String toString() {
    return "origin=" + origin + ",name=" + name + ",params=" + params;
  }
}
