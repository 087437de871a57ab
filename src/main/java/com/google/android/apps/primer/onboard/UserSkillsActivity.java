/*
 * Onboarding screen where the user picks skills, either in the first-run flow or as an upgrade
 * flagged by the intent's type extra. Both done signals on the event bus lead to doNext, which
 * saves the chosen skills, logs them under a per-path event name, and then either finishes with a
 * fade or moves to the next launcher step. The activity and the view's handlers are registered on
 * the bus from onStart to onStop, so done events are handled only while the activity is started.
 */
package com.google.android.apps.primer.onboard;

import android.os.Bundle;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.LauncherLogic;
import com.google.android.apps.primer.core.PrimerActivity;
import com.google.android.apps.primer.core.UserSkillUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.general.StringUtil;
import com.squareup.otto.Subscribe;

public class UserSkillsActivity extends PrimerActivity {

    private OnboardUserSkillsView view;
    private boolean isTypeUpgrade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onboard_user_skills_view);
        view = (OnboardUserSkillsView) findViewById(R.id.root);

        if (getIntent() != null) {
            // Any other or missing type value keeps the first-run flow.
            isTypeUpgrade = StringUtil.equals(getIntent().getStringExtra("type"),
                        "upgrade");
        }

        Fa.get().send("OnboardingUserSkillsScreenView");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Global.get().bus().register(this);
        Global.get().bus().register(view.eventHandlers());
        AppUtil.setStatusBarColorId(this, R.color.background,
                    true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Global.get().bus().unregister(this);
        Global.get().bus().unregister(view.eventHandlers());
    }

    @Override
    public void onBackPressed() {
        // The fade-out exit is set after the default back handling, so upgrade visits close with a
        // fade instead of the standard transition.
        super.onBackPressed();
        if (isTypeUpgrade) {
            overridePendingTransition(0, R.anim.fadeout_base_duration);
        }
    }

    @Subscribe
    public void onListItemDoneEvent(UserSkillsDoneListItem.ClickEvent e) {
        doNext("OnboardingUserSkillsContinue");
    }

    @Subscribe
    public void onViewDoneEvent(OnboardUserSkillsView.OnDoneEvent e) {
        doNext("OnboardingUserSkillsDone");
    }

    /**
     * eventName is the analytics event name, so the two done paths report separately.
     */
    private void doNext(String eventName) {
        // Skills are stored before the selection string is read for analytics, so the saved state
        // is in place in both of the branches that follow.
        UserSkillUtil.setUserSkillsUsingListItemVos(view.userSkillVos());
        String skills = view.getSelectedSkillIdStrings();
        Fa.get().send(eventName, "selectedSkills", skills);

        if (isTypeUpgrade) {
            finish();
            overridePendingTransition(0, R.anim.fadeout_base_duration);
        } else {
            LauncherLogic.launchNextActivity(this);
        }
    }
}
