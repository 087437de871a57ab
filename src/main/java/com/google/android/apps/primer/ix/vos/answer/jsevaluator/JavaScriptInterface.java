/*
 * Object exposed to a WebView's JavaScript: script calls returnResultToJava, which passes the
 * message and its call index on to the CallJavaResultInterface given at construction.
 */
package com.google.android.apps.primer.ix.vos.answer.jsevaluator;

import android.webkit.JavascriptInterface;

import com.google.android.apps.primer.ix.vos.answer.jsevaluator.interfaces.CallJavaResultInterface;

public class JavaScriptInterface {

    private final CallJavaResultInterface mCallJavaResultInterface;

    public JavaScriptInterface(CallJavaResultInterface callJavaResultInterface) {
        mCallJavaResultInterface = callJavaResultInterface;
    }

    /**
     * This method can be called from Javascript.
     */
    @JavascriptInterface
    public void returnResultToJava(String message, int callIndex) {
        // WebView bridge calls arrive on a WebView background thread rather than the UI thread, so
        // the receiver sees the result on that thread; the int index is autoboxed to Integer.
        mCallJavaResultInterface.jsCallFinished(message, callIndex);
    }
}
