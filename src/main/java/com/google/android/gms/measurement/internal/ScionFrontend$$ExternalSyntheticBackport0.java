/*
 * Declares an empty final class that has no fields or methods.
 */
package com.google.android.gms.measurement.internal;

public final class ScionFrontend$$ExternalSyntheticBackport0 {
}
