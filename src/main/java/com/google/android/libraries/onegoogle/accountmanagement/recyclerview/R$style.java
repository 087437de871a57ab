package com.google.android.libraries.onegoogle.accountmanagement.recyclerview;

/** Style resource ids used by this package. */
public final class R$style {
  /**
   * Theme overlay that onCreateViewHolder applies through ContextThemeWrapper.
   */
  public static final int OneGoogle_EnlargedDiscs = 2132017565;
}
