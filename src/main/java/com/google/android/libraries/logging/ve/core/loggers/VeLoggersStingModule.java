/*
 * Declares an empty final class with no members or behaviour.
 */
package com.google.android.libraries.logging.ve.core.loggers;

public final class VeLoggersStingModule {}
