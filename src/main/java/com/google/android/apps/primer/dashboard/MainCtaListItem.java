/*
 * Builds and shows the main call-to-action row of the dashboard list. Vo.make picks the CTA type
 * from the user's lessons: NEW_USER when the user has none, NEW_LESSON when the given lesson is
 * not among them, and IN_PROGRESS_LESSON otherwise. populate maps that type to a button label,
 * colours the images from the lesson's skill type and uses the label as the content description. A
 * tap on the button or on the row posts a ClickEvent carrying this view to the bus.
 */
package com.google.android.apps.primer.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.HasId;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.events.PrimerEvent;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.lesson.vos.SkillVo;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.vos.SkillTypes;

public class MainCtaListItem extends ContentListItem {

    public static class ClickEvent extends PrimerEvent {
        public final MainCtaListItem item;

        public ClickEvent(MainCtaListItem item) {
            this.item = item;
        }
    }

    public enum CtaType {
        IN_PROGRESS_LESSON, NEW_LESSON, NEW_USER
    }

    public static class Vo implements HasId, ListableVo {
        public String lessonId;
        public CtaType ctaType;

        public Vo(String lessonId, CtaType ctaType) {
            this.lessonId = lessonId;
            this.ctaType = ctaType;
        }

        @Override
        public String getId() {
            return lessonId;
        }

        /**
         * Example: with user lessons present but none stored under lessonId, the result is
         * NEW_LESSON. An empty user-lesson list gives NEW_USER whatever the id.
         */
        public static Vo make(String lessonId) {
            CtaType ctaType;
            if (Global.get().model().userLessons().vos().isEmpty()) {
                ctaType = CtaType.NEW_USER;
            } else if (Global.get().model().userLessons().get(lessonId) == null) {
                ctaType = CtaType.NEW_LESSON;
            } else {
                ctaType = CtaType.IN_PROGRESS_LESSON;
            }
            return new Vo(lessonId, ctaType);
        }
    }

    private View button;
    private TextView buttonLabel;
    private Vo vo;

    public MainCtaListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

        buttonLabel = (TextView) findViewById(R.id.button_label);
        button = findViewById(R.id.button);
        button.setOnClickListener(onClick);
        // The button and the whole row share one listener, so either tap posts the same
        // ClickEvent.
        setOnClickListener(onClick);
    }

    public Vo vo() {
        return vo;
    }

    @Override
    public void populate(ListableVo listableVo) {
        // The inherited current image id is captured before being overwritten, so
        // populateCircleAndFeatureImage gets both the old and the new lesson id.
        String oldLessonId = currentLessonImageId;
        vo = (Vo) listableVo;
        currentLessonImageId = vo.lessonId;
        int labelResId;
        switch (vo.ctaType) {
            // default shares the NEW_USER branch, so any other type shows the start label.
            default:
            case NEW_USER:
                labelResId = R.string.dashboard_main_cta_start_button;
                break;
            case IN_PROGRESS_LESSON:
                labelResId = R.string.dashboard_main_cta_resume_button;
                break;
            case NEW_LESSON:
                labelResId = R.string.dashboard_main_cta_new_button;
                break;
        }
        String label = Lang.getString(labelResId);
        buttonLabel.setText(label);
        TextViewUtil.applyTextViewStyle(buttonLabel);

        SkillVo skillVo = Global.get().lessonsVo().getSkillForLesson(vo.lessonId);
        // A lesson with no skill falls back to the colorway of SkillTypes.emptyType().
        populateCircleAndFeatureImage(((skillVo == null) ? SkillTypes.emptyType() : skillVo.definition.skillType).colorway,
                false, currentLessonImageId, oldLessonId);

        // Screen readers announce the same text the button shows.
        setContentDescription(label);
    }

    private final OnClickListener onClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Global.get().bus().post(new ClickEvent(MainCtaListItem.this));
        }
    };
}
