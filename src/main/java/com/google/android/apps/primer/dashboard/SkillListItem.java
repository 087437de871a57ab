/*
 * A dashboard row for one skill: populate fills its label, lesson count and icon from a SkillVo
 * and sets an accessibility description. A tap posts a ClickEvent carrying that SkillVo with the
 * NORMAL animation type on the global bus. Child views are looked up in onFinishInflate, so
 * populate must run after inflation or it dereferences null fields.
 */
package com.google.android.apps.primer.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.Populatable;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.lesson.vos.SkillVo;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.StringUtil;

public class SkillListItem extends FrameLayout implements Populatable<SkillVo> {

    public static class ClickEvent {
        public final SkillVo vo;
        public final DashboardListAdapter.AnimInType animInType;
        public ClickEvent(SkillVo vo, DashboardListAdapter.AnimInType animInType) {
            this.vo = vo;
            this.animInType = animInType;
        }
    }

    private SkillVo vo;
    private TextView labelText;
    private TextView countText;
    private ImageView icon;

    public SkillListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The listener reads the vo field at tap time, so the event carries whatever was last
        // populated, or null if populate never ran.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Global.get().bus().post(new ClickEvent(vo, DashboardListAdapter.AnimInType.NORMAL));
            }
        });
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        labelText = (TextView) findViewById(R.id.label);
        countText = (TextView) findViewById(R.id.count);
        icon = (ImageView) findViewById(R.id.icon);
    }

    @Override
    public void populate(SkillVo vo) {
        this.vo = vo;
        labelText.setText(vo.label);
        TextViewUtil.applyTextViewStyle(labelText);

        // The visible number comes from the global lessons data's meta count for this skill.
        int count = Global.get().lessonsVo().getMetaVoCountForSkill(vo);
        countText.setText(Integer.toString(count));
        TextViewUtil.applyTextViewStyle(countText);

        icon.setImageResource(vo.definition.iconResource);

        // Accessibility properties.
        String contentDescription =
                vo.label
                        + ". "
                        + StringUtil.interpolatePlural(
                        R.string.generic_num_lessons_singular,
                        R.string.generic_num_lessons_plural,
                        R.string.generic_num_lessons_zero,
                        "%1$d",
                        vo.getLessonIds().size());

        // The spoken description is the label followed by a plural phrase chosen by the size of
        // the skill's lesson id list, a different source from the visible count.
        setContentDescription(contentDescription);
    }

    @Override
    public SkillVo vo() {
        return vo;
    }

}
