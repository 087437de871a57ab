// Stand-in for tiktok's SingletonEntryPoints: the app's singleton component seen through one of its
// entry-point interfaces, via Hilt's EntryPoints.
package com.google.apps.tiktok.inject;

import android.content.Context;
import dagger.hilt.EntryPoints;

public final class SingletonEntryPoints {
  private SingletonEntryPoints() {}

  public static <T> T getEntryPoint(Context context, Class<T> entryPoint) {
    return EntryPoints.get(context.getApplicationContext(), entryPoint);
  }
}
