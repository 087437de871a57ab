package com.google.android.libraries.logging.ve.primitives;

/**
 * Adds nothing to VePrimitives; it only gives a distinct type.
 */
public interface StingVePrimitives extends VePrimitives {
}
