/*
 * Dismissible hint row on the profile list. Its message is built once in onFinishInflate from a
 * fixed maximum of 4 and the number of collected skills. The text doesn't depend on the Vo, which
 * is empty; populate stores it only so the close event can identify this row.
 */
package com.google.android.apps.primer.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.Populatable;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.lesson.vos.SkillVo;
import com.google.android.apps.primer.util.app.TextViewUtil;

public class ProfileSkillSnackListItem extends FrameLayout implements Populatable<ProfileSkillSnackListItem.Vo> {

    public static class Vo implements ListableVo {
    }

    public static class CloseClickEvent {
        public Vo vo;
        public CloseClickEvent(Vo vo) {
            this.vo = vo;
        }
    }

    private Vo vo;

    public ProfileSkillSnackListItem(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) return;

        TextView text = (TextView) findViewById(R.id.text);
        TextViewUtil.applyTextViewStyle(text);

        String str = Lang.getString(R.string.profile_skill_snack_list_item);
        int maxSkills = 4;
        String maxSkillsStr = Integer.toString(maxSkills);
        // The placeholders are replaced by plain string substitution rather than String.format.
        // The same two number strings are then passed to applyTypeFace along with the medium
        // typeface.
        str = str.replace("%1$d", maxSkillsStr);

        // Counts each skill whose isIncomplete is false, so 2 finished out of 5 gives "2".
        int collectedSkills = 0;
        for (SkillVo svo : Global.get().lessonsVo().skillVos()) {
            if (!svo.isIncomplete) {
                ++collectedSkills;
            }
        }
        String collectedSkillsStr = Integer.toString(collectedSkills);
        str = str.replace("%2$d", collectedSkillsStr);

        TextViewUtil.applyTypeFace(text,
                Constants.getTypefaceById("w_medium"),
                str, maxSkillsStr, collectedSkillsStr
        );

        View closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts the Vo set by populate; a tap before populate runs sends null.
                Global.get().bus().post(new CloseClickEvent(vo));
            }
        });
    }

    @Override
    public void populate(ProfileSkillSnackListItem.Vo vo) {
        this.vo = vo;
    }
}
