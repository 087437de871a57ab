/*
 * Shows a skill type as a header row, with its label tinted in the colorway's `primaryDark` color
 * and used as the content description. The `SkillType` itself serves as the row's data and is what
 * `vo()` returns.
 */
package com.google.android.apps.primer.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.Populatable;
import com.google.android.apps.primer.lesson.vos.SkillType;

public class SkillTypeListItem
        extends FrameLayout
        implements Populatable<SkillType> {
    private TextView labelText;
    private SkillType skillType;

    public SkillTypeListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        labelText = findViewById(R.id.label);
    }

    @Override
    public void populate(SkillType vo) {
        skillType = vo;
        // The color is taken from the skill type's colorway on every populate, so a reused row
        // always matches its current type.
        int textColor = skillType.colorway.primaryDark();
        labelText.setText(skillType.label);
        labelText.setTextColor(textColor);
        setContentDescription(skillType.label);
    }

    @Override
    public SkillType vo() {
        return skillType;
    }
}
