// Stand-in for the logging library's LogEvent: the marker type of everything EventDispatcher
// dispatches to its handlers.
package com.google.android.libraries.logging.logger;

public interface LogEvent {}
