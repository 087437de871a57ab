/*
 * Bottom navigation bar that turns menu selections into ClickEvents on the app bus and adds a
 * custom badge to the saved button. onFinishInflate installs the selection listener and builds the
 * badge. Other code can check an item by home list type and show or hide the badge.
 */
package com.google.android.apps.primer.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNav extends BottomNavigationView {

    public enum ButtonType {
        HOME,
        FEATURED,
        SAVED
    }

    public static class ClickEvent {
        public final ButtonType buttonType;

        public ClickEvent(ButtonType buttonType) {
            this.buttonType = buttonType;
        }
    }

    /**
     * Maps the three known item ids to button types. An unknown id returns false and posts
     * nothing, so the view does not mark that item selected.
     */
    private final OnNavigationItemSelectedListener onItemSelect = item -> {
        ButtonType buttonType = null;
        if (item.getItemId() == R.id.action_home) {
            buttonType = ButtonType.HOME;
        } else if (item.getItemId() == R.id.action_featured) {
            buttonType = ButtonType.FEATURED;
        } else if (item.getItemId() == R.id.action_saved) {
            buttonType = ButtonType.SAVED;
        }
        if (buttonType != null) {
            Global.get().bus().post(new ClickEvent(buttonType));
            return true;
        }
        return false;
    };
    private View savedButtonCustomBadge;

    public BottomNav(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each lookup returns early if the expected view structure is absent. The badge field then
     * stays null, which setSavedBadgeVisible tolerates.
     */
    private void initSavedCustomBadge() {
        ViewGroup button = findViewById(R.id.action_saved);
        if (button == null) {
            return;
        }
        View image = ViewUtil.findViewOfType(button, ImageView.class);
        if (image == null) {
            return;
        }
        if (!(image.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup imageParent = (ViewGroup) image.getParent();
        // The badge is added beside the button's icon, inside the icon's own parent.
        savedButtonCustomBadge = ViewUtil.inflateAndAdd(imageParent, R.layout.bottom_nav_badge);
        // Turns off clipping through the button so the badge can draw outside the icon's bounds.
        ViewUtil.setClipChildrenDeep(button, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setOnNavigationItemSelectedListener(onItemSelect);
        initSavedCustomBadge();
    }

    public void selectItemByHomeViewStateType(HomeListType homeType) {
        int targetId;
        // Any type other than DEFAULT or EXPLORE, including null, falls through to the saved item.
        if (homeType == HomeListType.DEFAULT) {
            targetId = R.id.action_home;
        } else if (homeType == HomeListType.EXPLORE) {
            targetId = R.id.action_featured;
        } else  {
            targetId = R.id.action_saved;
        }
        Menu menu = getMenu();
        int size = menu.size();
        // Every item whose id matches the target is checked.
        for (int i = 0; i < size; i++) {
            MenuItem item = menu.getItem(i);
            if (item.getItemId() == targetId) {
                item.setChecked(true);
            }
        }
    }

    public void setSavedBadgeVisible(boolean visible) {
        if (savedButtonCustomBadge != null) {
            savedButtonCustomBadge.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
