/*
 * Queues Runnables onto the thread that built the wrapper by handing them to an Android Handler,
 * behind HandlerWrapperInterface.
 */
package com.google.android.apps.primer.ix.vos.answer.jsevaluator;

import android.os.Handler;

import com.google.android.apps.primer.ix.vos.answer.jsevaluator.interfaces.HandlerWrapperInterface;

public class HandlerWrapper implements HandlerWrapperInterface {
    private final Handler mHandler;

    /**
     * Must be called on a thread with a Looper, since the no-argument Handler binds to that
     * thread's Looper, where posted runnables later run.
     */
    public HandlerWrapper() {
        mHandler = new Handler();
    }

    @Override
    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }
}
