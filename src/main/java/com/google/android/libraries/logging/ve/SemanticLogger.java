/*
 * Empty abstract base type with only a protected no-argument constructor.
 */
package com.google.android.libraries.logging.ve;

public abstract class SemanticLogger {
    protected SemanticLogger() {}
}
