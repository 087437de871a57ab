/*
 * Holds the input event for a run, a separate output copy that callbacks edit, and a list of
 * events logged along the way. Input and output are always distinct objects, so edits to the
 * output never alter the input.
 */
package com.google.analytics.runtime.editing;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EventContext {

  private Event inputEvent;
  private Event outputEvent;
  private List loggedEvents;

  public EventContext() {
    // The default context starts from empty-name, zero-timestamp events with no parameters.
    this.inputEvent = new Event("", 0, null);
    this.outputEvent = new Event("", 0, null);
    this.loggedEvents = new ArrayList();
  }

  public EventContext(Event inputEvent) {
    this.inputEvent = inputEvent;
    this.outputEvent = inputEvent.clone();
    this.loggedEvents = new ArrayList();
  }

  @Override
  public EventContext clone() {
    // The copy's output event is a fresh clone of the input, so edits already made to this
    // context's output are not carried over. Logged events are cloned one by one.
    EventContext result = new EventContext(inputEvent.clone());
    for (Event event : (List<Event>) loggedEvents) {
      result.loggedEvents.add(event.clone());
    }
    return result;
  }

  public Event getEvent() {
    return inputEvent;
  }

  public List getLoggedEvents() {
    return this.loggedEvents;
  }

  public Event getOutputEvent() {
    return this.outputEvent;
  }

  /**
   * Resets the context for reuse: it replaces the input, makes a new output copy and drops
   * previously logged events.
   */
  public void initializeContext(Event event) {
    this.inputEvent = event;
    this.setOutputEvent(event.clone());
    this.loggedEvents.clear();
  }

  public void logEvent(String type, long timestamp, Map params) {
    loggedEvents.add(new Event(type, timestamp, params));
  }

  public void setOutputEvent(Event outputEvent) {
    this.outputEvent = outputEvent;
  }
}
