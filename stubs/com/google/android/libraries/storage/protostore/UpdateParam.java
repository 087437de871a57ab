// Stand-in for the proto store's update parameters.
package com.google.android.libraries.storage.protostore;

/** A parameter of an update. */
public interface UpdateParam {}
