/*
 * Renders one minicourse card in a list. `populate` takes a `Vo` that wraps a `MinicourseVo` and
 * its launch source. It finds the skill of the course's first lesson to pick the colorway and
 * reads the completion fraction from the user model. From these it sets the title, credit,
 * call-to-action label, accessibility description, progress bar and feature image.
 * `onFinishInflate` binds the child views and must run before `populate`. A tap posts a
 * `ClickEvent` that carries this view on the global bus.
 */
package com.google.android.apps.primer.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.AppColorways;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.HasId;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.core.ListItemMatchable;
import com.google.android.apps.primer.events.PrimerEvent;
import com.google.android.apps.primer.home.homelist.LaunchedItemVo;
import com.google.android.apps.primer.lesson.vos.LessonsVo;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.lesson.vos.MinicourseVo;
import com.google.android.apps.primer.lesson.vos.SkillVo;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.android.apps.primer.vos.ColorwayVo;

public class MinicourseListItem extends ContentListItem {
    public static class Vo implements ListableVo, HasId, ListItemMatchable {
        public final MinicourseVo minicourseVo;
        public final MinicourseLaunchSource source;

        public Vo(MinicourseVo minicourseVo, MinicourseLaunchSource source) {
            this.minicourseVo = minicourseVo;
            this.source = source;
        }

        @Override
        public String getId() {
            return minicourseVo.id;
        }

        @Override
        public boolean isMatch(LaunchedItemVo vo) {
            // vo holds id and class. make sure both match.
            return getClass().getCanonicalName().equals(vo.dataClassName) &&
                    minicourseVo.id.equals(vo.id);
        }

        /**
         * The class name stored here is the same canonical name that `isMatch` compares, so a `Vo`
         * turned into a `LaunchedItemVo` later matches any `Vo` of this class with the same
         * minicourse id.
         */
        @Override
        public LaunchedItemVo toLaunchedItemVo() {
            return new LaunchedItemVo(
                    minicourseVo.id,
                    getClass().getCanonicalName());
        }

        @Override
        public String toString() {
            return "[" + this.getClass().getName() + "]"
                    + " " + source
                    + " " + minicourseVo.id;
        }
    }

    // Image aspect ratio is 360x260.
    private static final float TARGET_ASPECT_RATIO = 360f / 260f;

    private TextView titleText;
    private TextView creditText;
    private TextView ctaLabel;
    private MinicourseListItem.Vo vo;

    public MinicourseListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MinicourseVo minicourseVo() {
        return vo.minicourseVo;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) return;

        titleText = findViewById(R.id.title);
        creditText = findViewById(R.id.credit);
        ctaLabel = findViewById(R.id.cta_label);

        // Only the card itself takes focus, so accessibility focus lands on the whole card and
        // reads the combined content description built in `populate`, not each child text.
        setFocusable(true);
        titleText.setFocusable(false);
        creditText.setFocusable(false);
        progressHolder.setFocusable(false);
        ctaLabel.setFocusable(false);
        // The height follows the 360:260 image ratio from the display width; for example, a width
        // of 1080 gives 1080 * 260 / 360 = 780 pixels minimum.
        setMinimumHeight((int) (Env.displayWidth() * (1 / TARGET_ASPECT_RATIO)));

        setOnClickListener(v -> {
            Global.get().bus().post(new ClickEvent(this));
        });
    }

    @Override
    public void populate(ListableVo v) {
        // The cast assumes the list always hands this view a `MinicourseListItem.Vo`.
        vo = (MinicourseListItem.Vo) v;
        LessonsVo la = Global.get().lessonsVo();
        // The colorway comes from the skill of the first lesson only, so `lessonIds` must not be
        // empty.
        SkillVo skill = la.getSkillForLesson(vo.minicourseVo.lessonIds.get(0));
        // A lesson with no known skill falls back to the app's default colorway.
        ColorwayVo cw = skill != null ? skill.skillType.colorway : AppColorways.fallback();
        // Without a user model the course counts as not started, which gives a Start label and no
        // progress bar.
        float fraction = Global.get().model() != null ? Global.get().model().userLessons().getMinicoursePercentComplete(vo.minicourseVo) : 0f;
        String credit = vo.minicourseVo.credit != null
                ? StringUtil.interpolate(R.string.bundle_credit_label, "%1$s", vo.minicourseVo.credit) : "";
        creditText.setText(credit);

        String title = "";
        if (vo.minicourseVo.title != null) {
            // Newlines become spaces, then one pass turns double spaces into single ones; for
            // example, "Intro\n to" becomes "Intro  to" and then "Intro to".
            title = vo.minicourseVo.title.replace('\n', ' ').replace("  ", " ");
        }
        titleText.setText(title);

        int ctaTextId;
        // The label follows the fraction: 0 shows Start, 0.4 shows Continue, and 1 or more shows
        // the recaps button.
        if (fraction == 0) {
            ctaTextId = R.string.generic_start_button;
        } else if (fraction < 1) {
            ctaTextId = R.string.generic_continue_button;
        } else {
            ctaTextId = R.string.home_get_recaps_button_plural;
        }
        ctaLabel.setText(ctaTextId);
        String ctaText = Lang.getString(ctaTextId);
        // The description reads label, title, credit and CTA text, separated by periods; an absent
        // credit leaves an empty segment between them.
        setContentDescription(Lang.getString(R.string.generic_lesson_set) + ": "
                + title + ". " + credit + ". " + ctaText);
        // The bar shows only for partial progress; it is hidden for both 0 and complete.
        if (fraction > 0 && fraction < 1f) {
            progressHolder.setVisibility(VISIBLE);
            updateProgressBar(fraction, cw.dark);
        } else {
            progressHolder.setVisibility(GONE);
        }

        // The last argument is true once the course is complete, which selects the completed form
        // of the circle and image.
        populateCircleAndFeatureImage(vo.minicourseVo.lessonIds.get(0), cw, fraction >= 1f);
    }

    @Override
    protected int requiredCachedBitmapWidth() {
        return getContext().getResources().getDimensionPixelOffset(R.dimen.minicourse_listitem_image_width);
    }

    @Override
    public MinicourseListItem.Vo vo() {
        return vo;
    }

    public static class ClickEvent extends PrimerEvent {
        public final MinicourseListItem item;

        public ClickEvent(MinicourseListItem item) {
            this.item = item;
        }
    }
}
