package com.google.android.apps.primer.ix.vos.answer.jsevaluator.interfaces;

/**
 * Simple JavaScript result callback.
 */
public interface JsCallback {
    /**
     * Receives the outcome of a JavaScript evaluation as a string.
     */
    public void onResult(String result);
}
