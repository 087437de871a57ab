// Stand-in for tiktok's marker of callers allowed to use its restricted tracing APIs.
package com.google.apps.tiktok.tracing;

/** Passed to restricted tracing calls. */
public enum TracingRestricted {
  I_HAVE_PERMISSION_TO_USE_RESTRICTED_APIS
}
