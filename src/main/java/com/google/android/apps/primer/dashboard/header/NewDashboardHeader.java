/*
 * Holds the newer dashboard header's profile, search and title views, and hides or restores them
 * around a search. hideForSearch hides the title and profile button and gives the search button a
 * transparent drawable, so that button keeps its place in the layout while showing nothing.
 * showAfterSearch puts everything back after a delay. The search icon is saved at inflation so it
 * can be restored.
 */
package com.google.android.apps.primer.dashboard.header;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.dashboard.mainlist.TagListView;
import com.google.android.apps.primer.util.AnimUtil;

public class NewDashboardHeader extends FrameLayout {
    private ImageView profileButton;
    private ImageView searchButton;
    private ImageView title;
    private Drawable searchDrawable;

    public NewDashboardHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        profileButton = (ImageView) findViewById(R.id.profile);
        searchButton = (ImageView) findViewById(R.id.search);
        // Saved before hideForSearch can replace it; showAfterSearch depends on this reference.
        searchDrawable = searchButton.getDrawable();
        title = (ImageView) findViewById(R.id.title);
    }

    public ImageView profileButton() {
        return profileButton;
    }

    public ImageView searchButton() {
        return searchButton;
    }

    public void hideForSearch() {
        title.setVisibility(INVISIBLE);
        profileButton.setVisibility(INVISIBLE);
        ColorDrawable blank = new ColorDrawable(Color.TRANSPARENT);
        searchButton.setImageDrawable(blank);
    }

    public void showAfterSearch() {
        // A dummy animation acts as a timer, so the views reappear 33 ms after the tag list's
        // default transition duration has passed.
        AnimUtil.animateDummy(TagListView.DEFAULT_TRANSITION_DURATION + 33, new OnCompleteListener() {
            @Override
            public void onComplete() {
                title.setVisibility(VISIBLE);
                profileButton.setVisibility(VISIBLE);
                searchButton.setImageDrawable(searchDrawable);
            }
        });
    }
}
