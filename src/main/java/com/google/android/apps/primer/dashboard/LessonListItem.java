/*
 * Draws one lesson row on the dashboard from a LessonListItemVo: skill badge, title, credit,
 * call-to-action label, bonus icon, progress bar and image, all driven by the vo's progress state.
 * Child views are looked up once in onFinishInflate. populate may run again with another vo and
 * resets each view's visibility and text every time. It also builds one spoken content description
 * for the whole row. Tapping the row posts a ClickEvent carrying this view on the app bus.
 */
package com.google.android.apps.primer.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.core.model.UserProgressType;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.lesson.vos.SkillType;
import com.google.android.apps.primer.lesson.vos.SkillVo;
import com.google.android.apps.primer.util.general.AutoShrinker;
import com.google.android.apps.primer.util.general.StringUtil;

public class LessonListItem extends ContentListItem {
    private static final float SKILL_LABEL_TEXT_SIZE_DP = 12f;

    private View skillHolder;
    private ImageView skillIcon;
    private TextView skillText;
    private TextView ctaLabel;
    private View bonusIcon;
    private TextView titleText;
    private TextView creditText;
    private LessonListItemVo vo;

    public LessonListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int backgroundColor() {
        return ContextCompat.getColor(getContext(), R.color.white);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        skillHolder = findViewById(R.id.skill_holder);
        skillIcon = findViewById(R.id.skill_icon);
        skillText = findViewById(R.id.skill_label);
        ctaLabel = findViewById(R.id.cta_label);
        bonusIcon = findViewById(R.id.bonus_icon);
        titleText = findViewById(R.id.title);
        creditText = findViewById(R.id.credit);

        // Only the row itself takes focus, so accessibility services treat it as one element that
        // reads the description set in populate.
        setFocusable(true);
        progressHolder.setFocusable(false);
        titleText.setFocusable(false);
        bonusIcon.setFocusable(false);
        // Replacing the title's color state list with its default color keeps the title the same
        // color in every view state.
        titleText.setTextColor(titleText.getTextColors().getDefaultColor());

        setOnClickListener(view -> Global.get().bus().post(new ClickEvent(this)));
    }

    @Override
    public void populate(ListableVo listableVo) {
        // The cast assumes a LessonListItemVo; any other ListableVo throws ClassCastException.
        vo = (LessonListItemVo) listableVo;

        final SkillVo skillVo = Global.get().lessonsVo().getSkillForLesson(vo.metaVo.id());

        // A lesson without a skill still gets a colorway from the empty skill type, for the
        // progress bar and the image.
        final SkillType skillType = skillVo != null
            ? skillVo.skillType
            : SkillType.emptySkillType();
        if (skillVo == null) {
            skillHolder.setVisibility(GONE);
        } else {
            skillHolder.setVisibility(VISIBLE);

            skillIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.text_secondary));
            skillIcon.setImageResource(skillVo.iconResource);
            skillText.setText(skillVo.label);

            // The size is reset to 12dp before AutoShrinker runs, so a label shrunk for an earlier
            // vo starts from full size again. Shrinking is posted so it runs after layout.
            skillText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SKILL_LABEL_TEXT_SIZE_DP);
            post(() -> new AutoShrinker(skillText, AutoShrinker.Type.FIT_ON_ONE_LINE));
        }

        final String ctaLabelText;
        // NO_PROGRESS shows the start label, IN_PROGRESS hides the label, and every other state
        // shows the recaps label.
        switch (vo.progress) {
            case NO_PROGRESS:
                ctaLabelText = Lang.getString(R.string.generic_start_button);
                break;
            case IN_PROGRESS:
                ctaLabelText = null;
                break;
            default:
                ctaLabelText = Lang.getString(R.string.home_get_recaps_button_singular);
                break;
        }
        if (ctaLabelText == null) {
            ctaLabel.setVisibility(GONE);
        } else {
            ctaLabel.setVisibility(VISIBLE);
            ctaLabel.setText(ctaLabelText);
            ctaLabel.setContentDescription(ctaLabelText);
        }

        final String title;
        if (vo.metaVo.title() != null) {
            // Replace all newlines with spaces
            title = vo.metaVo.title().replace('\n', ' ');
            titleText.setText(title);
        } else {
            title = "";
            titleText.setText(title);
        }

        final String credit;
        if (StringUtil.hasContent(vo.metaVo.credit())) {
            String creditName = vo.metaVo.credit();
            // The credit name replaces "%1$s" in the lesson_credit string. An empty credit yields
            // "", which still adds an empty ". " segment to the description below.
            credit = StringUtil.interpolate(R.string.lesson_credit, "%1$s", creditName);
        } else {
            credit = "";
        }
        creditText.setText(credit);

        switch (vo.progress) {
            case NO_PROGRESS:
            case IN_PROGRESS:
                bonusIcon.setVisibility(GONE);
                break;
            default:
                // The bonus icon can appear only once the lesson is past in-progress, and only
                // when its metadata has a bonus.
                bonusIcon.setVisibility(vo.metaVo.hasBonus() ? VISIBLE : GONE);
                break;
        }
        switch (vo.progress) {
            case IN_PROGRESS:
                progressHolder.setVisibility(VISIBLE);
                updateProgressBar(vo.inProgressPercent, skillType.colorway.dark);
                break;
            default:
                progressHolder.setVisibility(GONE);
                break;
        }
        populateCircleAndFeatureImage(
            vo.getId(), skillType.colorway, vo.progress == UserProgressType.COMPLETE);

        // Set content description
        StringBuilder cd = new StringBuilder();
        cd.append(Lang.getString(R.string.generic_lesson_singular))
            .append(". ");

        cd.append(title)
            .append(". ");

        cd.append(credit)
            .append(". ");

        if (skillVo != null) {
            String skill = skillVo.label;
            cd.append(StringUtil.interpolate(R.string.bundle_skill_description, "%1$s", skill))
                .append(". ");
        }

        switch (vo.progress) {
            case IN_PROGRESS:
                // The fraction is scaled and truncated, not rounded: 0.456 becomes 45.6 and then
                // 45.
                final String progressPercentText = Integer.toString((int) (vo.inProgressPercent * 100));
                cd.append(
                    StringUtil.interpolate(
                        R.string.generic_percent_complete, "%1$d", progressPercentText));
                break;
            case COMPLETE:
                if (vo.metaVo.hasBonus()) {
                    cd.append(
                        Lang.getString(R.string.lesson_list_item_bonus_description))
                        .append(". ");
                }
                cd.append(Lang.getString(R.string.home_get_recaps_button_singular))
                    .append(". ");
                break;
            default:
                break;
        }

        setContentDescription(cd.toString());
    }

    @Override
    protected int requiredCachedBitmapWidth() {
        // Returns the lesson_listitem_image_width dimension, converted to whole pixels.
        return getContext().getResources().getDimensionPixelOffset(R.dimen.lesson_listitem_image_width);
    }

    public TextView title() {
        return titleText;
    }

    @Override
    public LessonListItemVo vo() {
        return vo;
    }

    /**
     * Carries the row view itself, so receivers get both its vo() and its position on screen.
     */
    public static class ClickEvent {
        public final LessonListItem view;

        public ClickEvent(LessonListItem view) {
            this.view = view;
        }
    }
}
