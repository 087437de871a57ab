// Stand-in for the OneGoogle helper that holds work back until a view has been initialized.
package com.google.android.libraries.onegoogle.common;

import java.util.ArrayList;
import java.util.List;

/** Runs work at once when its owner is initialized, else when it becomes so. */
public final class LateInitializationHelper {

  /** An object that is initialized after it is constructed. */
  public interface Initializable {
    boolean isInitialized();
  }

  private final Initializable initializable;
  private final List<Runnable> pending = new ArrayList<>();

  public LateInitializationHelper(Initializable initializable) {
    this.initializable = initializable;
  }

  public void runAfterInitialize(Runnable runnable) {
    if (initializable.isInitialized()) {
      runnable.run();
    } else {
      pending.add(runnable);
    }
  }

  /** Runs the work held back, in the order it came. */
  public void onInitialize() {
    List<Runnable> toRun = new ArrayList<>(pending);
    pending.clear();
    for (Runnable runnable : toRun) {
      runnable.run();
    }
  }
}
