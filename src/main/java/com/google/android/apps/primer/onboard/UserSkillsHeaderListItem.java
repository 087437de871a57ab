/*
 * A list header row that shows a title and an optional subtitle taken from its Vo. onFinishInflate
 * looks up both text views, so populate and the header() and subheader() accessors need inflation
 * to be finished first. populate always sets the title. The subtitle is shown only when
 * StringUtil.hasContent accepts it; otherwise it is set to GONE so it takes no space.
 */
package com.google.android.apps.primer.onboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.Populatable;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.util.general.StringUtil;

public class UserSkillsHeaderListItem extends FrameLayout implements Populatable<UserSkillsHeaderListItem.Vo> {
    private TextView header, subheader;

    private Vo vo;

    public UserSkillsHeaderListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView header() {
        return header;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        header = findViewById(R.id.subview_header);
        subheader = findViewById(R.id.subview_subheader);
    }

    public TextView subheader() {
        return subheader;
    }

    @Override
    public void populate(Vo vo) {
        this.vo = vo;
        header.setText(vo.headerText);
        // Visibility is set on both branches, so a view populated earlier with a subtitle hides it
        // again for a Vo without one, for example Vo("Skills", null).
        if (StringUtil.hasContent(vo.subheaderText)) {
            subheader.setText(vo.subheaderText);
            subheader.setVisibility(VISIBLE);
        } else {
            subheader.setVisibility(GONE);
        }
    }

    @Override
    public Vo vo() {
        return vo;
    }

    public static class Vo implements ListableVo {
        public String headerText, subheaderText;

        public Vo(String headerText, String subheaderText) {
            this.headerText = headerText;
            this.subheaderText = subheaderText;
        }
    }

}
