// Stand-in for the stitch library's ThreadUtil: main-thread checks and posting through the main
// Looper.
package com.google.android.libraries.stitch.util;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtil {
  private static Handler mainHandler;

  private ThreadUtil() {}

  private static synchronized Handler getMainHandler() {
    if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
      mainHandler = new Handler(Looper.getMainLooper());
    }
    return mainHandler;
  }

  public static boolean isMainThread() {
    return Looper.getMainLooper().getThread() == Thread.currentThread();
  }

  public static void ensureMainThread() {
    if (!isMainThread()) {
      throw new IllegalStateException("Must be called on the main thread");
    }
  }

  public static void postOnMainThread(Runnable runnable) {
    getMainHandler().post(runnable);
  }

  public static void postDelayedOnMainThread(Runnable runnable, long delayMillis) {
    getMainHandler().postDelayed(runnable, delayMillis);
  }

  public static void removeCallbacksOnMainThread(Runnable runnable) {
    getMainHandler().removeCallbacks(runnable);
  }
}
