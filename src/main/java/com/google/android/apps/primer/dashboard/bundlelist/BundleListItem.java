/*
 * Card in the dashboard list for one bundle of lessons. Vo gathers the bundle with its tag text
 * and new-lesson flag. From it, populate fills the card's color, texts, progress bar, done icon,
 * button label and accessibility description. Clicks on the card and its start button post
 * ClickEvent, and the share button posts ShareClickEvent, each carrying this item. Progress is
 * read again from the user's lesson model in populate and in analyticsProgressDescription, and its
 * fraction picks one of three states.
 */
package com.google.android.apps.primer.dashboard.bundlelist;

import android.content.Context;
import androidx.cardview.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.dashboard.NewListItem;
import com.google.android.apps.primer.events.PrimerEvent;
import com.google.android.apps.primer.lesson.vos.BundleVo;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.MathUtil;
import com.google.android.apps.primer.util.general.StringUtil;

public class BundleListItem extends NewListItem {
    /**
     * The tag string and new flag are computed when the Vo is built, so later changes need a new
     * Vo, though hasNew can be reassigned.
     */
    public static class Vo {
        public final BundleVo bundleVo;
        public final String tagText;
        public boolean hasNew;

        public Vo(BundleVo bundleVo) {
            this.bundleVo = bundleVo;
            tagText = Global.get().lessonsVo().getBundleTagString(bundleVo);
            hasNew = Global.get().newIds()
                    .doesBundleHaveANewLesson(bundleVo);
        }
    }

    public static class ShareClickEvent extends PrimerEvent {

        public final BundleListItem item;

        public ShareClickEvent(BundleListItem item) {
            this.item = item;
        }
    }

    public static class ClickEvent extends PrimerEvent {
        public final BundleListItem item;

        public ClickEvent(BundleListItem item) {
            this.item = item;
        }
    }

    private TextView numLessonsText;
    private TextView titleText;
    private TextView creditText;
    private TextView tagText;
    private TextView startButton;
    private View shareButton;

    private View progressHolder;
    private View progressBar;
    private View doneIcon;
    private View newIndicator;

    private Vo vo;


