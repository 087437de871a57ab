/*
 * Binds one completed-lesson row in the profile list: a category heading in the category colour,
 * the lesson title, an elapsed-time label, a pin-count capsule, a bonus star and a new marker.
 * onFinishInflate runs once per inflated row; it caches the child views, loads bitmaps shared by
 * all rows, shrinks text on small screens and posts a ProfileListItemClickEvent on the global bus
 * when the row is tapped. populate() is then called for each bound Vo and also builds the spoken
 * description of the row.
 */
package com.google.android.apps.primer.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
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
import com.google.android.apps.primer.lesson.vos.MetaVo;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.vos.CategoryColorVo;

/**
 * The row stores its position and data for the list view's binding interface, and keeps the Vo it
 * was populated with.
 */
public class ProfileListItem extends RelativeLayout implements PrimerListView.IBindable {
    private TextView heading, title, elapsedText, numPins;
    private ImageView bonusIcon, newIndicator, dropShadow;

    private Vo vo;
    private int position;
    private Object data;

    /**
     * Static so the two bitmaps are decoded once, by the first row to inflate, and reused by every
     * later row.
     */
    private static Bitmap bonusBitmap, newIndicatorBitmap;

    /**
     * Row model supplied by the list adapter; elapsed is shown as given, and numPins chooses both
     * the capsule colour and the singular or plural label.
     */
    public static class Vo {
        public long completedTime;
        public MetaVo metaVo;
        public int numPins;
        public boolean isNew;
        public String elapsed;
    }

    public ProfileListItem(Context context) {
        super(context);
    }

    public ProfileListItem(Context context, AttributeSet attrib) {
        super(context, attrib);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the row skips bitmap decoding, global lookups and bus wiring.
        if (isInEditMode()) {
            return;
        }

        if (bonusBitmap == null) {
            bonusBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.profile_icon_star);
            newIndicatorBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.listitem_newindicator);
        }

        heading = (TextView) findViewById(R.id.heading);
        title = (TextView) findViewById(R.id.title);
        elapsedText = (TextView) findViewById(R.id.elapsed);
        numPins = (TextView) findViewById(R.id.pincapsule);
        bonusIcon = (ImageView) findViewById(R.id.bonus_icon);
        newIndicator = (ImageView) findViewById(R.id.newindicator);
        dropShadow = (ImageView) findViewById(R.id.drop_shadow);
        dropShadow.setImageBitmap(DashboardActivity.listDropShadow());

        if (Env.isSmallScreen()) {
            // Scales the inflated pixel size down, e.g. a 40px title becomes 22px and a 20px
            // elapsed label becomes 12px.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, title.getTextSize() * .55f);
            title.setLineSpacing(0, 1.16f);
            elapsedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, elapsedText.getTextSize() * .6f);
        }

        setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Global.get().bus().post(new ProfileListItemClickEvent(ProfileListItem.this));
            }
        });

        // The row as a whole takes focus while the title and heading do not; the pin capsule stays
        // separately focusable and gets its own content description in populate().
        setFocusable(true);
        title.setFocusable(false);
        heading.setFocusable(false);
        numPins.setFocusable(true);
        TextViewUtil.applyTextViewStyles(this);
    }

    /**
     * obj must be a Vo, or the cast throws; every visible field is reset here because a row view
     * can be bound again with other data.
     */
    public void populate(Object obj, int position) {
        this.position = position;
        data = obj;
        vo = (Vo) obj;
        StringBuilder desc = new StringBuilder();

        CategoryColorVo cvo = CategoryColors.getById(vo.metaVo.categoryId());
        int primaryCol = cvo.primary();

        // Newlines in the title become spaces, e.g. "Intro\nto SEO" shows as "Intro to SEO", and
        // the same text goes into the description.
        String s = vo.metaVo.title().replace("\n", " ");
        title.setText(s);
        // Sets the text back to the view's default colour, undoing any colour an earlier binding
        // may have left.
        title.setTextColor(title.getTextColors().getDefaultColor());
        desc.append("Lesson title: ").append(s).append(". ");

        heading.setText(cvo.label().toUpperCase());
        heading.setTextColor(cvo.primary());
        desc.append("Category: ").append(cvo.label()).append(". ");

        elapsedText.setText(vo.elapsed);
        elapsedText.setTextColor(elapsedText.getTextColors().getDefaultColor());

        numPins.setText(vo.numPins + "");
        // The capsule stays gray when there are no pins or the category colour matches none of
        // blue, forest, lime or teal; otherwise the capsule picks the matching tint.
        int res = R.drawable.profile_pincapsule_gray;
        if (vo.numPins > 0) {
            if (cvo.primary == Env.resources().getColor(R.color.blue)) {
                res = R.drawable.profile_pincapsule_blue;
            } else if (cvo.primary == Env.resources().getColor(R.color.forest)) {
                res = R.drawable.profile_pincapsule_green;
            } else if (cvo.primary == Env.resources().getColor(R.color.lime)) {
                res = R.drawable.profile_pincapsule_lime;
            }
            if (cvo.primary == Env.resources().getColor(R.color.teal)) {
                res = R.drawable.profile_pincapsule_teal;
            }
        }
        Drawable capsule = ContextCompat.getDrawable(getContext(), res);
        numPins.setBackgroundDrawable(capsule);
        L.v(vo.metaVo.categoryId() + " " + Integer.toHexString(primaryCol));

        // Only exactly one pin uses the singular string; zero and larger counts use the plural.
        if (vo.numPins == 1) {
            s = getResources().getString(R.string.profile_listitem_numpins_singular);
        }
        else {
            s = getResources().getString(R.string.profile_listitem_numpins_plural);
        }
        // The "@%" placeholder takes the count, e.g. 3 pins turns a plural template into its text
        // with "3" in that place.
        s = s.replace("@%", "" + vo.numPins);
        numPins.setContentDescription(s);
        if (vo.metaVo.hasBonus()) {
            bonusIcon.setVisibility(VISIBLE);
            bonusIcon.setImageBitmap(bonusBitmap);
        } else {
            bonusIcon.setVisibility(GONE);
        }

        // A null bitmap clears the marker, so a reused row does not keep an earlier item's
        // indicator.
        newIndicator.setImageBitmap(vo.isNew ? newIndicatorBitmap : null);

        // The row is described by lesson title and category only; the pin count is described by
        // the capsule.
        setContentDescription(desc.toString());
    }

    public void kill() {
    }

    public int position() {
        return position;
    }

    public Object data() {
        return data;
    }

    /**
     * Relies on populate() having run; before that vo is null.
     */
    public String id() {
        return vo.metaVo.id();
    }

    @Override
    public View dropShadow() {
        return dropShadow;
    }

    public Vo vo() {
        return vo;
    }

    public TextView title() {
        return title;
    }
}
