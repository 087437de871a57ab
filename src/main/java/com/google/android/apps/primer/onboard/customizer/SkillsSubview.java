/*
 * The skill-choosing step of the customizer, built on the list, recyclerView, layoutManager and
 * adapter from NewUserSkillsView. show logs a screen view for both new-user launch types,
 * populates the list with the preselected skills, and hides the RecyclerView. It then runs an
 * entrance routine that reveals the list, slide-fades each visible row, and fades in the bottom
 * button when skipping is allowed. Whenever the base class refreshes view states, the bottom
 * button becomes blue Continue if any skill is selected, or gray Skip otherwise. A tap on it posts
 * ContinueEvent on the global bus.
 */
package com.google.android.apps.primer.onboard.customizer;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.onboard.NewUserSkillsView;
import com.google.android.apps.primer.onboard.UserSkillListItem;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;

import java.util.List;

public class SkillsSubview extends NewUserSkillsView {

    private BottomButton bottomButton;

    public SkillsSubview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bottomButton = findViewById(R.id.bottom_button);
        bottomButton.setOnClickListener(view -> Global.get().bus().post(new ContinueEvent()));
    }

    public void show(UserCustomizerLaunchType launchType,
                     List<String> initiallySelectedSkills,
                     boolean allowSkipping) {

        if (launchType == UserCustomizerLaunchType.NEW_USER ||
            launchType == UserCustomizerLaunchType.NEW_USER_SKILLS_ONLY) {
            Fa.get().send("OnboardingUserSkillsScreenView");
        }

        setVisibility(VISIBLE);

        // The third argument is true only for the deep-link skill selector launch.
        populate(initiallySelectedSkills, false,
                launchType == UserCustomizerLaunchType.DEEPLINK_SKILL_SELECTOR);

        OnCompleteListener onComplete = () -> {
            recyclerView.setVisibility(VISIBLE);
            // Only rows visible right now are animated; rows scrolled into view later appear
            // without the entrance effect.
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();

            final int duration = Constants.baseDuration;
            Animator animator;
            for (int i = first; i <= last; ++i) {
                View row = layoutManager.findViewByPosition(i);
                // findViewByPosition can return null for a position that has no laid-out view, and
                // such rows are skipped.
                if (row != null) {
                    row.setAlpha(0f);
                    // Row 0 passes false as the second argument and every later row true, as the
                    // other screens do for headings and content.
                    animator = UserCustomizerView.makeSlideFadeAnim(row, i > 0, 50f, duration);
                    animator.start();
                }
            }

            // When skipping is not allowed the button is not faded in here, and its alpha is left
            // as it was.
            if (allowSkipping) {
                bottomButton.setAlpha(0f);
                AnimUtil.fadeIn(bottomButton, Constants.baseDuration);
            }

        };

        // The same routine is passed to ViewUtil.onGlobalLayout and is also called directly right
        // away, so it can run more than once. Each run sets the visible rows back to alpha 0 and
        // restarts their animations.
        recyclerView.setVisibility(INVISIBLE);
        ViewUtil.onGlobalLayout(recyclerView, onComplete);
        onComplete.onComplete();
    }

    @Override
    protected void updateViewStates(boolean immediately) {
        // Runs after the base class update, so the button reflects the latest selection flags.
        super.updateViewStates(immediately);
        updateBottomButton(immediately);
    }

    private void updateBottomButton(boolean immediately) {
        // For example, with flags false, true, false the loop stops at the second Vo and the
        // button turns blue Continue. An empty list leaves it gray Skip.
        boolean shouldBeBlue = false;
        for (UserSkillListItem.Vo vo : adapter.getUserSkillVos()) {
            if (vo.isSelected) {
                shouldBeBlue = true;
                break;
            }
        }

        // Text and color change only when the color has to flip, or every time when immediately is
        // true. The color itself is always switched instantly here, without animation.
        if (bottomButton.isColorBlue() != shouldBeBlue || immediately) {
            int textRes = shouldBeBlue ?
                    R.string.generic_continue_button :
                    R.string.onboard_user_skill_skip_button;
            bottomButton.setText(Lang.getString(textRes));
            bottomButton.setColorBlue(shouldBeBlue, true);
        }
    }

    public static class ContinueEvent {}
}
