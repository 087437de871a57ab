// Stand-in for the proto store's marker of library-internal calls.
package com.google.android.libraries.storage.protostore;

/** Passed by the library's own code to calls meant only for it. */
public enum LibraryRestricted {
  ALLOWED
}
