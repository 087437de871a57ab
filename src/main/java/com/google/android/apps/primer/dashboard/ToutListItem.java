/*
 * Renders a tout card with an optional icon, a title and HTML copy that holds links. The icon
 * comes from a resource id, or from a URL fetched by the cache downloader and delivered later as a
 * `Downloader.Event`. The card registers on the bus in its constructor, unregisters on detach and
 * registers again on attach. The `registered` flag keeps these calls paired. Links in the copy are
 * swapped for `CustomUrlSpan`s. Manual deeplinks are posted as events; other links are logged to
 * analytics and then opened.
 */
package com.google.android.apps.primer.dashboard;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.Populatable;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.download.Downloader;
import com.google.android.apps.primer.home.HomeActivity;
import com.google.android.apps.primer.lesson.vos.ToutVo;
import com.google.android.apps.primer.util.DeeplinkUtil;
import com.google.android.apps.primer.util.Util;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.app.DeeplinkAction;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;
import com.squareup.otto.Subscribe;

public class ToutListItem extends LinearLayout implements Populatable<ToutVo> {

    private ToutVo vo;
    private ImageView icon;
    /**
     * Tracks bus registration so that attach and detach never register or unregister twice.
     */
    private boolean registered;

    public ToutListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        Global.get().bus().register(this);
        registered = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first attach after construction skips this block, because the constructor has
        // already registered.
        if (!registered) {
            Global.get().bus().register(this);
            registered = true;
            // An icon that arrived while the card was detached is asked for again.
            if (icon.getVisibility() == View.INVISIBLE) {
                Global.get().cacheDownloader().download(vo.iconUrl);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (registered) {
            Global.get().bus().unregister(this);
            registered = false;
        }
        super.onDetachedFromWindow();
    }

    private static void replaceWithCustomSpans(Spannable spannable) {
        // Each link keeps its text range; only the span object changes. It is removed and replaced
        // by a `CustomUrlSpan` with the same URL over the same start and end.
        for (URLSpan urlSpan: spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            int start = spannable.getSpanStart(urlSpan);
            int end = spannable.getSpanEnd(urlSpan);
            spannable.removeSpan(urlSpan);
            spannable.setSpan(new CustomUrlSpan(urlSpan.getURL()), start, end, 0);
        }
    }

    @Subscribe
    public void onImageDownload(Downloader.Event e) {
        // Events from other downloaders, or for another card's icon URL, are ignored.
        if (!e.instanceId.equals(Global.get().cacheDownloader().instanceid())) return;
        if (!e.item.url.equals(vo.iconUrl)) return;
        // The icon becomes visible again here, ending the `INVISIBLE` wait set in `populate`.
        icon.setVisibility(View.VISIBLE);
        AppUtil.applyBitmapToImageView(e, icon);
    }

    @Override
    public void populate(ToutVo vo) {
        this.vo = vo;

        icon = findViewById(R.id.icon);
        // A positive resource id takes priority over any icon URL.
        if (this.vo.iconResourceId > 0) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(this.vo.iconResourceId);
        } else if (StringUtil.hasContent(this.vo.iconUrl)) {
            // set icon invisible until image downloads to avoid flicker
            icon.setVisibility(View.INVISIBLE);
            Global.get().cacheDownloader().download(this.vo.iconUrl);
        } else {
            // no icon. use gone so that title/copy are left aligned
            icon.setVisibility(View.GONE);
        }

        TextView title = findViewById(R.id.title);
        // A null title shows as empty; the trimmed text then gets its last space made
        // non-breaking, so the final two words wrap together.
        title.setText((this.vo.title != null ? this.vo.title : "").trim());
        TextViewUtil.replaceLastSpaceWithNbsp(title);

        TextView copy = findViewById(R.id.copy);
        String htmlStr = (this.vo.copy != null ? this.vo.copy : "").trim();
        // The same non-breaking last space is applied to the HTML source before it is parsed into
        // spans.
        htmlStr = StringUtil.replaceLastSpaceWithNbsp(htmlStr);
        // replace the url spans so that links can be handled as manual deeplinks
        // and logged before opening.
        SpannableString spannable = new SpannableString(Util.makeSpannedFromHtml(htmlStr));
        replaceWithCustomSpans(spannable);
        copy.setText(spannable);
        // required to activate anchors in text
        copy.setMovementMethod(LinkMovementMethod.getInstance());

        // Both the card and the copy accept clicks, so taps on links in the copy reach their
        // spans.
        setClickable(true);
        copy.setClickable(true);
    }

    @Override
    public ToutVo vo() {
        return vo;
    }

    private static class CustomUrlSpan extends URLSpan {
        public CustomUrlSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {
            // Manual deeplinks are turned into an action posted on the bus; a URL that yields no
            // action is only logged.
            if (DeeplinkUtil.shouldTreatAsManualDeeplink(getURL())) {
                DeeplinkAction a = DeeplinkUtil.makeDeeplinkAction(getURL());
                if (a != null) {
                    Global.get().bus().post(new HomeActivity.ManualDeeplinkEvent(a));
                } else {
                    L.w("'Manual' deeplink is malformed: " + getURL());
                }
            } else {
                // The tout id is read from the link view's direct parent, which must be this
                // `ToutListItem`.
                Fa.get().send("FeedToutLink", "url", getURL(), "tout_id", ( (ToutListItem) widget.getParent()).vo.id);
                // The default `URLSpan` handling then opens the URL.
                super.onClick(widget);
            }
        }
    }

}
