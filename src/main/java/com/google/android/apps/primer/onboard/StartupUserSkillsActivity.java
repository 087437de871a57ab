/*
 * Shows the skill-picking screen for a new user, after an upgrade, or when opened from a deeplink,
 * and decides how the screen ends. onCreate reads the screen type from the launcher flags, marks
 * the screen as shown and lets the view adapt its texts. While the activity is started, both the
 * activity and the view's handler object are registered on the global event bus. A tap on the
 * list's done row or on the view's done button then reaches launchNextActivity, which saves the
 * chosen skills, sends an analytics event and leaves the screen.
 */
package com.google.android.apps.primer.onboard;

import android.os.Bundle;

import com.google.android.apps.primer.LauncherFlags;
import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.LauncherLogic;
import com.google.android.apps.primer.core.PrimerActivity;
import com.google.android.apps.primer.core.UserSkillUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.general.L;
import com.squareup.otto.Subscribe;

public class StartupUserSkillsActivity extends PrimerActivity {
  private StartupUserSkillsView view;

  public enum Type {
    NEW_USER,
    UPGRADE,
    /**
     * Getting to this activity using a deeplink.
     */
    DEEPLINK,
  }

  /**
   * Read once in onCreate, then used by the back, done and analytics branches; it falls back to
   * NEW_USER when the launcher flags hold none.
   */
  private Type type;

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);

    type = LauncherFlags.startupUserSkillsType();
    if (type == null) {
      L.w("Logic error: No user skills selector type was set.");
      type = Type.NEW_USER;
    }
    // Recorded on every creation whatever the type, including the NEW_USER fallback.
    LauncherFlags.setHasShownStartupUserSkills(true);

    setContentView(R.layout.startup_user_skills_view);
    view = (StartupUserSkillsView) findViewById(R.id.root);
    view.updateUsingType(type);

    String event = type == Type.DEEPLINK
        ? "DeeplinkUserSkillsScreenView"
        : "OnboardingUserSkillsScreenView";
    Fa.get().send(event);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Paired with the unregister calls in onStop, so events are handled only between onStart and
    // onStop; the view's handlers are a separate object and need their own registration.
    Global.get().bus().register(this);
    Global.get().bus().register(view.eventHandlers());
    AppUtil.setStatusBarColorId(this, R.color.background, true);
  }

  @Override
  protected void onStop() {
    super.onStop();
    Global.get().bus().unregister(this);
    Global.get().bus().unregister(view.eventHandlers());
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Upgrade and deeplink screens leave with a fade-out; a new user's back press keeps the
    // default exit animation.
    if (type == Type.UPGRADE || type == Type.DEEPLINK) {
      overridePendingTransition(0, R.anim.fadeout_base_duration);
    }
  }

  @Subscribe
  public void onListItemDoneEvent(@SuppressWarnings("unused") UserSkillsDoneListItem.ClickEvent event) {
    String eventKey = type == Type.DEEPLINK
        ? "DeeplinkUserSkillsContinue"
        : "OnboardingUserSkillsContinue";
    // Only the deeplink case reports whether the selection differs from the one the view had at
    // inflation.
    launchNextActivity(eventKey, type == Type.DEEPLINK);
  }

  @Subscribe
  public void onViewDoneEvent(StartupUserSkillsView.OnDoneEvent event) {
    String eventKey = type == Type.DEEPLINK
        ? "DeeplinkUserSkillsDone"
        : "OnboardingUserSkillsDone";
    launchNextActivity(eventKey, type == Type.DEEPLINK);
  }

  private void launchNextActivity(String analyticsEvent,
                                  boolean sendHasChanged) {
    // The skills are saved before the analytics event and before leaving, so whatever screen comes
    // next sees the new selection.
    UserSkillUtil.setUserSkillsUsingListItemVos(view.userSkillVos());
    Bundle args = new Bundle();
    if (sendHasChanged) {
      args.putString("hasChanged", Boolean.toString(view.hasChanged()));
    }
    Fa.get().send(analyticsEvent, args);
    // Upgrade and deeplink screens simply finish with a fade-out; only a new user is passed on to
    // the launcher's next activity.
    if (type == Type.UPGRADE || type == Type.DEEPLINK) {
      finish();
      overridePendingTransition(0, R.anim.fadeout_base_duration);
    } else {
      LauncherLogic.launchNextActivity(this);
    }
  }
}
