package com.google.android.apps.primer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Ends the app's process after a test. Robolectric keeps the app's classes, and so their static
 * singletons and flags, from one test to the next in a JVM, where a device would start a new
 * process; the next test's app then starts on fresh ones.
 */
public final class ProcessReset {
  private static final String[] HOLDERS = {
    "core.Global", "core.Prefs", "core.Fa", "core.download.LessonBatchDownloader",
    "core.download.LessonDownloadAnalytics", "util.app.OneGoogleShared", "LauncherFlags",
  };

  private ProcessReset() {}

  public static void after() throws ReflectiveOperationException {
    for (String name : HOLDERS) {
      for (Field f : Class.forName("com.google.android.apps.primer." + name).getDeclaredFields()) {
        int m = f.getModifiers();
        if (Modifier.isStatic(m) && !Modifier.isFinal(m)) {
          f.setAccessible(true);
          Class<?> t = f.getType();
          f.set(null, t == boolean.class ? (Object) false : t.isPrimitive() ? 0 : null);
        }
      }
    }
  }
}
