/*
 * A card-style list row for one lesson: a phase-colored caption, the title, the total or remaining
 * minutes, a credit, a progress bar, a "new" marker and a recap button for finished lessons. Vo's
 * constructor reads the user's lesson record and the new-lesson id list from Global once, deriving
 * a progress state, a percent and isNew. populate then switches on that state three times, setting
 * the duration text, the progress bar and the card background. A tap on the card posts a
 * ClickEvent and a tap on the recap button posts a RecapButtonClickEvent, both on the global bus.
 * analyticsProgressDescription maps the state to a label.
 */
package com.google.android.apps.primer.dashboard.lessonList;

import android.content.Context;
import androidx.core.graphics.ColorUtils;
import androidx.cardview.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.model.UserLessonVo;
import com.google.android.apps.primer.dashboard.NewListItem;
import com.google.android.apps.primer.lesson.vos.BundleVo;
import com.google.android.apps.primer.lesson.vos.MetaVo;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.MathUtil;
import com.google.android.apps.primer.util.general.StringUtil;

public class NewLessonListItem extends NewListItem {

    private Vo vo;
    private TextView caption;
    private TextView durationText;
    private TextView creditText;
    private View progressBar;
    private View progressHolder;
    private TextView title;
    private View clockIcon;
    private View newIndicator;
    private CardView card;
    /**
     * The background last set by populate, kept for the cardBgColor() getter.
     */
    private int cardBgColor;
    private View recapButton;
    // press area, only kept on pre lollipop devices
    private View compatPressRect;

    public NewLessonListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        if(isInEditMode()) return;

        card = (CardView) findViewById(R.id.card);
        caption = (TextView) findViewById(R.id.caption);
        clockIcon = findViewById(R.id.clock_icon);
        durationText = (TextView) findViewById(R.id.duration);
        title = (TextView) findViewById(R.id.title);
        creditText = (TextView) findViewById(R.id.credit);
        recapButton = findViewById(R.id.recap_button);
        recapButton.setOnClickListener(onRecapClick);

        progressHolder = findViewById(R.id.progress_holder);
        progressBar = findViewById(R.id.progress_bar);
        newIndicator = findViewById(R.id.new_indicator);

        // On Lollipop or newer the compat press view is removed from the layout. Below that it is
        // kept, and populate sets its right margin to the recap button width when the lesson is
        // complete, and to zero otherwise.
        if (Env.isGteLollipop()){
            ViewUtil.removeView(findViewById(R.id.compat_press));
        }else{
            compatPressRect = findViewById(R.id.compat_press);
        }

        TextViewUtil.applyTextViewStyles(this);
        setOnClickListener(onClick);
        setFocusable(true);

        progressHolder.setFocusable(false);
        title.setFocusable(false);
        durationText.setFocusable(false);
        newIndicator.setFocusable(false);

