/*
 * Lets a caller block until a remote side delivers a Bundle over Binder: returnBundle stores the
 * Bundle and notifies, and the wait methods block on the same lock for up to a timeout. The typed
 * wait methods then take the value stored under key "r" and cast it to the expected type.
 */
package com.google.android.gms.measurement.api.internal;

import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class BundleReceiver extends IBundleReceiver.Stub {
  private final AtomicReference reference;
  /**
   * Guarded by the reference lock so a Bundle returned before anyone waits is not lost;
   * waitForObject then skips waiting.
   */
  private boolean valueHasReturned;

  public BundleReceiver() {
    reference = new AtomicReference();
  }

  /**
   * Stores {@code bundle} in this BundleReceiver and wakes a thread waiting in one of the
   * {@code wait} methods.
   */
  @Override
  public void returnBundle(Bundle bundle) {
    synchronized (reference) {
      try {
        reference.set(bundle);
        valueHasReturned = true;
      } finally {
        reference.notify();
      }
    }
  }

  /**
   * Returns null when the bundle or its "r" entry is null; a value of another type, such as a Long
   * when clazz is Integer, is logged and the ClassCastException rethrown.
   */
  public Object unwrap(Bundle bundle, Class clazz) {
    Object result = null;
    if (bundle != null) {
      Object resultObj = bundle.get("r");
      if (resultObj != null) {
        try {
          result = clazz.cast(resultObj);
        } catch (ClassCastException cce) {
          String expectedClassName = clazz.getCanonicalName();
          String receivedClassName = resultObj.getClass().getCanonicalName();
          Log.w(
              "AM",
              String.format(
                  "Unexpected object type. Expected, Received: %s, %s",
                  expectedClassName, receivedClassName),
              cce);
          throw cce;
        }
      }
    }
    return result;
  }

  public Bundle waitForBundle(long timeout) {
    return waitForObject(timeout);
  }

  public Integer waitForInteger(long timeout) {
    Bundle waitForObject = waitForObject(timeout);
    return (Integer) unwrap(waitForObject, Integer.class);
  }

  public Long waitForLong(long timeout) {
    Bundle waitForObject = waitForObject(timeout);
    return (Long) unwrap(waitForObject, Long.class);
  }

  /**
   * A timeout of 0 waits without limit, as in Object.wait. After a timeout it returns whatever is
   * stored, null if nothing arrived; an interrupt returns null.
   */
  public Bundle waitForObject(long timeout) {
    synchronized (reference) {
      if (!valueHasReturned) {
        try {
          reference.wait(timeout);
        } catch (InterruptedException e) {
          return null;
        }
      }
      return (Bundle) reference.get();
    }
  }

  public List waitForParcelableList(long timeout) {
    Bundle waitForObject = waitForObject(timeout);
    return (List) unwrap(waitForObject, List.class);
  }

  public String waitForString(long timeout) {
    Bundle waitForObject = waitForObject(timeout);
    return (String) unwrap(waitForObject, String.class);
  }
}
