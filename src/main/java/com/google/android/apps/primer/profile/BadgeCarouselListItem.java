/*
 * Profile list row that pairs the carousel with text about the selected badge: skill name and
 * lesson count, a pluralised completed-lessons line, a call to action, and a share button shown
 * only for earned badges. populate hands the row's BadgesListItemVo to the carousel, which writes
 * selectedBadgeVo into it as it moves, and each onSnap re-reads that selection through update.
 * Taps on the skill button and on the center badge are posted on the global bus as events rather
 * than handled here.
 */
package com.google.android.apps.primer.profile;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.Populatable;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.util.ImageShareUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;

public class BadgeCarouselListItem extends FrameLayout implements Populatable, BadgeCarousel.Delegate {


    private TextView skillText, lessonsCompleteText, ctaText;
    private BadgeCarousel carousel;
    private View skillButton;
    private ImageView skillIcon;
    private View shareButton;

    private BadgesListItemVo vo;


    public BadgeCarouselListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) { return; }

        skillButton = findViewById(R.id.skill_button);
        skillIcon = (ImageView) findViewById(R.id.skill_icon);
        // The skill icon is tinted with the text color.
        skillIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.text));
        skillText = (TextView) findViewById(R.id.skill_text);
        shareButton = findViewById(R.id.share);
        carousel = (BadgeCarousel) findViewById(R.id.carousel);
        carousel.setDelegate(this);
        lessonsCompleteText = (TextView) findViewById(R.id.lessons_complete);
        ctaText = (TextView) findViewById(R.id.cta);

        TextViewUtil.applyTextViewStyles(this);

        skillButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                skillButton.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);
                Global.get().bus().post(new SkillButtonClickEvent());
            }
        });

        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs a selected badge; with none, the tap does nothing.
                if (vo.selectedBadgeVo != null) {
                    Fa.get().send("SkillShareOpen",
                            "skillId", vo.selectedBadgeVo.skillVo.id,
                            "source", "profile");
                    ImageShareUtil.doBadgeShare(BadgeCarouselListItem.this, vo.selectedBadgeVo.skillVo);
                }
            }
        });

    }


    @Override
    public void populate(ListableVo vo) {
        // The carousel keeps this same vo object and writes selectedBadgeVo into it, which update
        // then reads.
        this.vo = (BadgesListItemVo) vo;
        carousel.populate(this.vo);
        update();
    }


    @Override
    public void onSnap() {
        // Each time the carousel settles, the texts follow its new selection.
        update();
    }


    @Override
    public void onCenterItemClick(BadgeVo vo) {
        // Posts the row itself along with the badge, so a bus subscriber knows which row was
        // tapped.
        Global.get().bus().post(new CenterItemClickEvent(this, vo));
    }


    private void update() {

        // Nothing changes until a badge is selected; the carousel's setValue sets one whenever the
        // list is non-empty.
        if (vo.badgeVos.isEmpty() || vo.selectedBadgeVo == null) {
            return;
        }

        skillIcon.setImageResource(vo.selectedBadgeVo.skillVo.definition.iconResource);

        String skillString = vo.selectedBadgeVo.skillVo.label;
        int numLessons = vo.selectedBadgeVo.numLessonsInSkill;
        // For example, a skill labeled Marketing with 6 lessons reads Marketing (6).
        skillText.setText(skillString + " (" + numLessons + ")");


        String lessonsCompleteStr = makeLessonsCompleteText(vo.selectedBadgeVo);
        lessonsCompleteText.setText(lessonsCompleteStr);
        TextViewUtil.applyTextViewStyle(lessonsCompleteText);

        String ctaStr;
        // The call to action is blank once all skills are finished; otherwise it depends on
        // progress: none done, all done, or partway.
        if (vo.areAllSkillsFinished) {
            ctaStr = "";
        } else if (vo.selectedBadgeVo.numComplete == 0) {
            ctaStr = Lang.getString(R.string.badge_carousel_cta_no_lessons_complete);
        } else if (vo.selectedBadgeVo.numComplete == vo.selectedBadgeVo.numLessonsInSkill) {
            ctaStr = Lang.getString(R.string.badge_carousel_cta_all_lessons_complete);
        } else {
            ctaStr = Lang.getString(R.string.badge_carousel_cta_default);
        }
        ctaText.setText(ctaStr);
        TextViewUtil.applyTextViewStyle(ctaText);

        // Share is offered only for earned badges, those with four or more completed lessons.
        shareButton.setVisibility(vo.selectedBadgeVo.isEarned() ? VISIBLE : GONE);


        // The zero, singular or plural resource is chosen by lesson count, and its %1$d
        // placeholder is replaced with the number.
        String accessibleLessonsStr = Lang.getPluralizedString(
                vo.selectedBadgeVo.numLessonsInSkill,
                R.string.generic_num_lessons_singular,
                R.string.generic_num_lessons_plural,
                R.string.generic_num_lessons_zero
        ).replace("%1$d", Integer.toString(vo.selectedBadgeVo.numLessonsInSkill));

        String cdSkillStr = Lang.getString(R.string.generic_skill_singular) + ": " + vo.selectedBadgeVo.skillVo.label;
        skillButton.setContentDescription(cdSkillStr + ". " + accessibleLessonsStr);

        // The whole row is described the same way as its dummy carousel item.
        setContentDescription(makeContentDescriptionForItem(
                vo.selectedBadgeVo,
                vo.areAllSkillsFinished
        ));

    }


    /**
     * Builds the spoken summary: skill label, completed-lessons text, then the same call-to-action
     * choice as update unless all skills are finished; a null badge gives an empty string.
     */
    public static String makeContentDescriptionForItem(BadgeVo vo, boolean areAllSkillsFinished) {

        if (vo == null) { return ""; }

        StringBuilder sb = new StringBuilder();

        sb.append(Lang.getString(R.string.generic_skill_singular));
        sb.append(": ");
        sb.append(vo.skillVo.label);
        sb.append(". ");
        sb.append(makeLessonsCompleteText(vo));
        sb.append(". ");

        if (!areAllSkillsFinished) {
            if (vo.numComplete == 0) {
                sb.append(Lang.getString(R.string.badge_carousel_cta_no_lessons_complete));
                sb.append(".");
            } else if (vo.numComplete == vo.numLessonsInSkill) {
                sb.append(Lang.getString(R.string.badge_carousel_cta_all_lessons_complete));
                sb.append(".");
            } else {
                sb.append(Lang.getString(R.string.badge_carousel_cta_default));
                sb.append(".");
            }
        }

        return sb.toString();
    }

    /**
     * Picks the zero, singular or plural completed-lessons string for numComplete and inserts the
     * count.
     */
    private static String makeLessonsCompleteText(BadgeVo vo) {
        String str = Lang.getPluralizedString(
                vo.numComplete,
                R.string.badge_carousel_lessons_complete_singular,
                R.string.badge_carousel_lessons_complete_plural,
                R.string.badge_carousel_lessons_complete_zero
        ).replace("%1$d", Integer.toString(vo.numComplete));
        return str;
    }


    /**
     * Posted when the skill button is tapped; it carries no data.
     */
    public static class SkillButtonClickEvent {}

    /**
     * Posted when the center badge is tapped, carrying the row and the chosen badge.
     */
    public static class CenterItemClickEvent {
        public final BadgeCarouselListItem view;
        public final BadgeVo badgeVo;
        public CenterItemClickEvent(BadgeCarouselListItem view, BadgeVo badgeVo) {
            this.view = view;
            this.badgeVo = badgeVo;
        }
    }



}
