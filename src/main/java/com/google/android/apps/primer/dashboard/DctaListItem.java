/*
 * Builds the call-to-action row from a DctaListItemVo, reading the global lessons data for a
 * single lesson or for a minicourse, depending on the type. Each branch yields a title, a credit,
 * the lesson id whose art is shown and a completion fraction. The shared tail then sets the texts,
 * chooses Start or Continue, shows the bar only for partial progress, colours the circle from that
 * lesson's skill and writes one content description. The click listener is wired once at inflation
 * and posts the view itself, so handlers can reach its data through vo().
 */
package com.google.android.apps.primer.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.AppColorways;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.events.PrimerEvent;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.lesson.vos.MetaVo;
import com.google.android.apps.primer.lesson.vos.MinicourseVo;
import com.google.android.apps.primer.lesson.vos.SkillVo;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.android.apps.primer.vos.ColorwayVo;

/**
 * The dashboard call-to-action row: the lesson or set the user should do next, with its progress.
 * Tapping it posts ClickEvent on the bus.
 */
public class DctaListItem extends ContentListItem {

    public static class ClickEvent extends PrimerEvent {
        public final DctaListItem item;

        public ClickEvent(DctaListItem item) {
            this.item = item;
        }
    }

    private TextView titleText;
    private TextView creditText;
    private TextView ctaLabel;
    private DctaListItemVo vo;

    public DctaListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) return;
        titleText = findViewById(R.id.title);
        creditText = findViewById(R.id.credit);
        ctaLabel = findViewById(R.id.cta_label);
        // Focusable so keyboard and accessibility users can reach and activate the row.
        setFocusable(true);
        setOnClickListener(v -> Global.get().bus().post(new ClickEvent(this)));
    }

    @Override
    public void populate(ListableVo listableVo) {
        vo = (DctaListItemVo) listableVo;

        String title = "";
        String credit = null;
        String imageLessonId;
        float fraction;
        if (vo.type.isLesson) {
            // Unlike the model below, lessonsVo is not null-checked, so populate assumes lesson
            // data is loaded.
            MetaVo meta = Global.get().lessonsVo().getMetaVoById(vo.id);
            if (meta != null) {
                title = meta.title() != null ? meta.title() : "";
                credit = meta.credit();
            }
            imageLessonId = vo.id;
            // No model yet counts as no progress, so the row offers Start.
            fraction = Global.get().model() != null
                    ? Global.get().model().userLessons().getApparentPercent(vo.id) : 0f;
        } else {
            MinicourseVo minicourse = Global.get().lessonsVo().getMinicourseVoById(vo.id);
            if (minicourse != null) {
                title = minicourse.title != null ? minicourse.title : "";
                credit = minicourse.credit;
            }
            // A set shows its first lesson's art and skill colour; with no minicourse or no
            // lessons in it, the set's own id is used instead.
            imageLessonId = minicourse != null && minicourse.lessonIds != null
                    && !minicourse.lessonIds.isEmpty() ? minicourse.lessonIds.get(0) : vo.id;
            fraction = minicourse != null && Global.get().model() != null
                    ? Global.get().model().userLessons().getMinicoursePercentComplete(minicourse)
                    : 0f;
        }
        // Newlines become spaces, so the title and the content description read as one line.
        title = title.replace('\n', ' ');
        titleText.setText(title);
        // The credit is inserted into the localized credit string at %1$s; a null or blank credit
        // gives empty text.
        String creditStr = StringUtil.hasContent(credit)
                ? StringUtil.interpolate(R.string.lesson_credit, "%1$s", credit) : "";
        creditText.setText(creditStr);

        // Any progress above 0, including complete (1), shows Continue; only 0 shows Start.
        int ctaTextId = fraction > 0 ? R.string.generic_continue_button
                : R.string.generic_start_button;
        ctaLabel.setText(ctaTextId);

        SkillVo skill = Global.get().lessonsVo().getSkillForLesson(imageLessonId);
        ColorwayVo cw = skill != null ? skill.skillType.colorway : AppColorways.fallback();
        // The bar shows only for partial progress: e.g. 0.4 fills 40% of the holder in the skill's
        // dark colour, while 0 and 1 hide it, and 1 shows the check instead.
        if (fraction > 0 && fraction < 1f) {
            progressHolder.setVisibility(VISIBLE);
            updateProgressBar(fraction, cw.dark);
        } else {
            progressHolder.setVisibility(GONE);
        }
        populateCircleAndFeatureImage(imageLessonId, cw, fraction >= 1f);

        // Spoken as kind, title, credit and button label, separated by periods, e.g. "lesson:
        // title. credit. Continue".
        setContentDescription(Lang.getString(vo.type.isLesson
                ? R.string.generic_lesson_singular : R.string.generic_lesson_set)
                + ": " + title + ". " + creditStr + ". " + Lang.getString(ctaTextId));
    }

    @Override
    protected int requiredCachedBitmapWidth() {
        // Width from the dimension resource, truncated to whole pixels.
        return getContext().getResources().getDimensionPixelOffset(R.dimen.lesson_listitem_image_width);
    }

    @Override
    public DctaListItemVo vo() {
        return vo;
    }
}
