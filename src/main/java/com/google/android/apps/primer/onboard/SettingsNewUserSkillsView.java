/*
 * Subclasses NewUserSkillsView without adding behavior; its two-argument constructor lets layout
 * inflation create it.
 */
package com.google.android.apps.primer.onboard;

import android.content.Context;
import android.util.AttributeSet;

public class SettingsNewUserSkillsView extends NewUserSkillsView {

    public SettingsNewUserSkillsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