        title.setTextColor(title.getTextColors().getDefaultColor());
        durationText.setTextColor(durationText.getTextColors().getDefaultColor());
    }
    /**
     * Progress comes from the Vo, fixed when the Vo was built, so a Vo built before the user
     * advanced still shows the older state.
     */
    public void populate(Vo vo) {
        this.vo = vo;
        int color = this.vo.metaVo.phaseVo().colorway().primary;

        StringBuilder desc = new StringBuilder();

        caption.setText(vo.captionText);
        desc.append(vo.captionText).append(". ");
        caption.setTextColor(color);
        TextViewUtil.applyTextViewStyle(caption);

        if (this.vo.metaVo.title() != null) {
            String titleClean = this.vo.metaVo.title().replace("\n", " ");
            title.setText(titleClean);
            desc.append(titleClean).append(".");
        } else {
            title.setText("");
        }

        String durationStr;
        // NO_PROGRESS shows the full duration, and IN_PROGRESS shows the minutes left.
        switch (vo.progress) {
            case NO_PROGRESS:
                clockIcon.setVisibility(VISIBLE);
                durationText.setVisibility(VISIBLE);
                durationStr = StringUtil.interpolate(R.string.dashboard_lesson_listitem_time_total,
                        "[PMRDURATION]", this.vo.metaVo.duration() + "");
                durationText.setText(durationStr);
                break;
            case IN_PROGRESS:
                clockIcon.setVisibility(VISIBLE);
                durationText.setVisibility(VISIBLE);
                // Remaining minutes round up: duration 10 at 0.33 gives 10 - 3.3 = 6.7, shown as
                // 7.
                int durationRemaining =
                        (int) Math.ceil(vo.metaVo.duration() - vo.metaVo.duration() * vo().inProgressPercent);
                durationStr = StringUtil.interpolate(
                        R.string.dashboard_lesson_listitem_time_left, "[PMRDURATION]", durationRemaining + "");
                durationText.setText(durationStr);
                break;
            // COMPLETE, or any other state, hides the clock and text; the empty string still adds
            // ". " to the description.
            case COMPLETE:
            default:
                clockIcon.setVisibility(GONE);
                durationText.setVisibility(GONE);
                durationStr = "";
                break;
        }
        desc.append(durationStr).append(". ");

        // Starts empty so a rebound row clears any credit from its previous lesson. The
        // description gets the raw credit, not the formatted string.
        String credit = "";
        if(StringUtil.hasContent(this.vo.metaVo.credit())) {
            credit = this.vo.metaVo.credit();
            credit = StringUtil.interpolate(R.string.dashboard_lesson_listitem_credit,
                    "[PMRCREDIT]", credit);
            desc.append(this.vo.metaVo.credit()).append(". ");

        }
        creditText.setText(credit);

        switch (vo.progress) {
            case IN_PROGRESS:
                progressHolder.setVisibility(VISIBLE);
                float maxWidth = getResources().getDimension(R.dimen.new_lesson_listitem_progress_width);
                // The bar width is interpolated by the percent between 2dp and the maximum minus
                // 2dp. With 2dp = 4px and a 200px maximum, 50% gives the midpoint of 4 and 196,
                // i.e. 100px.
                float width = MathUtil.lerp(vo.inProgressPercent,
                        Env.dpToPx(2),
                        maxWidth - Env.dpToPx(2));
                ViewUtil.setWidth(progressBar, width);
                break;
            default:
                progressHolder.setVisibility(INVISIBLE);
        }

        int whiteColor = getResources().getColor(R.color.white);
        int bgColor = whiteColor;
        switch (vo.progress) {
            case COMPLETE:
                recapButton.setVisibility(VISIBLE);
                if (compatPressRect != null) { //pre lollipop devices
                    ViewUtil.setLeftRightMargins(
                            compatPressRect,
                            0,
                            getResources().getDimensionPixelSize(R.dimen.new_lesson_listitem_recapbutton_width));
                }
                // Complete cards get a tint that is 85% white and 15% phase color. Pure red
                // becomes about (255, 0.85x255, 0.85x255), a pale pink.
                float a = 0.85f;
                int mixedColor = ColorUtils.blendARGB(color, whiteColor, a);
                bgColor = mixedColor;
                break;
            case NO_PROGRESS:
            case IN_PROGRESS:
            default:
                bgColor = whiteColor;
                recapButton.setVisibility(INVISIBLE);
                if (compatPressRect != null) { //pre lollipop devices
                    ViewUtil.setLeftRightMargins(compatPressRect, 0, 0);
                }
                break;
        }

        cardBgColor = bgColor;
        card.setCardBackgroundColor(cardBgColor);

        newIndicator.setVisibility(vo.isNew ? VISIBLE : INVISIBLE);

        // set content description string
        setContentDescription(desc.toString());
    }

    public Vo vo() {
        return vo;
    }

    public int cardBgColor() {
        return cardBgColor;
    }

    @Override public String analyticsProgressDescription() {
        switch (vo.progress) {
            case NO_PROGRESS:
                return "not_started";

            case IN_PROGRESS:
                return "in_progress";

            case COMPLETE:
                return "completed";

            default:
                return "";
        }
    }

    /**
     * An immutable snapshot. Progress, percent and isNew are computed once in the constructor from
     * global state and never refreshed.
     */
    public static class Vo {
        public final MetaVo metaVo;
        public final BundleVo bundleVo;
        public final String captionText;
        public final Progress progress;
        public final float inProgressPercent;
        public final boolean isNew;

        public Vo(MetaVo metaVo, BundleVo bundleVo, String captionText) {
            this.metaVo = metaVo;
            this.bundleVo = bundleVo;
            this.captionText = captionText;

            // With no user record the lesson is NO_PROGRESS at 0. With a record it is COMPLETE or
            // IN_PROGRESS according to isComplete, taking the record's apparent percent.
            UserLessonVo userLessonVo = Global.get().model().userLessons().get(metaVo.id());
            if (userLessonVo == null) {
                this.progress = Progress.NO_PROGRESS;
                this.inProgressPercent = 0;
            } else {
                this.progress =
                        userLessonVo.isComplete() ? Progress.COMPLETE : Progress.IN_PROGRESS;
                this.inProgressPercent = userLessonVo.apparentPercent();
                // A complete lesson below 0.99999 only logs a warning; progress stays COMPLETE and
                // populate ignores the percent for that state.
                if (this.progress == Progress.COMPLETE &&
                        inProgressPercent < 0.99999f) {
                    L.w("lesson is complete but percent is less then 100% " +
                            userLessonVo);
                }
            }

            // isNew is true only when the lesson id is in the global new-lesson list at
            // construction time.
            this.isNew = Global.get().newIds().lessonListIds().contains(metaVo.id());
        }

        public enum Progress {
            NO_PROGRESS,
            IN_PROGRESS,
            COMPLETE
        }
    }

    /**
     * Forwards row taps to onClick, which posts a ClickEvent carrying this row.
     */
    private final View.OnClickListener onClick = new View.OnClickListener() {
        @Override public void onClick(View view) {
            NewLessonListItem.this.onClick();
        }
    };

    private void onClick() {
        Global.get().bus().post(new ClickEvent(this));
    }

    private final View.OnClickListener onRecapClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NewLessonListItem.this.onRecapClick();
        }
    };

    private void onRecapClick() {
        Global.get().bus().post(new NewLessonListItem.RecapButtonClickEvent(this));
    }

    /**
     * Carries the tapped row, so a subscriber can read its vo() and cardBgColor().
     */
    public static class ClickEvent {
        public final NewLessonListItem item;

        public ClickEvent(NewLessonListItem item) {
            this.item = item;
        }
    }

    public static class RecapButtonClickEvent {
        public final NewLessonListItem item;

        public RecapButtonClickEvent(NewLessonListItem item) {
            this.item = item;
        }
    }
}
