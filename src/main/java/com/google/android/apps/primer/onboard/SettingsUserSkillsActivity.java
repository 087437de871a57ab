/*
 * Settings screen for editing the user's skills, hosting a SettingsUserSkillsView under an app
 * header. Between onStart and onStop the activity and the view's event handlers are on the global
 * bus, so header back taps and the done row's click reach it. Each exit path records a name, and
 * finish saves the view's skills, sends that name with whether anything changed, then closes with
 * a slide-right animation.
 */
package com.google.android.apps.primer.onboard;

import android.os.Bundle;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.AppHeader;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.PrimerActivity;
import com.google.android.apps.primer.core.UserSkillUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.squareup.otto.Subscribe;

public class SettingsUserSkillsActivity extends PrimerActivity {
    private SettingsUserSkillsView view;
    private String finishEventName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_user_skills_view);
        view = (SettingsUserSkillsView) findViewById(R.id.root);
        AppHeader appHeader = (AppHeader) findViewById(R.id.app_header);
        appHeader.setText(R.string.settings_skills_nav_title);
        Fa.get().send("SettingsUserSkillsView");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Global.get().bus().register(this);
        // The view's handlers are registered and unregistered together with the activity, so they
        // receive events only while it is started.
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
        // Set before super so the name is in place when back handling finishes the activity.
        finishEventName = "SettingsUserSkillsAndroidBack";
        super.onBackPressed();
    }

    @Subscribe
    public void onAppHeaderLeftButton(AppHeader.LeftButtonClickEvent e) {
        finishEventName = "SettingsUserSkillsBack";
        finish();
    }

    @Override
    public void finish() {
        // Skills are saved on every finish, whether or not an exit name was set.
        UserSkillUtil.setUserSkillsUsingListItemVos(view.userSkillVos());
        // A finish from any other source has no name and sends no analytics event.
        if (finishEventName != null) {
            Fa.get().send(finishEventName, "hasChanged",
                    String.valueOf(view.hasChanged()));
        }
        super.finish();
        // Applied after super.finish so the exit uses the faster slide-in and slower slide-out
        // animations.
        overridePendingTransition(R.anim.slide_right_in_faster,
                R.anim.slide_right_out_slower);
    }

    @Subscribe
    public void onDoneEvent(UserSkillsDoneListItem.ClickEvent e) {
        finishEventName = "SettingsUserSkillsDone";
        finish();
    }

}
