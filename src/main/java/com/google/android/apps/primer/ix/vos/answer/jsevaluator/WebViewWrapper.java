package com.google.android.apps.primer.ix.vos.answer.jsevaluator;

import android.webkit.WebView;

import com.google.android.apps.primer.ix.vos.answer.jsevaluator.interfaces.WebViewWrapperInterface;
import com.google.android.apps.primer.util.general.L;

import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.ScriptableObject;

/**
 * Evaluates scripts in Rhino, a JavaScript engine for the JVM (a WebView runs no script on this
 * host), so it holds no WebView. The JavaScript interface is bound under JS_NAMESPACE, so a script
 * reports its result through JS_NAMESPACE.returnResultToJava(result, callIndex) as it would in a
 * page.
 */
public class WebViewWrapper implements WebViewWrapperInterface {
    public static final String JS_NAMESPACE = "primerJsEvaluator";

    private final JavaScriptInterface javaScriptInterface;

    public WebViewWrapper(JavaScriptInterface javaScriptInterface) {
        this.javaScriptInterface = javaScriptInterface;
    }

    /**
     * Null: there is no WebView.
     */
    @Override
    public WebView getWebView() {
        return null;
    }

    @Override
    public void destroy() {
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
