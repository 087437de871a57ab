package com.google.android.apps.primer.logging;

public final class VisualElementsModule_Proxy {
  private VisualElementsModule_Proxy() {
  }

  /**
   * Creates a new instance of this module.
   */
  public static VisualElementsModule newInstance() {
    // Reaches the package-private constructor; this class itself cannot be instantiated.
    return new VisualElementsModule();
  }
}
