package com.google.analytics.runtime;

/**
 * PixieRuntimeException is a checked exception that wraps another Throwable to
 * help normalize error handling.
 */
public class PixieRuntimeException extends Exception {
    /**
     * Wraps a Java Throwable as a PixieRuntimeException.
     *
     * @param e The Throwable to wrap
     */
    public PixieRuntimeException(Throwable e) {
        // The wrapped Throwable becomes the cause, so its stack trace is kept.
        super(e);
    }
}
