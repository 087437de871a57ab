// Stand-in for the OneGoogle helper that names the background threads of its components.
package com.google.android.libraries.onegoogle.common;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import java.util.concurrent.ThreadFactory;

/** Thread factories for OneGoogle's background work. */
public final class NamedThreadFactoryHelper {
  private NamedThreadFactoryHelper() {}

  public static ThreadFactory newThreadFactory() {
    return new ThreadFactoryBuilder().setNameFormat("OneGoogle #%d").setDaemon(true).build();
  }
}
