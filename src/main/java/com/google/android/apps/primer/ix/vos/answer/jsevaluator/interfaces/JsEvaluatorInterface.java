/*
 * Contract for evaluating JavaScript or calling a named function in a WebView, with results
 * delivered as strings to a JsCallback, plus access to and teardown of that WebView.
 */
package com.google.android.apps.primer.ix.vos.answer.jsevaluator.interfaces;

import android.webkit.WebView;

public interface JsEvaluatorInterface {
    public WebView getWebView();
    public void destroy();
    public void callFunction(String variable, JsCallback callback, String functionName,
                             Object... args);
    public void evaluate(String js, JsCallback callback);
    public void evaluate(String js);
}
