/*
 * Enumerates the two markets that Prefs can store by name.
 */
package com.google.android.apps.primer.core;

public enum Market {
  INDIA,
  GENERAL,
}
