/*
 * Shows one bonus list item on the lesson recap. populate fills the item with the lesson's id and
 * bonus data, tagged with the RECAP location. The item must already be in this layout when
 * populate runs.
 */
package com.google.android.apps.primer.recap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.dashboard.BonusListItem;
import com.google.android.apps.primer.dashboard.BonusListItemVo;
import com.google.android.apps.primer.lesson.vos.LessonVo;

public class RecapBonus extends LinearLayout {
    public RecapBonus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void populate(LessonVo lessonVo) {
        BonusListItem bli = (BonusListItem) findViewById(R.id.bonus_list_item);
        String lessonId = lessonVo.properties().id();
        // The fully populated value object bundles the lesson id, the bonus data and the recap
        // location, so a single populate call on the item is enough.
        BonusListItemVo vo = BonusListItemVo.makeFullyPopulated(lessonId, lessonVo.bonusVo(), BonusListItemVo.Location.RECAP);
        bli.populate(vo);
    }

}
