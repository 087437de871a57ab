/*
 * Shows the new-user skills list from Settings and saves the selection whenever the activity
 * finishes. Each back path records its source in finishEventName before finishing, so the matching
 * analytics event is sent. The activity and the view's handlers are registered on the app bus only
 * between onStart and onStop.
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

public class SettingsNewUserSkillsActivity extends PrimerActivity {
    private NewUserSkillsView view;
    private String finishEventName;

    @Override
    public void finish() {
        // Skills are saved on every finish, before the slide-out transition; a finish with no
        // recorded source sends no analytics.
        UserSkillUtil.setUserSkillsUsingListItemVos(view.userSkillVos());
        if (finishEventName != null) {
            view.sendContinueAnalytics(finishEventName);
        }
        super.finish();
        overridePendingTransition(R.anim.slide_right_in_faster, R.anim.slide_right_out_slower);
    }

    @Subscribe
    public void onAppHeaderLeftButton(AppHeader.LeftButtonClickEvent event) {
        finishEventName = "SettingsUserSkillsBack";
        finish();
    }

    @Override
    public void onBackPressed() {
        finishEventName = "SettingsUserSkillsAndroidBack";
        // Default back handling calls finish, which then saves the skills and reports under this
        // name.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_new_user_skills_view);
        view = findViewById(R.id.root);
        view.populate(null, true, false);
        AppHeader appHeader = findViewById(R.id.app_header);
        appHeader.setText(R.string.settings_skills_nav_title);
        Fa.get().send("SettingsUserSkillsView");
    }

    @Subscribe
    public void onSelectAllChanged(UserSkillsAllListItem.ChangedEvent event) {
        // Select-all changes are reported as "all" or "none", according to the new state.
        String type = event.vo.isSelected ? "all" : "none";
        Fa.get().send("SettingsUserSkillsSelectAll", "type", type);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Global.get().bus().register(this);
        // The view's own handlers join the bus alongside the activity and leave it again in
        // onStop.
        Global.get().bus().register(view.eventHandlers());
        AppUtil.setStatusBarColorId(this, R.color.background, true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Global.get().bus().unregister(this);
        Global.get().bus().unregister(view.eventHandlers());
    }
}
