// Stand-in for the OneGoogle click hooks that a host may run around a component's own clicks.
package com.google.android.libraries.onegoogle.common;

/** Hooks run around clicks; none by default. */
public interface ClickRunnables {

  /** Runs the click's action, between the hooks. */
  static void runInOrder(ClickRunnables clickRunnables, Runnable action) {
    action.run();
  }
}
