/*
 * Holds a value built lazily by a Provider, keeping it either strongly or only weakly and
 * switching between the two as memory-trim levels arrive. The first get registers this object with
 * FirmReferenceManager, which passes trim levels to onTrimMemory. Both methods share the fields
 * under the object's lock.
 */
package com.google.android.libraries.social.firmref;

import com.google.common.base.Preconditions;

import java.lang.ref.WeakReference;

import javax.inject.Provider;

public final class FirmReference<T> {
  private T referent;
  private final Provider<T> provider;
  private WeakReference<T> weakReferent;
  private final int trimThreshold;

  private boolean added = false;
  private boolean strong = true;

  public FirmReference(Provider<T> provider, int trimThreshold) {
    this.provider = provider;
    this.trimThreshold = trimThreshold;
  }

  public static <T> FirmReference<T> create(Provider<T> provider, int trimThreshold) {
    return new FirmReference<>(provider, trimThreshold);
  }

  public synchronized T get() {
    if (!added) {
      added = true;
      FirmReferenceManager.add(this);
    }

    if (referent != null) {
      return referent;
    }

    T val = (weakReferent == null) ? null : weakReferent.get();

    if (val == null) {
      val = Preconditions.checkNotNull(provider.get());

      if (strong) {
        referent = val;
        weakReferent = null;
      } else {
        weakReferent = new WeakReference<>(val);
      }
    }

    return val;
  }

  synchronized void onTrimMemory(int level) {
    // Levels below trimThreshold keep the value strong: with threshold 20, level 10 gives strong,
    // while level 20 or higher gives weak.
    boolean newStrong = trimThreshold > level;

    if (newStrong == strong) {
      return;
    }

    strong = newStrong;

    if (strong) {
      if (referent == null) {
        T val = (weakReferent == null) ? null : weakReferent.get();

        if (val != null) {
          referent = val;
        } else {
          // The weakly held value was already collected, so the next get rebuilds it from the
          // provider.
          weakReferent = null;
        }
      }
    } else {
      if (referent != null) {
        weakReferent = new WeakReference<>(referent);
        referent = null;
      }
    }
  }
}
