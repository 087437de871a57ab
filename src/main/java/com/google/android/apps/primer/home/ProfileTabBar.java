/*
 * A three-tab bar for resources, in progress and completed that follows the home list's scroll and
 * badges the resources tab. Tapping a tab posts SelectEvent with the matching HomeListType, while
 * selectTabSilently changes the tab without posting. The bar's y is tracked in yOffset, clamped
 * between a negative bar height and the search bar height. Scrolling moves it, show animates it
 * back to the maximum, and resetToTop snaps it there. onFinishInflate sets the limits and leaves
 * the bar transparent until show or showSynchronous.
 */
package com.google.android.apps.primer.home;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.general.MathUtil;
import com.google.android.apps.primer.util.general.Terps;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.tabs.TabLayout;

public class ProfileTabBar extends FrameLayout {

  public static class SelectEvent {
    public HomeListType type;

    public SelectEvent(HomeListType type) {
      this.type = type;
    }
  }

  private static final int BADGE_OFFSET_HORIZONTAL_DP = 1;
  private static final int BADGE_OFFSET_VERTICAL_DP = 1;
  private int listYOffset;
  /**
   * The position animation started by show; scroll updates are dropped while it runs so they don't
   * fight it.
   */
  private Animator currentAnim;
  private View stroke;
  /**
   * Bar y in pixels. yOffsetMin, minus the bar-plus-stroke height, puts the bar wholly above its
   * parent's top, and yOffsetMax is the search bar height.
   */
  private int yOffset;
  private int yOffsetMin;
  private int yOffsetMax;
  private static final boolean ALWAYS_SHOW_STROKE = true;
  private BadgeDrawable resourcesBadge;
  private TabLayout tabLayout;
  private final TabLayout.OnTabSelectedListener onTab = new TabLayout.OnTabSelectedListener() {
    @Override public void onTabSelected(TabLayout.Tab tab) {
      HomeListType type = null;
      // Positions map 0 to RESOURCES, 1 to IN_PROGRESS and 2 to COMPLETED, matching
      // selectTabSilently; any other position posts nothing.
      switch (tab.getPosition()) {
        case 0:
          type = HomeListType.RESOURCES;
          break;
        case 1:
          type = HomeListType.IN_PROGRESS;
          break;
        case 2:
          type = HomeListType.COMPLETED;
          break;
      }
      if (type != null) {
        Global.get().bus().post(new SelectEvent(type));
      }
    }

    @Override public void onTabUnselected(TabLayout.Tab tab) { }

    @Override public void onTabReselected(TabLayout.Tab tab) { }
  };

  public ProfileTabBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void hide() {
    AnimUtil.fadeOut(this, Constants.baseDuration50Percent);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();

    if (isInEditMode()) {
      return;
    }

    tabLayout = (TabLayout) findViewById(R.id.profile_tablayout);
    tabLayout.addOnTabSelectedListener(onTab);
    TabLayout.Tab resources = tabLayout.getTabAt(0);

    // getTabAt gives null when there is no first tab; then no badge is made and
    // setResourcesBadgeVisible does nothing.
    if (resources != null) {
      resourcesBadge = resources.getOrCreateBadge();
      resourcesBadge.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.saved_badge_background));
      resourcesBadge.setHorizontalOffset((int) Env.dpToPx(BADGE_OFFSET_HORIZONTAL_DP));
      resourcesBadge.setVerticalOffset((int) Env.dpToPx(BADGE_OFFSET_VERTICAL_DP));
    }

    stroke = findViewById(R.id.profle_tab_bar_stroke);

    setAlpha(0f);

    int searchBarHeight =
        Env.resources().getDimensionPixelSize(R.dimen.home_search_bar_height);

    yOffsetMin =
        -Env.resources().getDimensionPixelSize(R.dimen.home_profile_bar_height_plus_stroke);
    yOffsetMax = searchBarHeight;
    yOffset = yOffsetMax;

  }

  /**
   * A positive dy moves the bar up by the same amount, within its range. Example with yOffsetMax
   * 56 and yOffsetMin -60: at yOffset 56, dy 20 gives 36, while dy 200 gives -144, clamped to -60.
   */
  public void onHomeListScroll(int listYOffset, int dyIgnoredForNow) {
    if (AnimUtil.isRunning(currentAnim)) {
      return;
    }

    this.listYOffset = listYOffset;
    yOffset -= dyIgnoredForNow;
    yOffset = MathUtil.clamp(yOffset, yOffsetMin, yOffsetMax);
    setY(yOffset);
    updateStrokeVisibility();
  }

  public void resetToTop() {
    listYOffset = 0;
    yOffset = yOffsetMax;
    setY(yOffset);
    showSynchronous();
  }

  /**
   * Removing the listener around selectTab keeps the change from posting SelectEvent. Any type
   * other than RESOURCES or IN_PROGRESS selects the third tab.
   */
  public void selectTabSilently(HomeListType type) {
    int i;
    switch (type) {
      case RESOURCES:
        i = 0;
        break;
      case IN_PROGRESS:
        i = 1;
        break;
      case COMPLETED:
      default:
        i = 2;
        break;
    }
    TabLayout.Tab tab = tabLayout.getTabAt(i);
    if (tab == null) {
      return;
    }
    tabLayout.removeOnTabSelectedListener(onTab);
    tabLayout.selectTab(tab);
    tabLayout.addOnTabSelectedListener(onTab);
  }

  public void setResourcesBadgeVisible(boolean visible) {
    if (resourcesBadge != null) {
      resourcesBadge.setVisible(visible);
    }
  }

  /**
   * Cancels any running animation, then slides from startYOffset to yOffsetMax. yOffset is set to
   * the end value at once, so scroll updates after the slide continue from the top position.
   */
  public void show(int startYOffset, int listYOffset) {
    this.listYOffset = listYOffset;
    AnimUtil.kill(currentAnim);
    currentAnim = AnimUtil
        .animateProperty(this, "y", startYOffset, yOffsetMax, Constants.baseDuration, 0,
            Terps.decelerate(), null);
    AnimUtil.fadeIn(this, Constants.baseDuration50Percent);
    yOffset = yOffsetMax;
    updateStrokeVisibility();
  }

  public void showSynchronous() {
    setAlpha(1f);
    setVisibility(VISIBLE);
    updateStrokeVisibility();
  }

  private void updateStrokeVisibility() {
    stroke.setVisibility((ALWAYS_SHOW_STROKE ? View.VISIBLE : (listYOffset == 0 ? View.VISIBLE : View.INVISIBLE)));
  }

}
