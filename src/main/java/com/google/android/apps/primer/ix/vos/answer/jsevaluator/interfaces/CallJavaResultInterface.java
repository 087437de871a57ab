package com.google.android.apps.primer.ix.vos.answer.jsevaluator.interfaces;

/**
 * Interface for objects that receive JS call results in Java.
 */
public interface CallJavaResultInterface {
    /**
     * Receives the message and call index exactly as JavaScript passed them.
     */
    public void jsCallFinished(String message, Integer callIndex);
}
