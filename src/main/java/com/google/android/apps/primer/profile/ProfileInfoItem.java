/*
 * List row that shows how many skills the user has earned and how many lessons they have
 * completed, with pluralized labels and a spoken summary. onFinishInflate caches the four text
 * views and wires the recaps button. populate then fills those views from a Vo, so it must run
 * after inflation. Tapping the wrapped recaps button posts a RecapsButtonClickEvent that carries
 * this row.
 */
package com.google.android.apps.primer.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.Populatable;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.util.app.TextViewUtil;

public class ProfileInfoItem extends FrameLayout implements Populatable<ProfileInfoItem.Vo> {

    public static class RecapsButtonClickEvent {
        /**
         * The row whose recaps button was tapped.
         */
        public final ProfileInfoItem item;

        public RecapsButtonClickEvent(ProfileInfoItem item) {
            this.item = item;
        }
    }

    /**
     * Holds the two counts that feed the labels, the numbers and the content description.
     */
    public static class Vo implements ListableVo {
        public final int numSkillsEarned;
        public final int numLessonsComplete;
        public Vo(int numSkillsEarned, int numLessonsComplete) {
            this.numSkillsEarned = numSkillsEarned;
            this.numLessonsComplete = numLessonsComplete;
        }
    }
    private ProfileInfoItem.Vo vo;

    private TextView skillsLabelText;
    private TextView lessonsLabelText;
    private TextView skillsCompleteText;
    private TextView lessonsCompleteText;

    public ProfileInfoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) return;

        skillsLabelText = (TextView) findViewById(R.id.skills_label);
        lessonsLabelText = (TextView) findViewById(R.id.lessons_label);
        skillsCompleteText = (TextView) findViewById(R.id.num_sets);
        lessonsCompleteText = (TextView) findViewById(R.id.num_lessons);

        findViewById(R.id.wrapped_capsule_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Walks up two parents from the clicked view. The cast only works while the
                // wrapped button's grandparent is this ProfileInfoItem.
                View capsuleButton = (View) view.getParent();
                ProfileInfoItem root = (ProfileInfoItem) capsuleButton.getParent();
                Global.get().bus().post(new RecapsButtonClickEvent(root));
            }
        });

        TextViewUtil.applyTextViewStyles(this);
    }

    @Override
    public void populate(ProfileInfoItem.Vo vo) {
        this.vo = vo;
        // The count is passed along with three string ids: singular, plural and zero forms.
        String skills = Lang.getPluralizedString(vo.numSkillsEarned,
                R.string.generic_skill_singular,
                R.string.generic_skill_plural,
                R.string.generic_skill_zero);
        skillsLabelText.setText(skills);

        String lessons = Lang.getPluralizedString(vo.numLessonsComplete,
                R.string.generic_lesson_singular,
                R.string.generic_lesson_plural,
                R.string.generic_lesson_zero);
        lessonsLabelText.setText(lessons);

        // Counts are shown as plain integers, so 12 becomes "12".
        skillsCompleteText.setText(Integer.toString(vo.numSkillsEarned));
        lessonsCompleteText.setText(Integer.toString(vo.numLessonsComplete));

        // With 3 skills and 12 lessons this gives "3 skills earned,12 lessons completed,".
        setContentDescription(Integer.toString(vo.numSkillsEarned) + " skills earned," +
                Integer.toString(vo.numLessonsComplete) + " lessons completed,");
    }
}
