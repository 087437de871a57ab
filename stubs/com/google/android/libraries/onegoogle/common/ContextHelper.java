// Stand-in for the OneGoogle helper that finds a context of a given type among context wrappers.
package com.google.android.libraries.onegoogle.common;

import android.content.Context;
import android.content.ContextWrapper;

/** Walks a context's wrappers. */
public final class ContextHelper {
  private ContextHelper() {}

  /** The first context in the wrapper chain that is of the given type, or null. */
  public static Object tryGetContextWithType(Context context, Class<?> type) {
    while (context != null) {
      if (type.isInstance(context)) {
        return context;
      }
      context = context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : null;
    }
    return null;
  }
}
