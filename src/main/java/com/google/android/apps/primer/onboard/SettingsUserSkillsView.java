/*
 * UserSkillsView subclass with no behavior of its own, giving the settings layout its own view
 * class.
 */
package com.google.android.apps.primer.onboard;

import android.content.Context;
import android.util.AttributeSet;

public class SettingsUserSkillsView extends UserSkillsView {

    public SettingsUserSkillsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
