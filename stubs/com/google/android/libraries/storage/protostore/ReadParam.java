// Stand-in for the proto store's read parameters.
package com.google.android.libraries.storage.protostore;

/** A parameter of a read. */
public interface ReadParam {}
