/*
 * Keeps script callbacks in two maps keyed by an integer order, one for "edit" events and one for
 * "create" events, and runs them against an EventContext. register picks the map by event type,
 * and addCallback resolves clashes between orders. triggerCallbacks runs the edit callbacks in
 * ascending key order. Before each one it snapshots the output event, and it restores that
 * snapshot when the callback rejects its edits. It then runs the create callbacks, with no
 * snapshot or rollback.
 */
package com.google.analytics.runtime.editing;

import com.google.analytics.runtime.Scope;
import com.google.analytics.runtime.Utils;
import com.google.analytics.runtime.dynamic.EventNativeFunctions;
import com.google.analytics.runtime.entities.DoubleValue;
import com.google.analytics.runtime.entities.PixieFunctionValue;
import com.google.analytics.runtime.entities.RuntimeEntityValue;

import java.util.Collections;
import java.util.Set;
import java.util.TreeMap;

/**
 * A class to store and invoke editing transactional callbacks.
 */
public class EditingCallbackHandler {

  /**
   * TreeMap iterates its Integer keys in ascending order, which fixes the order callbacks run in.
   */
  final TreeMap editCallbackMap = new TreeMap();
  final TreeMap createCallbackMap = new TreeMap();

  private void addCallback(TreeMap typeMap, PixieFunctionValue function, int order) {
    int newOrder;
    // If the requested order is taken, the callback goes after the current highest key rather than
    // next to its clash. For example, with keys {1, 5, 9}, order 5 becomes 10. lastKey cannot fail
    // here because containsKey proved the map is non-empty.
    if (typeMap.containsKey(order)) {
      newOrder = (Integer) typeMap.lastKey() + 1;
    } else {
      newOrder = order;
    }
    typeMap.put(newOrder, function);
  }

  public void register(String callbackType, int callbackOrder, PixieFunctionValue callbackFunction,
      String eventType) {
    TreeMap typeMap;
    if ("create".equals(eventType)) {
      typeMap = createCallbackMap;
    } else if ("edit".equals(eventType)) {
      typeMap = editCallbackMap;
    } else {
      // An unknown event type throws before anything is stored.
      throw new IllegalStateException("Unknown callback type: " + eventType);
    }
    addCallback(typeMap, callbackFunction, callbackOrder);
  }

  /**
   * Triggers the edit callbacks in order, then the create callbacks.
   */
  public void triggerCallbacks(Scope scope, EventContext eventContext) {
    Event baseEvent;
    // One native-functions object wrapping the context is shared by every callback and passed as
    // each callback's only argument.
    EventNativeFunctions eventNativeFunctions = new EventNativeFunctions(eventContext);
    int returnValue;
    for (int key : (Set<Integer>) editCallbackMap.keySet()) {
      // The snapshot is taken per callback, so a rollback undoes only this callback's changes, and
      // edits accepted from earlier callbacks stay.
      baseEvent = eventContext.getOutputEvent().clone();
      returnValue = invokeCallback(scope, (PixieFunctionValue) editCallbackMap.get(key),
          eventNativeFunctions);
      if (returnValue == 2 || returnValue == -1) {
        eventContext.setOutputEvent(baseEvent);
      }
    }
    for (int key : (Set<Integer>) createCallbackMap.keySet()) {
      invokeCallback(scope, (PixieFunctionValue) createCallbackMap.get(key), eventNativeFunctions);
    }
  }

  // Returns the callback's numeric result, or -1 for any non-numeric result.
  // A result of 2 or -1 discards the callback's changes to the output event.
  private int invokeCallback(Scope scope, PixieFunctionValue function, RuntimeEntityValue context) {
    RuntimeEntityValue returnEntity = function.invoke(scope, Collections.singletonList(context));

    if (returnEntity instanceof DoubleValue) {
      return Utils.doubleToInt(returnEntity.getDouble());
    }
    return -1;
  }
}
