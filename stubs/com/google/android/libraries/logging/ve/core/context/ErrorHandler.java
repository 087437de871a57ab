// Stand-in for the VE library's ErrorHandler: receives the errors that VeContext reports.
package com.google.android.libraries.logging.ve.core.context;

public interface ErrorHandler {
  void onError(RuntimeException e);
}
