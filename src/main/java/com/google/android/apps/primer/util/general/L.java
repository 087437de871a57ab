/*
 * Writes log messages to Android's Log under one tag, after a static severity filter. Each public
 * method captures the current stack and hands it to output, which can prefix the caller's class
 * and method names and then picks the Log call for the level. The filter and the decoration flag
 * are shared mutable statics, so changing either affects every caller at once.
 */
package com.google.android.apps.primer.util.general;

import android.util.Log;

public class L {

  public static final int LEVEL_VERBOSE = 0;
  public static final int LEVEL_DEBUG = 1;
  public static final int LEVEL_INFO = 2;
  public static final int LEVEL_WARNING = 3;
  public static final int LEVEL_ERROR = 4;
  public static final int LEVEL_NONE = 5;

  public static final String TAG = "zz";
  /**
   * A message passes when levelFilter is at or below its level, so the default LEVEL_VERBOSE lets
   * every level through.
   */
  public static int levelFilter = LEVEL_VERBOSE;

  // prefixes each message with the calling class and method
  public static boolean decorationEnabled = true;

  public static void d(String message) {
    if (levelFilter <= LEVEL_DEBUG) {
      // The stack is captured here rather than inside output, so index 3 in output lands on the
      // code that called d and not on d itself.
      output(message, LEVEL_DEBUG, Thread.currentThread().getStackTrace());
    }
  }

  public static void e(String message) {
    // The error check compares against LEVEL_NONE, which is at least as large as every defined
    // filter value, so errors are written under any of them.
    if (levelFilter <= LEVEL_NONE) {
      output(message, LEVEL_ERROR, Thread.currentThread().getStackTrace());
    }
  }

  public static void i(String message) {
    if (levelFilter <= LEVEL_INFO) {
      output(message, LEVEL_INFO, Thread.currentThread().getStackTrace());
    }
  }

  private static void output(String message, int level, StackTraceElement[] stack) {
    String className = "";

    // index 3 is the caller of the public logging method
    String[] splitClass = stack[3].getClassName().split("\\.");
    // Only the last dot-separated part of the class name is kept, so a.b.Foo becomes Foo; a nested
    // class keeps its $ suffix.
    className = splitClass[splitClass.length - 1];
    String methodName = stack[3].getMethodName();

    if (decorationEnabled) {
      // With decoration on, calling L.d("x") from Foo.bar produces "Foo.bar() x".
      message = className + "." + methodName + "() " + message;
    }

    switch (level) {
      case LEVEL_DEBUG:
        Log.d(TAG, message);
        break;
      case LEVEL_INFO:
        Log.i(TAG, message);
        break;
      case LEVEL_WARNING:
        Log.w(TAG, message);
        break;
      case LEVEL_ERROR:
        Log.e(TAG, message);
        break;
      // LEVEL_VERBOSE reaches Log.v through this default, and so does any unknown level.
      default:
        Log.v(TAG, message);
        break;
    }

  }

  public static void printStackTrace() {
    StackTraceElement[] stack = Thread.currentThread().getStackTrace();
    String buffer = "";
    // Starts one frame deeper than output's index 3 because the stack is taken inside this method:
    // frame 3 is whatever called printStackTrace, such as e(message, true), and frames 4 onward
    // are its callers, each printed as class.method @ line.
    for (int i = 4; i < stack.length; i++) {
      buffer += "    ";
      buffer += stack[i].getClassName() + "." + stack[i].getMethodName() + " @ " +
          stack[i].getLineNumber();
      buffer += "\n";
    }
    Log.e(TAG, buffer);
  }

  public static void v(String message) {
    if (levelFilter <= LEVEL_VERBOSE) {
      output(message, LEVEL_VERBOSE, Thread.currentThread().getStackTrace());
    }
  }

  public static void w(String message) {
    if (levelFilter <= LEVEL_WARNING) {
      output(message, LEVEL_WARNING, Thread.currentThread().getStackTrace());
    }
  }

  public static void e(String message, boolean withStackTrace) {
    if (levelFilter <= LEVEL_NONE) {
      // When requested, the stack trace is written as a second, separate error entry after the
      // message.
      output(message, LEVEL_ERROR, Thread.currentThread().getStackTrace());
      if (withStackTrace) {
        printStackTrace();
      }
    }
  }

}
