/*
 * Shows one queued lesson as a list row. onFinishInflate finds the child views, decodes a shared
 * icon bitmap once, shrinks text on small screens and wires the click handlers. populate, which
 * must follow inflation because it uses those views, then fills the row from a Vo holding lesson
 * metadata and a progress fraction. A tap on the row posts a LessonLaunchInfo with the row's
 * on-screen top and height. A tap on the icon posts a QueueListItemRemoveClickedEvent carrying
 * this view. The category color tints the heading, the icon and the progress bar, and populate
 * builds a spoken description alongside the visible text.
 */
package com.google.android.apps.primer.dashboard.lessonList;

import android.content.Context;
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
import com.google.android.apps.primer.core.CategoryColors;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.dashboard.DashboardActivity;
import com.google.android.apps.primer.dashboard.LessonLaunchInfo;
import com.google.android.apps.primer.lesson.vos.MetaVo;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.android.apps.primer.vos.CategoryColorVo;

public class QueuedListItem extends RelativeLayout implements PrimerListView.IBindable {

    /**
     * The payload populate receives as Object and casts to this type.
     */
    public static class Vo {
        public MetaVo metaVo;

        // 0.0 - 1.0
        public float apparentPercent;
    }


    private View progress;
    private TextView heading;
    private TextView title;
    private TextView durationAndCredit;
    private ImageView removeButton;
    private ImageView dropShadow;

    private Vo itemVo;
    private int position;
    private Object data;

    /**
     * Static, so the bitmap is decoded at most once and shared by every row.
     */
    private static Bitmap isQueuedBitmap;

    public QueuedListItem(Context context) {
        super(context);
    }

    public QueuedListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the early return skips bitmap decoding, view lookup and listener
        // setup.
        if (isInEditMode()) {
            return;
        }
        if (isQueuedBitmap == null) {
            isQueuedBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.listitem_isqueued);
        }

        progress = findViewById(R.id.progress);
        heading = (TextView)findViewById(R.id.heading);
        title = (TextView)findViewById(R.id.title);
        durationAndCredit = (TextView)findViewById(R.id.duration_credit);
        removeButton = (ImageView)findViewById(R.id.icon);
        dropShadow = (ImageView)findViewById(R.id.drop_shadow);
        dropShadow.setImageBitmap(DashboardActivity.listDropShadow());
        TextViewUtil.applyTextViewStyles(this);

        // squish the text in small screens
        if (Env.isSmallScreen()) {
            // The size is scaled from the current pixel size, so a 40px title becomes 22px; the
            // duration line scales by 0.6 instead.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, title.getTextSize() * 0.55f);
            title.setLineSpacing(0, 1.16f);
            durationAndCredit.setTextSize(TypedValue.COMPLEX_UNIT_PX, durationAndCredit.getTextSize() * 0.6f);
        }

        // A row that has no parent view also launches when tapped.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // only launch when the parent list is enabled
                if (ViewUtil.getParent(QueuedListItem.this) == null
                        || ViewUtil.getParent(QueuedListItem.this).isEnabled()) {
                    sendLaunchEvent();
                }
            }
        });
        removeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subscribers receive the row view itself, not its data.
                Global.get().bus().post(new QueueListItemRemoveClickedEvent(QueuedListItem.this));
            }
        });

        // Only the row and its remove button take focus, so focus navigation skips the text
        // children.
        setFocusable(true);
        progress.setFocusable(false);
        heading.setFocusable(false);
        title.setFocusable(false);
        durationAndCredit.setFocusable(false);
        removeButton.setFocusable(true);

        // Pins each text color to its state list's default color, so pressed or focused states no
        // longer change it.
        title.setTextColor(title.getTextColors().getDefaultColor());
        durationAndCredit.setTextColor(durationAndCredit.getTextColors().getDefaultColor());

    }

    @Override
    public void populate(Object data, int position) {
        this.position = position;
        this.data = data;
        itemVo = (Vo)data;
        // Collects the accessibility text that becomes the row's content description at the end of
        // populate.
        StringBuilder de = new StringBuilder();

        // An unknown category yields the gray fallback palette, so the color calls below still get
        // values.
        CategoryColorVo categoryColorVo = CategoryColors.getById(itemVo.metaVo.categoryId());

        // Alpha is set back to 1 on every bind, clearing any alpha a reused row was left with.
        title.setAlpha(1);
        // Newlines become spaces, both on screen and in the spoken text.
        String docTitle = itemVo.metaVo.title().replace("\n", " ");
        title.setText(docTitle);
        de.append("Lesson title: ").append(docTitle).append(". ");

        heading.setAlpha(1);
        heading.setText(categoryColorVo.label().toUpperCase());
        heading.setTextColor(categoryColorVo.primary());
        de.append("Category: ").append(categoryColorVo.label()).append(". ");

        // build the duration/credit line
        String line = "";
        // Duration shows only when positive; for example, 5 is put in place of [PMRDURATION] in
        // the minutes string.
        if (itemVo.metaVo.duration() > 0) {
            line = StringUtil.interpolate(
                    R.string.dashboard_featured_minutes,
                    "[PMRDURATION]",
                    "" + itemVo.metaVo.duration());
            de.append("Duration: ").append(itemVo.metaVo.duration()).append(" minutes. ");
        }
        // Credit is added only after a duration, giving "duration - credit"; a credit with no
        // duration is left out of both the line and the description.
        if (StringUtil.hasContent(itemVo.metaVo.credit()) && line.length() > 0) {
            line += " - " + itemVo.metaVo.credit();
            de.append("Credit: ").append(itemVo.metaVo.credit());
        }

        durationAndCredit.setText(line);

        // remove button icon, tinted with the category color
        removeButton.setImageBitmap(isQueuedBitmap);
        // MULTIPLY tints the shared queued icon with the category's primary color.
        removeButton.setColorFilter(categoryColorVo.primary(), PorterDuff.Mode.MULTIPLY);
        removeButton.setContentDescription(
                getResources().getString(R.string.android_desc_queuelistitem_button));



        // Bar width is the fraction times the full display width, e.g. 0.25 on a 1080px display
        // gives 270px. Zero or less makes the bar invisible while it keeps its layout space.
        if (itemVo.apparentPercent > 0) {
            progress.setVisibility(VISIBLE);
            progress.setBackgroundColor(categoryColorVo.primary());
            float displayWidth = Env.displayWidth();
            float width = displayWidth * itemVo.apparentPercent;
            ViewUtil.setWidth(progress, width);
        } else {
            progress.setVisibility(INVISIBLE);
        }

        setContentDescription(de.toString());
    }

    /**
     * Nothing is released here; the static bitmap stays shared with other rows.
     */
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
     * Reads from the bound Vo, so it works only after populate.
     */
    @Override
    public String id() {
        return itemVo.metaVo.id();
    }

    @Override
    public View dropShadow() {
        return dropShadow;
    }

    // handles click

    private void sendLaunchEvent() {
        // The launch info carries the lesson id and the row's top in screen coordinates (index 1
        // of getLocationOnScreen), together with its current height.
        LessonLaunchInfo info = new LessonLaunchInfo();
        info.lessonId = itemVo.metaVo.id();
        int[] screenLocation = new int[2];
        getLocationOnScreen(screenLocation);
        info.rectFillRawY = screenLocation[1];
        info.rectFillHeight = getHeight();
        CategoryColorVo color = CategoryColors.getById(itemVo.metaVo.categoryId());
        Global.get().bus().post(info);
    }


}
