package com.google.android.libraries.consentverifier.logging;

import com.google.android.libraries.consentverifier.flags.Flags;
import com.google.common.base.Throwables;

/** Utilities for getting the data from Exceptions taking into account the feature flags. */
public class LoggerUtil {

  public static String stackTraceAsString(Throwable exception) {
    String fullStackTrace = Throwables.getStackTraceAsString(exception);
    long limit = Flags.maxStackTraceSize();
    // A negative limit disables truncation. For example, a limit of 100 keeps the first 100 of 250
    // characters.
    if (limit < fullStackTrace.length() && limit >= 0) {
      fullStackTrace = fullStackTrace.substring(0, (int) limit);
    }
    return fullStackTrace;
  }
}
