/*
 * Fills the dialog's skill icon, label and optional badge image from a SkillVo, then opens it
 * through the inherited show with the new-skill title and false as the second argument. A
 * primary-button event posts a ShareClickEvent on the global bus carrying the same SkillVo, and
 * any other event type calls the caller's OnCompleteListener instead.
 */
package com.google.android.apps.primer.lesson;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.lesson.vos.SkillVo;
import com.google.android.apps.primer.util.app.AppUtil;

public class EarnedSkillDialog extends LessonCompleteDialog {

    /**
     * Bus message posted when the primary button is pressed, so a subscriber can act on the skill
     * it holds.
     */
    public static class ShareClickEvent {
        public final SkillVo skillVo;

        public ShareClickEvent(SkillVo skillVo) {
            this.skillVo = skillVo;
        }
    }

    public EarnedSkillDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void show(
            final SkillVo skillVo,
            final OnCompleteListener listener) {
        ((ImageView) findViewById(R.id.skill_icon)).setImageResource(skillVo.iconResource);
        ((TextView) findViewById(R.id.skill_label)).setText(skillVo.label);
        // When no drawable comes back, the image view keeps what the layout gave it.
        Drawable badge = AppUtil.loadBadge(skillVo);
        if (badge != null) {
            ((ImageView) findViewById(R.id.image)).setImageDrawable(badge);
        }
        show(Lang.getString(R.string.lesson_end_new_skill_title),
                false, new OnEventListener() {
                    @Override
                    public void onEvent(EventType e) {
                        // The primary button does not call onComplete, so the listener fires only
                        // for the other event types.
                        if (e == EventType.PRIMARY_BUTTON) {
                            Global.get().bus().post(new ShareClickEvent(skillVo));
                        }
                        else {
                            // The listener is captured from the outer show call, so it must be
                            // non-null for every dialog that can close this way.
                            listener.onComplete();
                        }
                    }
                });
    }
}
