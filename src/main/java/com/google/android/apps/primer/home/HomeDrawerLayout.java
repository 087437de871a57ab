/*
 * Hosts the HomeContentView and a HomeSideNav in a drawer layout registered on the global bus.
 * While the drawer is open, the content view intercepts touches, and closing the drawer releases
 * them. A skill clicked in the side nav closes the left drawer and opens that skill's overlay in
 * the content view. On screens 400 dp wide or narrower, the side nav is widened by 5% after
 * layout.
 */
package com.google.android.apps.primer.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.home.homelist.OverlayListType;
import com.google.android.apps.primer.util.ViewUtil;
import com.squareup.otto.Subscribe;

public class HomeDrawerLayout extends DrawerLayout {
    private static final int DRAWER_WIDTH_SPECIAL_CASE_THRESHOLD = 400;  // dp
    private HomeContentView contentView;
    private HomeSideNav sideNav;

    private final DrawerListener drawerListener = new DrawerListener() {
        @Override public void onDrawerClosed(View drawerView) {
            contentView.setInterceptTouchEvents(false);
        }

        @Override public void onDrawerOpened(View drawerView) {
            // Touches on the content behind an open drawer are intercepted until onDrawerClosed
            // turns this off.
            contentView.setInterceptTouchEvents(true);
            Fa.get().send("SideDrawerView");
        }

        @Override public void onDrawerSlide(View drawerView, float slideOffset) { }

        @Override public void onDrawerStateChanged(int newState) { }
    };

    public HomeDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Global.get().bus().register(this);
    }

    public HomeContentView contentView() {
        return contentView;
    }

    public void kill() {
        Global.get().bus().unregister(this);
        contentView.kill();
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = (HomeContentView) findViewById(R.id.home_content);
        sideNav = (HomeSideNav) findViewById(R.id.side_nav);
        addDrawerListener(drawerListener);
        // Waits for layout, since widths are zero before it; e.g. a 360 dp screen with a 300 px
        // nav gives 315 px.
        ViewUtil.onLayout(sideNav, () -> {
            float screenWidthDp = Env.pxToDp(getWidth());
            if (screenWidthDp <= DRAWER_WIDTH_SPECIAL_CASE_THRESHOLD) {
                ViewUtil.setWidth(sideNav, (int) (1.05 * sideNav.getWidth()));
            }
        });
    }

    @Subscribe public void onSideNavSkillClick(SideNavSkillListItem.ClickEvent event) {
        Fa.get().send("SideDrawerSkillSelected", "skillId", event.vo.id);
        // The drawer is closed before the overlay opens, so the overlay is not covered.
        closeDrawer(Gravity.LEFT);
        contentView.showOverlayListView(OverlayListType.SKILL, event.vo, false);
    }

    public void repopulateSideNavSkills() {
        sideNav.repopulateSkills();
    }

    public HomeSideNav sideNav() {
        return sideNav;
    }
}
