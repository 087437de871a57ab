/*
 * Runs the onboarding customizer, where the user picks a segment, then skills, then sees a
 * confirmation step. The launch type is read from the intent, or NEW_USER if the extra is missing
 * or unknown, and it decides which step shows first and what happens after the last one. The
 * subviews post continue events on the bus, and each handler below saves to the user model and
 * moves to the next step or finishes. The activity and its view receive these events only between
 * onStart and onStop, when both are registered on the bus.
 */
package com.google.android.apps.primer.onboard.customizer;

import android.os.Bundle;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.LauncherLogic;
import com.google.android.apps.primer.core.Prefs;
import com.google.android.apps.primer.core.PrimerActivity;
import com.google.android.apps.primer.core.UserSkillUtil;
import com.google.android.apps.primer.core.model.UserSelectedSegmentVo;
import com.google.android.apps.primer.onboard.UserSkillsAllListItem;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.vos.UserSegmentVo;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class UserCustomizerActivity extends PrimerActivity {

  public static final String INTENT_KEY_LAUNCH_TYPE = "launchType";
  private UserCustomizerLaunchType launchType;
  private UserCustomizerView view;

  @Override
  public void finish() {
    super.finish();
    
    // Only the two launch types that close this screen at the end, rather than going to the next
    // activity, get the fade-out exit animation; the other types keep the default transition.
    boolean fadeWithTransition = launchType == UserCustomizerLaunchType.SEGMENT_SELECTOR_FROM_HOME
        || launchType == UserCustomizerLaunchType.DEEPLINK_SKILL_SELECTOR;
    if (fadeWithTransition) {
      overridePendingTransition(0, R.anim.fadeout_base_duration);
    }
  }

  @Override
  protected boolean isSignInFlowActivity() {
    return true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // An unknown extra value, such as "FOO", makes valueOf throw; it is caught and then replaced
    // by NEW_USER below, just like a missing extra.
    if (getIntent() != null) {
      String str = getIntent().getStringExtra(INTENT_KEY_LAUNCH_TYPE);
      if (str != null) {
        try {
          launchType = UserCustomizerLaunchType.valueOf(str);
        } catch(IllegalArgumentException e) {
          launchType = null;
        }
      }
    }
    if (launchType == null) {
      L.w("No launchType specified, will use NEW_USER");
      launchType = UserCustomizerLaunchType.NEW_USER;
    }

    setContentView(R.layout.user_customizer_view);
    view = (UserCustomizerView) findViewById(R.id.root);
    // This must come before any show call, because the view passes the stored launch type on to
    // each subview it shows.
    view.setLaunchType(launchType);
    
    // The cases cover all four enum values: the segment step comes first for NEW_USER and home
    // launches, and the skills step comes first for the skills-only types.
    switch (launchType) {
      case NEW_USER:
      case SEGMENT_SELECTOR_FROM_HOME:
        view.showSegmentSubview();
        break;
        
      case NEW_USER_SKILLS_ONLY:
      case DEEPLINK_SKILL_SELECTOR:
        showSkillsSubviewWithDefaults();
        break;
    }
  }

  @Subscribe
  public void onDoneSubviewContinue(ConfirmationSubview.ContinueEvent event) {
    // The onboarding types hand control to LauncherLogic, and the other two simply close, which
    // also triggers the fade-out in finish().
    switch (launchType) {
      case NEW_USER:
      case NEW_USER_SKILLS_ONLY:
        LauncherLogic.launchNextActivity(this);
        break;
      
      case SEGMENT_SELECTOR_FROM_HOME:
      case DEEPLINK_SKILL_SELECTOR:
        finish();
        break;
    }
  }

  @Subscribe
  public void onSegmentSubviewContinue(SegmentSubview.ContinueEvent event) {
    // With no model, nothing is saved and the flow stays on the segment step.
    if (Global.get().model() == null) {
      return;
    }
    // The segment id is committed on the selected-segment vo before the user is saved and pushed.
    // Only then is the analytics user property updated.
    Global.get().model().user().selectedSegmentVo().setId(event.segmentId);
    Global.get().model().user().selectedSegmentVo().commit();
    Global.get().model().user().saveAndPush();
    Fa.get().pushUserPropertySegment();

    Prefs.get().setShouldShowOnboardingSegmentSelector(false);

    // Only NEW_USER moves on to skills. A segment change from home finishes here and skips the
    // skills and done steps.
    if (launchType == UserCustomizerLaunchType.NEW_USER) {
      // onboarding flow: show skills:
      showSkillsSubviewWithDefaults();
    } else {
      finish();
    }
  }

  @Subscribe
  public void onSelectAllChanged(UserSkillsAllListItem.ChangedEvent event) {
    // Any launch type other than NEW_USER, including NEW_USER_SKILLS_ONLY, is logged under the
    // Deeplink key.
    String key = launchType == UserCustomizerLaunchType.NEW_USER
      ? "OnboardingUserSkillsSelectAll"
      : "DeeplinkUserSkillsSelectAll";

    String state = event.vo.isSelected ? "all" : "none";

    Fa.get().send(key, "type", state);
  }

  @Subscribe
  public void onSkillSubviewContinue(SkillsSubview.ContinueEvent event) {
    if (Global.get().model() == null) {
      return;
    }
    // save user skill prefs locally based on if they are enabled or not
    UserSkillUtil.setUserSkillsUsingListItemVos(view.skillsSubview().userSkillVos());
    Global.get().model().user().saveAndPush();

    Prefs.get().setShouldShowOnboardingSkillsSelector(false);

    String key = launchType == UserCustomizerLaunchType.NEW_USER
      ? "OnboardingUserSkillsContinue"
      : "DeeplinkUserSkillsContinue";
    view.skillsSubview().sendContinueAnalytics(key);

    // This reads the skills after they are saved, so the done step reflects the selection just
    // made.
    boolean hasSkills = !Global.get().model().user().skills().isEmpty();
    view.showDoneSubview(hasSkills);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // This is paired with the unregister calls in onStop, so subview events are handled only while
    // the activity is started.
    Global.get().bus().register(this);
    view.registerWithBus();
    AppUtil.setStatusBarColorId(this, R.color.background, true);
  }

  @Override
  protected void onStop() {
    super.onStop();
    Global.get().bus().unregister(this);
    view.unregisterWithBus();
  }

  /**
   * Preselects skills from the user's segment. This happens only when the segment has a real id
   * that is also found in lessonsVo; otherwise the skills step gets null defaults.
   */
  private void showSkillsSubviewWithDefaults() {
    UserSelectedSegmentVo vo = Global.get().model().user().selectedSegmentVo();

    ArrayList<String> defaultSkillIds = null;
    boolean isRealSeg = vo.hasRealId();
    if (isRealSeg) {
      UserSegmentVo userSegVo =
        Global.get().lessonsVo().getUserSegmentVoById(vo.id());
      if (userSegVo == null) {
        L.w("user segment id not found in primermaster: " + vo.id());
      } else {
        // user skill preselected from segment id:
        defaultSkillIds = new ArrayList<>(userSegVo.skillIds);
      }
    }

    view.showSkillsSubview(defaultSkillIds);
  }

}
