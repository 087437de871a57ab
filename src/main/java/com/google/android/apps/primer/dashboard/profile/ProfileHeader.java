/*
 * Drives a collapsible profile header from one number. setTransitionValue maps a value from 0 to
 * transitionValueMax onto header height, strip height, avatar scale and alpha, and title Y, then
 * returns the total height. The constructor reads fixed sizes from resources. A one-shot global
 * layout listener computes what needs measured views, namely the collapsed title Y and
 * transitionValueMax, and then applies the fully expanded state. transitionValueMax stays 0 until
 * that first layout, so setTransitionValue needs layout to have run, and kill removes the listener
 * if layout never happened.
 */
package com.google.android.apps.primer.dashboard.profile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.model.User;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.CircularImageView;
import com.google.android.apps.primer.util.general.MathUtil;
import com.google.android.apps.primer.util.general.StringUtil;

public class ProfileHeader {

    private ViewGroup root;
    private Context context;
    private ImageView backButton;
    private TextView title;
    private CircularImageView circleImage;
    private TextView strip;
    private boolean noStrip;
    private int titleYExpanded;
    private int titleYCollapsed;
    private ImageView settingsButton;
    private int stripHeightExpanded;
    private int heightExpanded;
    private int heightCollapsed;
    private float iconSideExpanded;
    private float transitionValueMax;

    public ProfileHeader(ViewGroup pRoot, boolean pNoStrip) {
        root = pRoot;
        context = root.getContext();
        noStrip = pNoStrip;

        backButton = (ImageView) root.findViewById(R.id.back);
        settingsButton = (ImageView) root.findViewById(R.id.settings);
        title = (TextView) root.findViewById(R.id.title);
        circleImage = (CircularImageView) root.findViewById(R.id.circle_image);
        strip = (TextView) root.findViewById(R.id.strip);
        if (noStrip) {
            strip.setVisibility(View.GONE);
        }

        // With noStrip the strip counts as zero height, so the transition range covers only the
        // header growth.
        stripHeightExpanded = (int) root.getResources().getDimension(R.dimen.profile_strip_height_default);
        if (noStrip) {
            stripHeightExpanded = 0;
        }
        heightExpanded = (int) root.getResources().getDimension(R.dimen.profile_header_height_expanded);
        heightCollapsed = (int) root.getResources().getDimension(R.dimen.dashboard_header_height);
        // The value is truncated to a whole pixel by the int cast before it is stored in a float
        // field.
        iconSideExpanded = (int) root.getResources().getDimension(R.dimen.profile_header_avatar_expanded);
        titleYExpanded = (int) root.getResources().getDimension(R.dimen.profile_header_title_y_expanded);

        root.getViewTreeObserver().addOnGlobalLayoutListener(onLayout);
    }

    public void kill() {
        ViewUtil.removeOnGlobalLayoutListener(root, onLayout);
    }

    public void populate() {
        User.applyCachedImageOrGeneric(this.circleImage);

        if (StringUtil.hasContent(Global.get().model().user().imageUrl())) {
            User.downloadCacheAndApplyImage(this.circleImage, Global.get().model().user().imageUrl());
        }

        title.setText(Global.get().model().user().formattedName().toUpperCase());
        TextViewUtil.applyTextViewStyle(title);
    }

    private ViewTreeObserver.OnGlobalLayoutListener onLayout = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Removing the listener first makes this setup run on the first layout only.
            ViewUtil.removeOnGlobalLayoutListener(root, onLayout);
            // Centres the title vertically inside the collapsed header height.
            titleYCollapsed = (heightCollapsed - title.getHeight()) / 2;

            // The full range covers header growth plus strip height: expanded 200, collapsed 56
            // and strip 48 give 192.
            transitionValueMax = heightExpanded - heightCollapsed + stripHeightExpanded;

            circleImage.setPivotX(circleImage.getWidth() / 2f);
            // A top-centre pivot makes scaling shrink the avatar toward its top edge rather than
            // its middle.
            circleImage.setPivotY(0);

            setTransitionValue(transitionValueMax);
        }
    };

    public ImageView backButton() {
        return backButton;
    }

    public ImageView settingsButton() {
        return settingsButton;
    }

    public float heightCollapsed() {
        return heightCollapsed;
    }

    public float heightExpanded() {
        return heightExpanded;
    }

    public float heightDeltaRange() {
        return heightExpanded - heightCollapsed;
    }

    public float stripHeightExpanded() {
        return stripHeightExpanded;
    }

    public float transitionValueMax() {
        return transitionValueMax;
    }

    // return height after changes applied
    public float setTransitionValue(float value) {
        // t is the fraction of the full range, with 0 fully collapsed and 1 fully expanded.
        float t = value / transitionValueMax;

        float stripHeight;
        float headerHeight;
        float avatarScale;
        float avatarAlpha;
        float titleY;
        // Intermediate title Y sits one line height plus 8dp above the bottom of the collapsed
        // header.
        float titleYInter = heightCollapsed - title.getLineHeight() - 8 * Env.dpToPx();
        // The first third of the range only grows the strip and moves the title, with the avatar
        // hidden; for example t = 0.165 remaps to 0.5, giving half the strip height.
        if (t < .33f) {
            t = MathUtil.map(t, 0, .33f, 0, 1);
            headerHeight = heightCollapsed;
            stripHeight = MathUtil.lerp(t, 0, stripHeightExpanded);
            avatarScale = .3f;
            avatarAlpha = 0;
            titleY = MathUtil.lerp(t, titleYCollapsed, titleYInter);
        } else {
            // The last two thirds grow the header and avatar with the strip at full height.
            t = MathUtil.map(t, .33f, 1f, 0, 1);
            // A square root makes the alpha rise faster early on: t = 0.25 already gives alpha
            // 0.5.
            float ts = (float) Math.sqrt(t);
            headerHeight = MathUtil.lerp(t, heightCollapsed, heightExpanded);
            stripHeight = stripHeightExpanded;
            avatarScale = MathUtil.lerp(t, .3f, 1);
            avatarAlpha = MathUtil.lerp(ts, 0.0f, 1.0f);
            titleY = MathUtil.lerp(t, titleYInter, titleYExpanded);
        }

        // The strip is placed directly below the current header height.
        strip.setY(headerHeight);
        ViewUtil.setHeight(strip, stripHeight);

        circleImage.setScaleX(avatarScale);
        circleImage.setScaleY(avatarScale);
        circleImage.setAlpha(avatarAlpha);

        title.setY(titleY);

        return headerHeight + stripHeight;
    }

}
