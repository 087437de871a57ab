// Stand-in for the logging library's EventAuthProvider: resolves the auth an event is logged with;
// a null result means "not mine".
package com.google.android.libraries.logging.logger;

import com.google.android.libraries.logging.auth.LogAuthSpec;
import com.google.common.util.concurrent.ListenableFuture;

public interface EventAuthProvider {
  ListenableFuture<LogAuthSpec> getLogAuthSpec(LogEvent event);
}
