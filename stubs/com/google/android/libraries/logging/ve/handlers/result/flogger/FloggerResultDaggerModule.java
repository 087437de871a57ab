// Stand-in for the VE library's result module: logging failures and VE errors are written to the
// device log (Logcat) under the "GIL" tag.
package com.google.android.libraries.logging.ve.handlers.result.flogger;

import android.util.Log;
import com.google.android.libraries.logging.logger.LoggingResultHandler;
import com.google.android.libraries.logging.ve.core.context.ErrorHandler;

public final class FloggerResultDaggerModule {
  static LoggingResultHandler provideEventResultHandler() {
    return t -> Log.w("GIL", "Logging failed", t);
  }

  static ErrorHandler provideErrorHandler() {
    return e -> Log.e("GIL", "Visual element error", e);
  }
}
