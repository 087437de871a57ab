package com.google.android.apps.primer.core;

/**
 * Used to generify the properties of things with an "id" in our models.
 */
public interface HasId {
    /**
     * Returns the identifier used to match this item in models.
     */
    String getId();
}
