/*
 * Common base for lesson-end dialogs that adds a show taking the skill to display and a completion
 * listener.
 */
package com.google.android.apps.primer.lesson;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.base.PrimerDialog;
import com.google.android.apps.primer.lesson.vos.SkillVo;

public abstract class LessonCompleteDialog extends PrimerDialog {

    public LessonCompleteDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Subclasses fill their views from skillVo and call onComplete when their flow ends.
     */
    public abstract void show(SkillVo skillVo, OnCompleteListener listener);

}
