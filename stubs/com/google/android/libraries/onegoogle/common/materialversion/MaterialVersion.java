// Stand-in for the OneGoogle material version: the themes a component lays over its host's.
package com.google.android.libraries.onegoogle.common.materialversion;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

/** Chooses the themes of a OneGoogle component. */
public abstract class MaterialVersion {

  /** The host theme attribute that may name the component's theme; 0 for none. */
  protected abstract int getDayNightThemeAttribute();

  /** The component's theme when the host names none. */
  protected abstract int getDayNightDefaultTheme();

  /** The overlay holding the attributes the component's views read. */
  protected abstract int getOneGoogleAttrsTheme();

  protected abstract boolean enableDynamicColors();

  /** Wraps the context in the component's theme. */
  public Context wrapWithMaterialVersion(Context context) {
    TypedValue value = new TypedValue();
    int attr = getDayNightThemeAttribute();
    int theme =
        attr != 0 && context.getTheme().resolveAttribute(attr, value, true) && value.resourceId != 0
            ? value.resourceId
            : getDayNightDefaultTheme();
    return new ContextThemeWrapper(context, theme);
  }

  /** Lays the component's attributes over the context's own theme. */
  public Context wrapWithOneGoogleAttrsTheme(Context context) {
    return new ContextThemeWrapper(context, getOneGoogleAttrsTheme());
  }
}
