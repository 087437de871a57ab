/*
 * List row with one capsule button labelled for either all lessons or all minicourses. A tap posts
 * a ClickEvent carrying the row itself, so the handler can read its vo.
 */
package com.google.android.apps.primer.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.Populatable;
import com.google.android.apps.primer.base.WrappedCapsuleButton;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.lesson.vos.ListableVo;

public class CapsuleButtonListItem extends LinearLayout implements Populatable<CapsuleButtonListItem.Vo> {
    private WrappedCapsuleButton button;
    private Vo vo;

    public CapsuleButtonListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class Vo implements ListableVo {

        public enum Type {
            ALL_LESSONS,
            ALL_MINICOURSES
        }

        public enum BottomPadding {
            DEFAULT,
            SHORT,
            TALL
        }

        public final Type type;

        public Vo(Type type) {
            this.type = type;
        }
    }

    public static class ClickEvent {
        public final CapsuleButtonListItem item;

        public ClickEvent(CapsuleButtonListItem item) {
            this.item = item;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Skipped in the layout editor, which leaves button null; populate would then fail.
        if (isInEditMode()) {
            return;
        }

        button = findViewById(R.id.more_button);
        // The event carries this row rather than the vo, and the vo is reached through vo().
        button.setOnClickListener(view -> Global.get().bus().post(new ClickEvent(this)));
    }

    @Override
    public void populate(Vo vo) {
        this.vo = vo;
        // ALL_LESSONS gets the lessons label; the only other type, ALL_MINICOURSES, gets the
        // minicourses label.
        button.setText(Lang.getString(this.vo.type == Vo.Type.ALL_LESSONS
                ? R.string.dashboard_taglist_all_lessons_label
                : R.string.dashboard_all_minicourses_label));

        // Copies the label so accessibility services read the same text as the button.
        setContentDescription(button.getText());
    }

    @Override
    public Vo vo() {
        return vo;
    }
}
