/*
 * Runs the runnable at once when called on the main thread, and otherwise posts it there to run
 * later.
 */
package com.google.android.libraries.onegoogle.common;

import com.google.android.libraries.stitch.util.ThreadUtil;

/** Helper class for threading operations */
public final class ThreadHelper {

  public static void runOnUiThread(Runnable runnable) {
    if (ThreadUtil.isMainThread()) {
      runnable.run();
    } else {
      ThreadUtil.postOnMainThread(runnable);
    }
  }
}
