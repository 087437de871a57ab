package com.google.android.apps.primer.ix.vos.answer.jsevaluator;

import android.content.Context;
import android.webkit.WebView;

import com.google.android.apps.primer.ix.vos.answer.jsevaluator.interfaces.CallJavaResultInterface;
import com.google.android.apps.primer.ix.vos.answer.jsevaluator.interfaces.HandlerWrapperInterface;
import com.google.android.apps.primer.ix.vos.answer.jsevaluator.interfaces.JsCallback;
import com.google.android.apps.primer.ix.vos.answer.jsevaluator.interfaces.JsEvaluatorInterface;
import com.google.android.apps.primer.ix.vos.answer.jsevaluator.interfaces.WebViewWrapperInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Evaluates JavaScript and hands each result, as a string, to its callback on the thread that
 * created the evaluator. Each call gets an index; the script reports back through the JavaScript
 * interface with that index.
 */
public class JsEvaluator implements CallJavaResultInterface, JsEvaluatorInterface {
    private final WebViewWrapperInterface webViewWrapper;
    private final HandlerWrapperInterface handler;
    private final List<JsCallback> callbacks = new ArrayList<>();

    public JsEvaluator(Context context) {
        handler = new HandlerWrapper();
        webViewWrapper = new WebViewWrapper(new JavaScriptInterface(this));
    }

    /**
     * Escapes a string for use inside a single-quoted JavaScript string literal.
     */
    static String escapeForJsString(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public void evaluate(String js) {
        evaluate(js, null);
    }

    /**
     * The callback gets the value of the script's last expression, converted to a string.
     */
    @Override
    public void evaluate(String js, JsCallback callback) {
        int callIndex = callbacks.size();
        callbacks.add(callback);
        webViewWrapper.loadJavaScript(WebViewWrapper.JS_NAMESPACE + ".returnResultToJava(eval('"
                + escapeForJsString(js) + "'), " + callIndex + ");");
    }

    /**
     * Runs the script given first (e.g. the function's definition), then calls functionName with
     * the arguments (strings quoted, others as written); the callback gets the call's result.
     */
    @Override
    public void callFunction(String variable, JsCallback callback, String functionName,
                             Object... args) {
        StringBuilder call = new StringBuilder(functionName).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) call.append(", ");
            Object arg = args[i];
            if (arg instanceof String) {
                call.append('\'').append(escapeForJsString((String) arg)).append('\'');
            } else {
                call.append(arg);
            }
        }
        call.append(')');
        evaluate(variable + ";\n" + call, callback);
    }

    @Override
    public void jsCallFinished(final String message, Integer callIndex) {
        if (callIndex == null || callIndex < 0 || callIndex >= callbacks.size()) return;
        final JsCallback callback = callbacks.get(callIndex);
        if (callback == null) return;
        handler.post(() -> callback.onResult(message));
    }

    @Override
    public WebView getWebView() {
        return webViewWrapper.getWebView();
    }

    @Override
    public void destroy() {
        webViewWrapper.destroy();
    }
}
