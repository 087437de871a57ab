package com.google.android.apps.primer.ix.vos.answer.jsevaluator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

import com.google.android.apps.primer.ix.vos.answer.jsevaluator.interfaces.WebViewWrapperInterface;
import com.google.android.apps.primer.util.general.L;

import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.ScriptableObject;

/**
 * Holds the WebView that evaluations belong to, with the JavaScript interface registered under
 * JS_NAMESPACE. The scripts themselves run in Rhino, a JavaScript engine for the JVM (a WebView
 * runs no script on this host), with the same interface object bound to the same name, so a
 * script reports its result through JS_NAMESPACE.returnResultToJava(result, callIndex) as it
 * would in the page.
 */
public class WebViewWrapper implements WebViewWrapperInterface {
    public static final String JS_NAMESPACE = "primerJsEvaluator";

    private WebView webView;
    private final JavaScriptInterface javaScriptInterface;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WebViewWrapper(Context context, JavaScriptInterface javaScriptInterface) {
        this.javaScriptInterface = javaScriptInterface;
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(javaScriptInterface, JS_NAMESPACE);
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void destroy() {
        if (webView != null) {
            webView.removeJavascriptInterface(JS_NAMESPACE);
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Runs the script at once on the calling thread; a script error is logged and reports nothing.
     */
    @Override
    public void loadJavaScript(String js) {
        org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter();
        try {
            // interpreted: no class generation, as Android's runtime needs
            cx.setOptimizationLevel(-1);
            ScriptableObject scope = cx.initStandardObjects();
            ScriptableObject.putProperty(scope, JS_NAMESPACE,
                    org.mozilla.javascript.Context.javaToJS(javaScriptInterface, scope));
            cx.evaluateString(scope, js, "jsevaluator", 1, null);
        } catch (RhinoException e) {
            L.e("js error: " + e.getMessage(), true);
        } finally {
            org.mozilla.javascript.Context.exit();
        }
    }
}
