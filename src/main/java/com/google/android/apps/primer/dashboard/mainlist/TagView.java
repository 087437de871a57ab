/*
 * A text view bound to one tag: setVo stores the TagVo and shows its label, and vo() returns it so
 * a click handler can recover the tag.
 */
package com.google.android.apps.primer.dashboard.mainlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.android.apps.primer.lesson.vos.TagVo;

public class TagView extends TextView {
    private TagVo vo;

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagVo vo() {
        return vo;
    }

    public void setVo(TagVo vo) {
        this.vo = vo;
        setText(vo.label);
    }
}
