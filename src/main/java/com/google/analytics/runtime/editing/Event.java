/*
 * Mutable event record holding a name, a timestamp and a parameter map. It has value-based
 * equality and a clone that EventContext uses to take independent snapshots of output events.
 */
package com.google.analytics.runtime.editing;

import java.util.HashMap;
import java.util.Map;

public class Event {

  private String name;
  private long timestamp;
  private Map params;

  public Event(String type, long timestamp, Map params) {
    this.name = type;
    this.timestamp = timestamp;
    // The event owns its own map, so later changes to the caller's map do not reach it. A null map
    // gives an empty parameter set.
    this.params = new HashMap();
    if (params != null) {
      this.params.putAll(params);
    }
  }

  @Override
  public Event clone() {
    // Only the map container is copied. Parameter values are shared between the original and the
    // clone.
    return new Event(name, timestamp, new HashMap(params));
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Event)) {
      return false;
    }

    Event event = (Event) o;

    if (timestamp != event.timestamp) {
      return false;
    }
    if (!name.equals(event.name)) {
      return false;
    }
    return params.equals(event.params);
  }

  public String getName() {
    return name;
  }

  public Object getParam(String key) {
    if (params.containsKey(key)) {
      return params.get(key);
    }
    return null;
  }

  /**
   * This returns the live map, so changes made through it change the event.
   */
  public Map getParams() {
    return params;
  }

  public long getTimestamp() {
    return timestamp;
  }

  @Override
  public int hashCode() {
    int result = name.hashCode();
    // Folds the 64-bit timestamp into 32 bits by XORing its upper and lower halves, so equal
    // events hash equally.
    result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
    result = 31 * result + params.hashCode();
    return result;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setParam(String key, Object param) {
    // A null value removes the key instead of storing null, so getParam returns null for both
    // absent and cleared keys.
    if (param == null) {
      params.remove(key);
    } else {
      params.put(key, param);
    }
  }

  @Override
  public String toString() {
    return "Event{"
        + "name='" + name + '\''
        + ", timestamp=" + timestamp
        + ", params=" + params
        + '}';
  }
}
