/*
 * Shows the profile header: a back button, a settings button, and the signed-in user's avatar,
 * name and email, or a fixed guest identity in guest mode. The two buttons only post events on the
 * global bus, so the screen listening on the bus decides what they do. The user fields are filled
 * once, after inflation. After that, the scrolling list calls update with its running scroll
 * offset. That call shrinks the avatar, slides the person block upward and lowers the header's
 * height toward the app-bar height.
 */
package com.google.android.apps.primer.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.model.User;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.general.CircularImageView;
import com.google.android.apps.primer.util.general.StringUtil;

public class NewProfileHeader extends FrameLayout {
    private ViewGroup personItem;
    private CircularImageView avatar;
    private TextView personDisplayName;
    private TextView personEmail;

    /**
     * These sizes are pixel values read from the resources when the view is constructed, so update
     * does no resource lookups while the list scrolls.
     */
    private int fullHeight = getResources().getDimensionPixelSize(R.dimen.new_profile_header_height);
    private int minHeight = getResources().getDimensionPixelSize(R.dimen.new_app_bar_height);
    private int avatarFullSize = getResources().getDimensionPixelSize(R.dimen.new_profile_avatar_side);
    /**
     * This caps how far the person block slides up, however far the list scrolls.
     */
    private int maxTranslation = Math.round(Env.dpToPx(101f));

    public NewProfileHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout editor preview stops here, so it never touches the bus or the global model.
        if (isInEditMode()) {
            return;
        }

        View backButton = findViewById(R.id.back);
        backButton.setOnLongClickListener(AppUtil.onButtonLongClick);
        backButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                Global.get().bus().post(new NewProfileView.UiBackClick());
            }
        });

        View settingsButton = findViewById(R.id.settings);
        settingsButton.setOnLongClickListener(AppUtil.onButtonLongClick);
        settingsButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                Global.get().bus().post(new NewProfileView.SettingsButtonClickEvent());
            }
        });

        personItem = (ViewGroup)findViewById(R.id.person_item);
        avatar = (CircularImageView)findViewById(R.id.person_icon);
        personDisplayName = (TextView)findViewById(R.id.person_name);
        personEmail = (TextView)findViewById(R.id.person_item_email);

        // This runs after the four views are looked up, because populatePersonItem writes into
        // them.
        populatePersonItem();
    }

    private void populatePersonItem() {
        // When there is no model or no user, the views keep whatever the layout inflated.
        if (Global.get().model() == null || Global.get().model().user() == null) {
            return;
        }

        if (Global.get().isGuestMode()) {
            Bitmap b = BitmapFactory.decodeResource(avatar.getResources(),
                    R.drawable.plus_profile_icon);
            avatar.setImageBitmap(b);

            personDisplayName.setText(R.string.settings_guest_user);
            personEmail.setText("");
        } else {
            // The cached or generic image is applied first so the avatar is never blank. A
            // download starts only when an image URL is present and non-empty, and it replaces
            // that first image.
            User.applyCachedImageOrGeneric(avatar);
            if (StringUtil.hasContent(Global.get().model().user().imageUrl())) {
                User.downloadCacheAndApplyImage(avatar, Global.get().model().user().imageUrl());
            }

            // A null name or email becomes an empty string, so the old text is always overwritten.
            String displayName = Global.get().model().user().name() != null ?
                    Global.get().model().user().name() : "";
            personDisplayName.setText(displayName);

            String email = Global.get().model().user().email() != null ?
                    Global.get().model().user().email() : "";
            personEmail.setText(email);
        }
    }

    // Returns whether the header is at its minimum permissible height.
    public boolean update(int scrollYPx) {
        // Each size shrinks by one pixel per pixel scrolled, with a floor. For example, with a 300
        // px header, a 56 px minimum and an 80 px avatar, a scroll of 100 gives no avatar and a
        // 200 px header. A scroll of 260 clamps the header to 56, so the method returns true.
        int avatarSize = Math.max(avatarFullSize - scrollYPx, 0);
        ViewUtil.setDimensions(avatar, avatarSize, avatarSize);

        int translation = Math.min(scrollYPx, maxTranslation);
        // The translation is negated so the block moves up as the list scrolls down.
        personItem.setTranslationY(-1*translation);

        int myHeight = Math.max(fullHeight - scrollYPx, minHeight);
        ViewUtil.setHeight(this, myHeight);

        return myHeight == minHeight;
    }
}
