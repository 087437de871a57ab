/*
 * An interface with a single method that receives the App instance for injection.
 */
package com.google.android.apps.primer.core;

public interface App_GeneratedInjector {
  void injectApp(App app);
}
