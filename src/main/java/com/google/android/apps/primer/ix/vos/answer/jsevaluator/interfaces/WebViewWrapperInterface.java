package com.google.android.apps.primer.ix.vos.answer.jsevaluator.interfaces;

import android.webkit.WebView;

/**
 * Interface for a helper class that loads a {@link WebView} and evaluates JavaScript in it.
 */
public interface WebViewWrapperInterface {
    public WebView getWebView();
    public void destroy();
    /**
     * Runs the given script in the wrapped WebView.
     */
    public void loadJavaScript(String js);
}
