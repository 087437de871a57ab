package com.google.android.apps.primer.ix.vos.answer.jsevaluator.interfaces;

/**
 * Interface to a wrapper of Android's {@link android.os.Handler}.
 */
public interface HandlerWrapperInterface {
    /**
     * Implementations run the runnable later; HandlerWrapper queues it on its Handler's thread.
     */
    public void post(Runnable runnable);
}
