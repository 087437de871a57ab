/*
 * A toggleable "all" row whose Vo carries only a selection flag. populate mirrors that flag into
 * the view's selected state. Each tap flips the state, stores it back in the Vo and posts a
 * ChangedEvent carrying that Vo on the global bus, so a listener knows which row changed and its
 * new state.
 */
package com.google.android.apps.primer.onboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.Populatable;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.lesson.vos.ListableVo;

public class UserSkillsAllListItem extends FrameLayout implements Populatable<UserSkillsAllListItem.Vo> {
    private TextView textView;
    private Vo vo;

    public UserSkillsAllListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The label keeps the text from its layout, because populate never changes it.
        textView = findViewById(R.id.label);
        setOnClickListener(onClick);
    }

    @Override
    public void populate(Vo vo) {
        this.vo = vo;
        setSelected(vo.isSelected);
    }

    private final OnClickListener onClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            setSelected(!isSelected());
            // Written before posting, so the Vo's flag already matches the view when the event is
            // sent.
            vo.isSelected = isSelected();
            Global.get().bus().post(new ChangedEvent(vo));
        }
    };

    @Override
    public Vo vo() {
        return vo;
    }




    public static class Vo implements ListableVo {
        public boolean isSelected;

        public Vo(boolean isSelected) {
            this.isSelected = isSelected;
        }

    }

    public static class ChangedEvent {
        /**
         * The same instance the row holds, not a copy of its state.
         */
        public final Vo vo;

        public ChangedEvent(Vo vo) {
            this.vo = vo;
        }
    }
}
