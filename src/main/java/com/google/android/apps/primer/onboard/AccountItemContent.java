/*
 * Row view showing one account's display name, account name and avatar. It registers on the global
 * bus at construction, so kill must be called to unregister it. populate sets the texts, shows a
 * placeholder icon unless a cached avatar exists, and starts a download; the bus subscriber then
 * applies the bitmap only for events from the cache downloader whose URL matches this row's.
 */
package com.google.android.apps.primer.onboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.download.Downloader;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.android.gms.people.model.Owner;
import com.squareup.otto.Subscribe;

public class AccountItemContent extends LinearLayout {
    private ImageView avatar;
    private TextView displayNameText;
    private TextView accountNameText;
    private String avatarUrl;

    public AccountItemContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        Global.get().bus().register(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        avatar = (ImageView) findViewById(R.id.avatar);
        displayNameText = (TextView) findViewById(R.id.display_name);
        accountNameText = (TextView) findViewById(R.id.account_name);
    }

    public void kill() {
        Global.get().bus().unregister(this);
    }

    public void populate(Owner owner) {
        displayNameText.setText(owner.getDisplayName());
        accountNameText.setText(owner.getAccountName());

        if (StringUtil.hasContent(owner.getAvatarUrl())) {
            int sz = getResources().getDimensionPixelSize(R.dimen.onboard_avatar_side);
            // A 96-pixel dimension yields a URL ending in "?sz=96"; this exact string is what
            // download events are later matched against.
            avatarUrl = owner.getAvatarUrl() + "?sz=" + sz;
            // The placeholder is set only when no unexpired cached copy exists.
            if (!Global.get().cacheDownloader().isCachedAndUnexpired(avatarUrl)) {
                avatar.setImageResource(R.drawable.plus_profile_icon);
            }
            // The download is requested whether or not a cached copy exists; the image is applied
            // only when a matching event arrives.
            Global.get().cacheDownloader().download(avatarUrl);
        } else {
            avatar.setImageResource(R.drawable.plus_profile_icon);
        }

        // The spoken description joins both names with a single space.
        setContentDescription(owner.getDisplayName() + " " + owner.getAccountName());
    }

    @Subscribe
    public void onProfileImageDownload(Downloader.Event e) {
        // Events whose instance id is not the cache downloader's are ignored, as are events for
        // another row's URL.
        if (!e.instanceId.equals(Global.get().cacheDownloader().instanceid())) {
            return;
        }
        if (!e.item.url.equals(avatarUrl)) {
            return;
        }
        AppUtil.applyBitmapToImageView(e, avatar, R.drawable.plus_profile_icon);
    }

}
