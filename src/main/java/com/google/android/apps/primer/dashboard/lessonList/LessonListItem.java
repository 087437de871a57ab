/*
 * A list row that shows one lesson: a category heading and tint in the category's primary color,
 * the title, the duration and credit, a check or lock icon, a "new" marker and a progress strip.
 * onFinishInflate decodes the three icon bitmaps and finds the child views once per row. populate
 * then fills them from a Vo each time the row is bound. It must run before any click or id() call,
 * since those read itemVo. Clicking the row posts a LessonLaunchInfo with the row's screen
 * position to the global bus. Clicking the icon posts a CheatSheetButtonClickEvent when the lesson
 * reads as complete, and otherwise shows a snack bar.
 */
package com.google.android.apps.primer.dashboard.lessonList;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.listview.PrimerListView;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.dashboard.DashboardActivity;
import com.google.android.apps.primer.dashboard.LessonLaunchInfo;
import com.google.android.apps.primer.events.PrimerEvent;
import com.google.android.apps.primer.lesson.vos.MetaVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.SnackUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.StringUtil;

public class LessonListItem extends RelativeLayout implements
        PrimerListView.IBindable {

    private ImageView dropShadow;
    private ImageView newIndicator;
    private TextView heading;
    private TextView title;
    private TextView durationAndCredit;
    private View progress;
    private ImageView icon;
    /**
     * Decoded once in onFinishInflate and reused on every populate, so rebinding a recycled row
     * does no decoding.
     */
    private Bitmap newIndicatorBitmap;
    private Bitmap lockedBitmap;
    private Bitmap checkBitmap;
    /**
     * The raw object passed to populate, returned as is by data(). itemVo holds the same object
     * cast to Vo.
     */
    private Object data;
    private int position;
    private Vo itemVo;
    private Animator currentAnim;

    public LessonListItem(Context context) {
        super(context);
    }

    public LessonListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In the layout editor preview, skip resource decoding and view lookups entirely.
        if (isInEditMode()) {
            return;
        }

        {
            Resources r = getResources();
            lockedBitmap = BitmapFactory.decodeResource(
                    r, R.drawable.cheat_sheet_locked);

            checkBitmap = BitmapFactory.decodeResource(
                    r, R.drawable.cheat_sheet_unlocked);

            newIndicatorBitmap = BitmapFactory.decodeResource(
                    r, R.drawable.listitem_newindicator);

        }

        Global.get().model();
        progress = findViewById(R.id.progress);
        heading = (TextView) findViewById(R.id.heading);
        title = (TextView) findViewById(R.id.title);
        durationAndCredit = (TextView) findViewById(R.id.duration_credit);
        icon = (ImageView) findViewById(R.id.icon);
        newIndicator = (ImageView) findViewById(R.id.newindicator);
        dropShadow = (ImageView) findViewById(R.id.drop_shadow);

        dropShadow.setImageBitmap(DashboardActivity.listDropShadow());

        TextViewUtil.applyTextViewStyles(this);

        // Small screens shrink the inflated pixel sizes: a 40px title becomes 22px (x0.55) with a
        // 1.16 line-spacing multiplier, and a 30px duration line becomes 18px (x0.60).
        if (Env.isSmallScreen()) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, title.getTextSize() * .55f);
            title.setLineSpacing(0, 1.16f);
            durationAndCredit
                    .setTextSize(TypedValue.COMPLEX_UNIT_PX, durationAndCredit.getTextSize() * .60f);
        }

        setOnClickListener(onClick);
        setFocusable(true);

        // Only the row itself and the icon take focus, so the icon, which has its own click
        // handler, gets a separate focus stop.
        progress.setFocusable(false);
        heading.setFocusable(false);
        title.setFocusable(false);
        durationAndCredit.setFocusable(false);
        newIndicator.setFocusable(false);
        icon.setFocusable(true);

        // Replaces each color state list with its single default color, so these texts no longer
        // change color with view state.
        title.setTextColor(title.getTextColors().getDefaultColor());
        durationAndCredit.setTextColor(durationAndCredit.getTextColors()
                .getDefaultColor());
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicks are dropped while the row has a parent and that parent is disabled.
            if (ViewUtil.getParent(LessonListItem.this) != null
                    && !ViewUtil.getParent(LessonListItem.this).isEnabled()) {
                return;
            }
            LessonLaunchInfo info = new LessonLaunchInfo();
            info.isFromCategoryId = itemVo.metaVo.categoryId();
            info.lessonId = itemVo.metaVo.id();

            // The on-screen y and the row height go into the launch info so the receiver knows
            // where this row sits on screen.
            int loc[] = new int[2]; // x, y
            LessonListItem.this.getLocationOnScreen(loc);

            info.rectFillRawY = loc[1];
            info.rectFillHeight = LessonListItem.this.getHeight();

            Global.get().bus().post(info);
        }
    };

    @Override
    public void populate(Object data, int position) {
        AnimUtil.kill(currentAnim);
        this.position = position;
        this.data = data;
        // data must be a Vo, or this cast throws ClassCastException.
        this.itemVo = (Vo) data;
        int color = itemVo.metaVo.categoryVo().colorway().primary;

        StringBuilder desc = new StringBuilder();

        if (itemVo.metaVo.title() != null){
            // Newlines become spaces so the title reads as one line in the view and in the spoken
            // description.
            String titleClean = itemVo.metaVo.title().replace("\n", " ");
            title.setText(titleClean);
            desc.append("Lesson title: ").append(titleClean).append(".");
        }else{
            title.setText("");
        }
        heading.setText(itemVo.metaVo.categoryVo().label());
        heading.setTextColor(color);

        String txt = "";
        // Duration text appears only for a positive duration.
        if (itemVo.metaVo.duration() > 0){
            txt = StringUtil.interpolate(
                    R.string.dashboard_featured_minutes,
                    "[PMRDURATION]",
                    "" + itemVo.metaVo.duration());
            desc.append("Duration: ").append(itemVo.metaVo.duration()).append(" minutes. ");
        }

        // A credit is appended only when duration text exists. For example, duration 5 with credit
        // "X" gives the minutes string plus " - X", while duration 0 leaves the line empty and
        // drops the credit.
        if (StringUtil.hasContent(itemVo.metaVo.credit()) &&
                txt.length() > 0){
            txt += " - " + itemVo.metaVo.credit();
            desc.append("Credit: ").append(itemVo.metaVo.credit());
        }
        durationAndCredit.setText(txt);

        // At 1 or more the check icon is multiplied by the category color; below that, the lock
        // shows untinted.
        if (itemVo.apparentPercent >= 1){
            icon.setImageBitmap(checkBitmap);
            icon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }else{
            icon.setImageBitmap(lockedBitmap);
            icon.clearColorFilter();
        }
        // A fresh listener replaces the previous one on each populate. It reads itemVo at click
        // time, so it follows the latest bind.
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemVo.apparentPercent >= 1){
                    Global.get().bus().post(new CheatSheetButtonClickEvent(LessonListItem.this));
                }else{
                    SnackUtil.show(LessonListItem.this,
                            LessonListItem.this.getResources().getString(R.string.cheat_sheet_snack_bar));
                }
            }
        });

        if (itemVo.isNew){
            newIndicator.setImageBitmap(newIndicatorBitmap);
        }else{
            newIndicator.setImageBitmap(null);
        }

        // The strip width is display width times percent, e.g. 1080px x 0.5 = 540px. At 0 or below
        // the strip is INVISIBLE, so it still keeps its layout space.
        if (itemVo.apparentPercent > 0){
            progress.setVisibility(View.VISIBLE);
            progress.setBackgroundColor(color);
            float width = Env.displayWidth() * itemVo.apparentPercent;
            ViewUtil.setWidth(progress, width);
        }else{
            progress.setVisibility(View.INVISIBLE);
        }

        setContentDescription(desc.toString());

}

    @Override
    public void kill() {
    }

    @Override
    public int position() {
        return position;
    }

    @Override
    public Object data() {
        return data;
    }

    /**
     * Reads itemVo, so it throws until populate has run once.
     */
    @Override
    public String id() {
        return itemVo.metaVo.id();
    }

    @Override
    public View dropShadow() {
        return dropShadow;
    }


    public Vo vo(){
        return itemVo;
    }

    public TextView title() {
        return title;
    }

    /**
     * Per-row input to populate; apparentPercent drives both the icon choice and the strip width.
     */
    public static class Vo{
        public MetaVo metaVo;

        /**
         * if this is complete then it will show all the way
         */
        public float apparentPercent;

        public boolean isNew;
    }

    /**
     * Carries the row whose icon was tapped, so a subscriber can reach its vo() and title().
     */
    public static class CheatSheetButtonClickEvent extends PrimerEvent{
        public LessonListItem item;

        public CheatSheetButtonClickEvent(LessonListItem i) {
            this.item = i;
        }
    }

}
