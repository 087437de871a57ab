/*
 * Shows a Snackbar anchored to a view, short or long; the int overloads first resolve a string
 * resource through Lang.getString.
 */
package com.google.android.apps.primer.util.app;

import com.google.android.material.snackbar.Snackbar;
import android.view.View;

import com.google.android.apps.primer.core.Lang;

public class SnackUtil {
  public static void show(View v, String msg, boolean long_) {
    Snackbar.make(v, msg, long_ ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT).show();
  }
  public static void show(View v, int stringId, boolean long_) {
    show(v, Lang.getString(stringId), long_);
  }
  /**
   * Always uses the short duration.
   */
  public static void show(View v, int stringId) {
    show(v, Lang.getString(stringId), false);
  }
}
