/*
 * Shows the dialog after a first completed lesson: icon, label and badge come from the SkillVo as
 * in the earned-skill dialog, and it opens with the first-complete copy and true as the second
 * flag. Unlike that dialog, it posts nothing to the bus.
 */
package com.google.android.apps.primer.lesson;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.lesson.vos.SkillVo;
import com.google.android.apps.primer.util.app.AppUtil;

public class FirstLessonCompleteDialog extends LessonCompleteDialog {

    public FirstLessonCompleteDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void show(final SkillVo skillVo, final OnCompleteListener listener) {
        ((ImageView) findViewById(R.id.skill_icon)).setImageResource(skillVo.iconResource);
        ((TextView) findViewById(R.id.skill_label)).setText(skillVo.label);
        Drawable badge = AppUtil.loadBadge(skillVo);
        if (badge != null) {
            ((ImageView) findViewById(R.id.image)).setImageDrawable(badge);
        }
        show(Lang.getString(R.string.lesson_end_first_complete_dialog_copy),
                true, new OnEventListener() {
                    @Override
                    public void onEvent(EventType e) {
                        // Every event type, the primary button included, ends the flow by calling
                        // the listener.
                        listener.onComplete();
                    }
                });
    }
}
