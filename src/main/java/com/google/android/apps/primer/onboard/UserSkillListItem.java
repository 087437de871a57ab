/*
 * A selectable list row that shows one skill's icon and label, bound to a Vo holding the skill and
 * its selection flag. onFinishInflate must have looked up the child views before populate runs,
 * and populate copies the Vo's flag into the view's selected state. Each tap flips the selected
 * state and writes it back into the same Vo, so the list data follows the view. It then posts an
 * empty ChangedEvent on the global bus so listeners can re-read the selections.
 */
package com.google.android.apps.primer.onboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.Populatable;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.lesson.vos.SkillVo;

public class UserSkillListItem extends FrameLayout implements Populatable<UserSkillListItem.Vo> {
    private ImageView icon;
    private TextView labelText;

    private Vo vo;

    public UserSkillListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        icon = findViewById(R.id.icon);
        labelText = findViewById(R.id.label);
        setOnClickListener(onClick);
    }

    @Override
    public void populate(Vo vo) {
        this.vo = vo;
        icon.setImageResource(vo.skillVo.iconResource);
        labelText.setText(vo.skillVo.label);
        setSelected(vo.isSelected);
        setContentDescription(vo.skillVo.label);
    }

    /**
     * Relies on populate having set vo before the first tap.
     */
    private final OnClickListener onClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            setSelected(!isSelected());
            // The Vo is shared with the adapter's list, so code reading getUserSkillVos sees this
            // change without any extra copy.
            vo.isSelected = isSelected();
            Global.get().bus().post(new ChangedEvent());
        }
    };

    @Override
    public Vo vo() {
        return vo;
    }




    public static class Vo implements ListableVo {
        public final SkillVo skillVo;
        /**
         * Not final, because tap handling updates it in place.
         */
        public boolean isSelected;

        public Vo(SkillVo skillVo, boolean isSelected) {
            this.skillVo = skillVo;
            this.isSelected = isSelected;
        }
    }

    public static class ChangedEvent {}
}
