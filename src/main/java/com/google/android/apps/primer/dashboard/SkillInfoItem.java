/*
 * Shows a skill's badge, description and a checkbox row. `populate` stores the `Vo`, fills the
 * text and badge, then calls `updateCheckbox` to reflect `vo.isSelected`. A tap on the checkbox
 * area only posts an `OnCheckboxClickEvent` with this view. The view changes its checked state
 * only when `vo.isSelected` is set and `updateCheckbox` is called again.
 */
package com.google.android.apps.primer.dashboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.Populatable;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.lesson.vos.SkillVo;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.general.L;

public class SkillInfoItem extends FrameLayout  implements Populatable<SkillInfoItem.Vo> {
    public static class Vo implements ListableVo {
        public SkillVo skillVo;
        public boolean isSelected;

        public Vo(SkillVo skillVo, boolean isSelected) {
            this.skillVo = skillVo;
            this.isSelected = isSelected;
        }
    }

    public static class OnCheckboxClickEvent {
        public final SkillInfoItem item;

        public OnCheckboxClickEvent(SkillInfoItem item) {
            this.item = item;
        }
    }

    private ImageView image;
    private TextView copyText;
    private View checkboxRect;
    private View checkbox;
    private TextView checkboxLabel;
    private Vo vo;

    public SkillInfoItem(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) return;

        image = findViewById(R.id.image);
        copyText = findViewById(R.id.copy);
        checkboxRect = findViewById(R.id.checkbox_rect);
        checkbox = findViewById(R.id.checkbox);
        checkboxLabel = findViewById(R.id.checkbox_label);

        checkboxRect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L.v("click");
                Global.get().bus().post(new OnCheckboxClickEvent(SkillInfoItem.this));
            }
        });
    }

    @Override
    public void populate(Vo vo) {
        this.vo = vo;
        // A null description becomes empty, so neither the text nor the content description shows
        // "null".
        String body = vo.skillVo.description != null ? vo.skillVo.description : "";
        copyText.setText(body);
        Drawable img = AppUtil.loadBadge(this.vo.skillVo);
        image.setImageDrawable(img);
        // The item is read as its skill label followed by the description.
        setContentDescription(this.vo.skillVo.label + ". " + body);
        updateCheckbox();
    }

    /**
     * Reads the stored `vo`, so it works only after `populate`; call it again after changing
     * `isSelected` so the checkbox, label and description agree.
     */
    public void updateCheckbox() {
        checkbox.setSelected(vo.isSelected);
        String label = Lang.getString(
                vo.isSelected ? R.string.dashboard_skill_description_checked_label :
                        R.string.dashboard_skill_description_unchecked_label);
        checkboxLabel.setText(label);
        // The area is described as skill label, checked or unchecked label, and selected or
        // unselected state, each ending with a period and a space.
        String desc = vo.skillVo.label + ". ";
        desc += label + ". ";
        desc += Lang.getString(
                vo.isSelected ? R.string.generic_selected_description :
                        R.string.generic_unselected_description);
        checkboxRect.setContentDescription(desc);
    }

    @Override
    public Vo vo() {
        return vo;
    }

    public SkillInfoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