    /**
     * Removes itself and trims the tag text's comma-separated list after the first layout change
     * that follows populate.
     */
    private final View.OnLayoutChangeListener onLayoutChange = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            removeOnLayoutChangeListener(onLayoutChange);
            TextViewUtil.trimCommaDelimitedList(tagText, 1);
        }
    };

    private final View.OnClickListener onShareClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Global.get().bus().post(new ShareClickEvent(BundleListItem.this));
        }
    };

    private final View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Global.get().bus().post(new ClickEvent(BundleListItem.this));
        }
    };

    public BundleListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * On Lollipop and above the compat_press view is removed from the layout. Only the card itself
     * is left focusable among these views, so focus lands on the card, which holds the content
     * description set in populate.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) return;

        if (Env.isGteLollipop()) {
            ViewUtil.removeView(findViewById(R.id.compat_press));
        }

        numLessonsText = (TextView) findViewById(R.id.num_lessons);
        titleText = (TextView) findViewById(R.id.title);
        creditText = (TextView) findViewById(R.id.credit);
        tagText = (TextView) findViewById(R.id.taglist);
        startButton = (TextView) findViewById(R.id.button);
        progressHolder = findViewById(R.id.progress_holder);
        progressBar = findViewById(R.id.progress_fg);
        doneIcon = findViewById(R.id.done_icon);
        newIndicator = findViewById(R.id.new_indicator);

        shareButton = findViewById(R.id.share);
        shareButton.setOnClickListener(onShareClick);

        setFocusable(true);
        numLessonsText.setFocusable(false);
        titleText.setFocusable(false);
        creditText.setFocusable(false);

        // The inner view's minimum height scales with display width, e.g. 1080 px wide gives 973
        // px (1080 x 0.9011628 = 973.26, truncated).
        float ratio = 0.9011628f;
        float minHeight = Env.displayWidth() * ratio;
        findViewById(R.id.inner).setMinimumHeight((int) minHeight);
        startButton.setOnClickListener(onClick);

        // The card and the start button share one listener, so both post ClickEvent.
        setOnClickListener(onClick);
    }

    /**
     * vo is null until populate has run.
     */
    public BundleVo bundleVo() {
        return vo.bundleVo;
    }


    /**
     * Must run after onFinishInflate, since it uses the child views found there.
     */
    public void populate(Vo vo) {

        this.vo = vo;

        CardView card = (CardView) findViewById(R.id.card);
        card.setCardBackgroundColor(vo.bundleVo.phaseVo().colorway().primary);

        String numLessonsString = StringUtil.interpolate(R.string.bundle_num_lessons,
                "[PMRNUM]", Integer.toString(vo.bundleVo.lessonIds.size()));
        numLessonsText.setText(numLessonsString);

        String producer;
        if (vo.bundleVo.credit != null) {
            producer = StringUtil.interpolate(R.string.bundle_credit_label, "[PMRCREDIT]", vo.bundleVo.credit);
        } else {
            producer = "";
        }
        creditText.setText(producer);

        String titleString;
        if (vo.bundleVo.title != null) {
            // Newlines become spaces and one pass collapses double spaces, e.g. "A\n B" becomes "A
            // B"; a run of three spaces leaves two.
            titleString = vo.bundleVo.title.replace('\n', ' ').replace("  ", " ");
        } else {
            titleString = "";
        }
        titleText.setText(titleString);

        String tagString = StringUtil.interpolate(R.string.bundle_tags,
                "[PMRTAGS]", vo.tagText);
        tagText.setText(tagString);


        // Exactly 0 hides the bar and done icon, anything between 0 and 1 shows the bar, and 1 or
        // more shows the done icon.
        float p = Global.get().model().userLessons().getBundlePercentComplete(vo.bundleVo);
        if (p == 0) {
            progressHolder.setVisibility(INVISIBLE);
            doneIcon.setVisibility(INVISIBLE);
        } else if (p < 1) {
            float range = getResources().getDimension(R.dimen.bundle_progress_width);
            // The bar's width spans from 2 dp to the progress width minus 2 dp as p moves from 0
            // to 1.
            float w = MathUtil.lerp(p,
                    Env.dpToPx(2),
                    range - Env.dpToPx(2));
            ViewUtil.setWidth(progressBar, w);
            progressHolder.setVisibility(VISIBLE);
            doneIcon.setVisibility(INVISIBLE);
        } else {
            progressHolder.setVisibility(INVISIBLE);
            doneIcon.setVisibility(VISIBLE);
        }


        // Truncated, so a p of 0.999 reads as 99 percent while the bar is still shown.
        String percentStr = Integer.toString((int) (p * 100));
        String percent = StringUtil.interpolate(R.string.bundle_listitem_percent_complete,
                "[PMRPERCENT]",
                percentStr);

        // Joins title, credit, lesson count, tags and percent with ". " separators; an empty
        // credit still leaves its separator.
        StringBuilder sb = new StringBuilder();
        sb.append(titleString).append(". ");
        sb.append(producer).append(". ");
        sb.append(numLessonsString).append(". ");
        sb.append(tagString).append(". ");
        sb.append(percent).append(". ");
        setContentDescription(sb.toString());


        // The same thresholds as the progress display choose the start, continue or review label.
        int btnText;
        if (p == 0) {
            btnText = R.string.bundle_listitem_button_start;
        } else if (p < 1) {
            btnText = R.string.bundle_listitem_button_continue;
        } else {
            btnText = R.string.bundle_listitem_button_review;
        }
        startButton.setText(btnText);


        newIndicator.setVisibility(vo.hasNew ? VISIBLE : INVISIBLE);

        TextViewUtil.applyTextViewStyles(this);
        // The listener removes itself after one call, so it is added again on each populate to
        // trim the new tag text.
        addOnLayoutChangeListener(onLayoutChange);
    }


    /**
     * Reads progress again instead of caching it, with the same thresholds as populate; populate
     * must have run first.
     */
    @Override
    public String analyticsProgressDescription() {
        float p = Global.get().model().userLessons().getBundlePercentComplete(vo.bundleVo);
        if (p == 0) return "not_started";
        if (p < 1) return "in_progress";
        return "completed";
    }


}
