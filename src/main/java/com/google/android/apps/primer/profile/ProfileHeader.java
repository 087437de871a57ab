/*
 * Collapsible profile header that shows the user's name, email and avatar, and turns back and
 * settings taps into bus events. It registers on the event bus in its constructor, so kill must be
 * called later to unregister it. After inflation it wires the two buttons, caches its child views
 * and calls populate. populate fills the text from the global model and requests the avatar; the
 * downloaded bitmap arrives in onProfileImageDownload, which matches it against the stored
 * avatarUrl. As the list scrolls, ProfileView passes the accumulated scroll offset to update,
 * which shrinks the avatar, slides the person row up and lowers the header height.
 */
package com.google.android.apps.primer.profile;

import android.content.Context;
import androidx.core.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Downloader;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.general.CircularImageView;
import com.google.android.apps.primer.util.general.StringUtil;
import com.squareup.otto.Subscribe;

public class ProfileHeader extends FrameLayout {

    public static class UiBackClick {
    }

    public static class SettingsButtonClickEvent {
    }

    /**
     * update keeps the header height between fullHeight and minHeight; reaching minHeight is what
     * update reports as collapsed.
     */
    private final int fullHeight = getResources().getDimensionPixelSize(R.dimen.profile_header_height);
    private final int minHeight = getResources().getDimensionPixelSize(R.dimen.app_bar_height);
    private final int avatarFullSize = getResources().getDimensionPixelSize(R.dimen.profile_avatar_side);
    /**
     * Cap on how far the person row slides up. Past this much scroll the row stays put while the
     * height keeps shrinking toward minHeight.
     */
    private final int maxTranslation = Math.round(Env.dpToPx(101));

    private ViewGroup personItem;
    private CircularImageView avatar;
    private TextView personDisplayName;
    private TextView personEmail;

    /**
     * Sized URL of the last avatar request; download events for any other URL are ignored.
     */
    private String avatarUrl;

    public ProfileHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registration happens at construction, before inflation, and is undone only by kill.
        Global.get().bus().register(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor nothing is wired and populate is not run.
        if (isInEditMode()) return;

        View backView = findViewById(R.id.back);
        backView.setOnLongClickListener(AppUtil.onButtonLongClick);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Fa.get().send("ProfileBack");
                Global.get().bus().post(new UiBackClick());
            }
        });

        View settingsView = findViewById(R.id.settings);
        settingsView.setOnLongClickListener(AppUtil.onButtonLongClick);
        settingsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Fa.get().send("ProfileSettings");
                Global.get().bus().post(new SettingsButtonClickEvent());
            }
        });

        // These lookups must come before populate, which writes to all four views.
        personItem = (ViewGroup) findViewById(R.id.person_item);
        avatar = (CircularImageView) findViewById(R.id.person_icon);
        personDisplayName = (TextView) findViewById(R.id.person_name);
        personEmail = (TextView) findViewById(R.id.person_email);

        populate();
    }

    public void kill() {
        Global.get().bus().unregister(this);
    }

    public void populate() {
        // Without a loaded model the inflated views are left as they are; populate is public so it
        // can be called again later.
        if (Global.get().model() == null) return;

        String name = Global.get().model().user().name();
        // A null name becomes empty so the content description below doesn't begin with "null".
        if (name == null) {
            name = "";
        }
        String email = Global.get().model().user().email();
        personDisplayName.setText(name);
        personEmail.setText(email);

        avatarUrl = Global.get().model().user().imageUrl();
        // With no image URL the placeholder icon is shown and no download is requested.
        if (!StringUtil.hasContent(avatarUrl)) {
            avatar.setImageResource(R.drawable.plus_profile_icon);
        } else {
            int size = getResources().getDimensionPixelSize(R.dimen.profile_avatar_side);
            // The size query is appended, so a 96 px side gives "...?sz=96". This sized string is
            // the one compared in onProfileImageDownload.
            avatarUrl = avatarUrl+ "?sz=" + size;

            Downloader d = Global.get().cacheDownloader();
            // The placeholder is set only when no unexpired cached copy exists. The download is
            // requested in both cases, and its result comes back through onProfileImageDownload.
            if (!d.isCachedAndUnexpired(avatarUrl)) {
                avatar.setImageResource(R.drawable.plus_profile_icon);
            }
            d.download(avatarUrl);
        }

        // Name and email are combined here so the row is announced as one item.
        personItem.setContentDescription(name + ". " + email + ". ");

        // avoid duplicate accessibility announcements;
        // the person item carries the combined description
        ViewCompat.setImportantForAccessibility(personDisplayName,
                ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
        ViewCompat.setImportantForAccessibility(personEmail,
                ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    // called during scroll to update header view pos/size
    public boolean update(int recyclerViewScrollY) {
        // The avatar shrinks one pixel per scrolled pixel, down to 0. With a 100 px avatar,
        // scrollY 40 gives 60 px and scrollY 150 gives 0.
        int avatarSize = Math.max(avatarFullSize - recyclerViewScrollY, 0);
        ViewUtil.setDimensions(avatar, avatarSize, avatarSize);

        // The row's translation follows the scroll until it reaches maxTranslation.
        int scroll = Math.min(recyclerViewScrollY, maxTranslation);
        personItem.setTranslationY(-1 * scroll);

        // With fullHeight 300 and minHeight 150, scrollY 200 gives max(100, 150) = 150, and update
        // returns true (collapsed).
        int rowHeight = Math.max(fullHeight - recyclerViewScrollY, minHeight);
        ViewUtil.setHeight(this, rowHeight);
        return rowHeight == minHeight;
    }

    @Subscribe
    public void onProfileImageDownload(Downloader.Event e) {
        // Download events from any downloader instance and for any URL reach this subscriber, so
        // both the instance id and the URL must match before the bitmap is applied.
        if (!e.instanceId.equals(Global.get().cacheDownloader().instanceid())) return;
        if (!e.item.url.equals(avatarUrl)) return;
        AppUtil.applyBitmapToImageView(e, avatar, R.drawable.plus_profile_icon);
    }

}
