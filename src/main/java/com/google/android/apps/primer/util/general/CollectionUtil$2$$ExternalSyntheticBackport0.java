/*
 * Declares an empty final class with no members, state or behavior.
 */
package com.google.android.apps.primer.util.general;

public final class CollectionUtil$2$$ExternalSyntheticBackport0 {}
