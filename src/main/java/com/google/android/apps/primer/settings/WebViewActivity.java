/*
 * Shows one web page under an app header; the header title and the page address arrive as intent
 * extras. An address starting with "http" is loaded as given, and anything else is treated as a
 * file name under the app's html assets folder. Header back-button events from the event bus close
 * the screen, and the bus registration lasts from onStart to onStop.
 */
package com.google.android.apps.primer.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.AppHeader;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.PrimerActivity;
import com.google.android.apps.primer.util.app.AppUtil;
import com.squareup.otto.Subscribe;

public class WebViewActivity extends PrimerActivity {

    /**
     * Extra keys shared with callers such as TermsActivity, which put the title and address under
     * them.
     */
    public static final String EXTRAS_KEY_TITLE = "webViewActivityTitle";
    public static final String EXTRAS_KEY_PATH_OR_URL = "webViewPathOrUrl";

    private ViewGroup root;
    private WebView webView;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_right_in_faster, R.anim.slide_right_out_slower);
    }

    @Subscribe public void onAppHeaderLeftButton(AppHeader.LeftButtonClickEvent e) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);

        // Defaults used when the intent carries no extras; pathOrUrl then stays null and the
        // WebView loads nothing.
        String title = "";
        String pathOrUrl = null;
        if (getIntent() != null && getIntent().getExtras() != null) {
            title = getIntent().getExtras().getString(EXTRAS_KEY_TITLE);
            pathOrUrl = getIntent().getExtras().getString(EXTRAS_KEY_PATH_OR_URL);
        }

        root = (ViewGroup) findViewById(R.id.root);

        AppHeader header = (AppHeader) findViewById(R.id.app_header);
        header.setText(title);
        header.setStrokeAlwaysShows();

        webView = (WebView) findViewById(R.id.webview);

        if (pathOrUrl != null) {
            if (!pathOrUrl.startsWith("http")) {
                pathOrUrl = "file:///android_asset/html/" + pathOrUrl;
            }

            webView.loadUrl(pathOrUrl);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppUtil.setLightStatusBarIfPossible(this);
        Global.get().bus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Global.get().bus().unregister(this);
    }

}
