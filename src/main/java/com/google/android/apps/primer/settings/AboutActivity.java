/*
 * Shows the About screen: a header titled for the about section, body text whose placeholder is
 * filled with a tappable mailto link, and a scroll view that drives the header's drop shadow. The
 * activity listens on the shared event bus only between onStart and onStop, so a header
 * back-button event closes the screen only while it is visible.
 */
package com.google.android.apps.primer.settings;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.AppHeader;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.core.PrimerActivity;
import com.google.android.apps.primer.util.Util;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.squareup.otto.Subscribe;

public class AboutActivity extends PrimerActivity {

    ///////////////////////////////////////////////////////////////////////////////////
    // lifecycle + overrides
    ///////////////////////////////////////////////////////////////////////////////////

    @Override
    public void finish() {
        super.finish();
        // This slide-right animation mirrors the slide-left animation Settings uses when it opens
        // this screen. It runs on every finish path, including the header button.
        overridePendingTransition(R.anim.slide_right_in_faster, R.anim.slide_right_out_slower);
    }

    @Subscribe
    public void onAppHeaderLeftButton(AppHeader.LeftButtonClickEvent event) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.about);

        AppHeader appHeader = (AppHeader) findViewById(R.id.app_header);
        appHeader.setText(R.string.settings_about);
        appHeader.setStrokeAlwaysShows();

        TextView tv;
        tv = (TextView) findViewById(R.id.about_text_1);
        // LinkMovementMethod is what makes the anchor in the HTML text respond to taps; without it
        // the link would render but do nothing.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        String s = Lang.getString(R.string.about_text_1);
        String email = Lang.getString(R.string.primer_email);
        // The link target and the visible text are the same configured address, so the link shows
        // exactly the address it opens.
        String linkReplacement = "<a href='mailto:" + email + "'>" + email + "</a>";
        // The "%1$s" token is swapped by a plain string replace before HTML parsing, so the anchor
        // markup becomes a clickable span.
        s = s.replace("%1$s", linkReplacement);
        tv.setText(new SpannableString(Util.makeSpannedFromHtml(s)));

        NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        scrollView.setOnScrollChangeListener(ViewUtil.onScrollChangeListenerDropShadow);

        Fa.get().send("AboutView");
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
