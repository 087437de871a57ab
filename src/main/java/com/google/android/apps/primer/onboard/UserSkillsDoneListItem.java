/*
 * A list row that holds no data: its empty Vo only marks the row's place among ListableVo items,
 * and populate keeps that instance so vo() hands back the one last given, or null before any
 * populate.
 */
package com.google.android.apps.primer.onboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.Populatable;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.lesson.vos.ListableVo;

/**
 * The "done" row at the end of the skills list. Tapping its button posts ClickEvent on the bus.
 */
public class UserSkillsDoneListItem extends FrameLayout implements Populatable<UserSkillsDoneListItem.Vo> {
    private Vo vo;

    public UserSkillsDoneListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Wired once after inflation, so the layout must have a child with id button; without one
        // findViewById returns null and this call throws.
        findViewById(R.id.button).setOnClickListener(
                v -> Global.get().bus().post(new ClickEvent()));
    }

    @Override
    public void populate(Vo vo) {
        this.vo = vo;
    }

    @Override
    public Vo vo() {
        return vo;
    }

    public static class Vo implements ListableVo {
    }

    public static class ClickEvent {
    }
}
