/*
 * Side navigation panel. A settings button posts SettingsClickEvent, a stroke tracks whether the
 * skills list has scrolled away from its top, and repeated logo taps open an internal activity.
 * onFinishInflate wires all of this only outside edit mode and when a model exists; otherwise the
 * fields stay null.
 */
package com.google.android.apps.primer.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.ScrollStateUtil;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Prefs;
import com.google.android.apps.primer.util.DevModeWhitelistUtil;
import com.google.android.apps.primer.util.Util;
import com.google.android.apps.primer.util.ViewUtil;

public class HomeSideNav extends FrameLayout implements ScrollStateUtil.Listener {
  public static class SettingsClickEvent {
  }

  private static final int DEV_MODE_NUM_CLICKS_NEEDED = 4;
  private int logoTouchCount;
  private long logoTouchStartTime;
  private SideNavSkillsView skillsView;
  private View stroke;
  private DevModeWhitelistUtil whitelistUtil;
  private final OnTouchListener onLogoTouch =
      new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent e) {
          // Counts finger lifts within 2000 ms of the first tap of a run. Taps at 0, 500, 900 and
          // 1400 ms reach four and launch, while a tap at 2100 ms starts a new run at one. Only
          // the fourth tap triggers; a fifth tap in the same run does not.
          if ((e.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            long now = System.currentTimeMillis();
            if (logoTouchStartTime != 0 && now - logoTouchStartTime <= 2000) {
              logoTouchCount++;
            } else {
              logoTouchStartTime = now;
              logoTouchCount = 1;
            }

            if (logoTouchCount == DEV_MODE_NUM_CLICKS_NEEDED) {
              // Built on first need and reused afterwards.
              if (whitelistUtil == null) {
                whitelistUtil = new DevModeWhitelistUtil(Util.findActivity(HomeSideNav.this));
              }
              // Internal mode launches directly; otherwise the whitelist is checked first.
              if (Prefs.get().isInternalMode()) {
                whitelistUtil.launchInternalActivity();
              } else {
                whitelistUtil.checkWhitelistAndLaunchInternalActivity();
              }
            }
          }

          // Every touch event is consumed, not only finger lifts.
          return true;
        }
      };

  public HomeSideNav(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    if (isInEditMode()) {
      return;
    }
    if (Global.get().model() == null) {
      return;
    }

    ImageView logo = (ImageView) findViewById(R.id.logo);
    if (Prefs.get().isInternalMode()) {
      logo.setImageResource(R.drawable.sidenav_google_primer_dev);
    }
    logo.setOnTouchListener(onLogoTouch);
    View settingsButton = findViewById(R.id.settings_button);
    settingsButton.setOnClickListener(v -> Global.get().bus().post(new SettingsClickEvent()));
    ViewUtil.setTooltipUsingContentDescription(settingsButton);
    stroke = findViewById(R.id.side_nav_stroke);
    stroke.setVisibility(View.GONE);
    skillsView = (SideNavSkillsView) findViewById(R.id.skills_list);
    ScrollStateUtil.enableListener(this, skillsView);
  }

  @Override
  public void onScrolledAwayFromTop() {
    stroke.setVisibility(View.VISIBLE);
  }

  @Override
  public void onScrolledToTop() {
    // Back at the top the stroke becomes INVISIBLE, whereas onFinishInflate starts it as GONE.
    stroke.setVisibility(View.INVISIBLE);
  }

  public void repopulateSkills() {
    skillsView.populate();
  }
}
