/*
 * Holds the customizer's three step subviews (segment, skills and confirmation), hides all of them
 * after inflation, and switches between them through the show methods, passing each one the stored
 * launch type. setLaunchType has to be called before any show method, or the subviews receive
 * null. Only the skills subview's event handlers are put on the bus, through the register and
 * unregister pair. A static helper builds the slide-and-fade entrance animation.
 */
package com.google.android.apps.primer.onboard.customizer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.onboard.NewUserSkillsView;
import com.google.android.apps.primer.util.general.Terps;

import java.util.List;

public class UserCustomizerView extends FrameLayout {

  private SegmentSubview segmentSubview;
  private SkillsSubview skillsSubview;
  private ConfirmationSubview confirmationSubview;
  private UserCustomizerLaunchType launchType;

  public UserCustomizerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * The view starts offset by slideDist from its current translationY, positive if above and
   * negative otherwise, and decelerates back while fading in from 0 to 1. For example, with
   * translationY 0, 20 dp and a 2x density, the slide runs from 40 to 0 px. The set is returned
   * without being started.
   */
  public static AnimatorSet makeSlideFadeAnim(View v, boolean above, float slideDps,
      int duration) {
    float slideDist = Env.dpToPx(slideDps);
    float topY = (above ? slideDist : -slideDist) + v.getTranslationY();
    ObjectAnimator slideAnim =
        ObjectAnimator.ofFloat(v, "translationY", topY, v.getTranslationY()).setDuration(duration);
    slideAnim.setInterpolator(Terps.decelerate());

    ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(v, "alpha", 0, 1);

    AnimatorSet anim = new AnimatorSet();
    anim.playTogether(slideAnim, fadeAnim);
    return anim;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // In the layout editor preview, the subview lookups and hiding are skipped.
    if (isInEditMode()) {
      return;
    }

    segmentSubview = (SegmentSubview) findViewById(R.id.segment_subview);
    skillsSubview = (SkillsSubview) findViewById(R.id.skills_subview);
    confirmationSubview = (ConfirmationSubview) findViewById(R.id.done_subview);

    // All steps stay hidden until one of the show methods reveals one.
    segmentSubview.setVisibility(GONE);
    skillsSubview.setVisibility(GONE);
    confirmationSubview.setVisibility(GONE);
  }

  public void registerWithBus() {
    Global.get().bus().register(skillsSubview.eventHandlers());
  }

  public SegmentSubview segmentSubview() {
    return segmentSubview;
  }

  public void setLaunchType(UserCustomizerLaunchType launchType) {
    this.launchType = launchType;
  }

  public void showDoneSubview(boolean hasSkills) {
    segmentSubview.setVisibility(GONE);
    skillsSubview.setVisibility(GONE);
    confirmationSubview.show(launchType, hasSkills);
  }

  public void showSegmentSubview() {
    segmentSubview.show(launchType);
    // INVISIBLE, unlike GONE, keeps these two subviews in the layout while the segment step shows.
    skillsSubview.setVisibility(INVISIBLE);
    confirmationSubview.setVisibility(INVISIBLE);
  }

  public void showSkillsSubview(List<String> defaultSelectedIds) {
    segmentSubview.setVisibility(GONE);
    skillsSubview.show(launchType, defaultSelectedIds, true);
  }

  /**
   * The SkillsSubview is returned typed as NewUserSkillsView, which the activity uses to read the
   * skill vos and send analytics.
   */
  public NewUserSkillsView skillsSubview() {
    return skillsSubview;
  }

  public void unregisterWithBus() {
    Global.get().bus().unregister(skillsSubview.eventHandlers());
  }

}
