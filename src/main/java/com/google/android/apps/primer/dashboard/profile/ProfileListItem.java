/*
 * List row view for one completed lesson on the profile. populate casts the bound object to Vo and
 * fills in the title, the category heading, the elapsed text, a pin-count capsule coloured by
 * category, a bonus icon and a new indicator, while building a spoken content description.
 * onFinishInflate finds the child views and loads three icon bitmaps into static fields that all
 * instances share. It also makes a click post a ProfileListItemClickEvent on the app bus.
 * position, data and vo keep the last bound values so click handlers can read them.
 */
package com.google.android.apps.primer.dashboard.profile;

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

public class ProfileListItem
    extends RelativeLayout
    implements PrimerListView.IBindable
{
    private static Bitmap bonusBitmap;
    private static Bitmap ixBitmap;
    private static Bitmap newIndicatorBitmap;
    private TextView title;
    private TextView heading;
    private TextView elapsedText;
    private TextView numPins;
    private ImageView bonusIcon;
    private ImageView newIndicator;
    private Object data;
    private Vo vo;
    private int position;
    private ImageView dropShadow;

    /**
     * Row data: lesson metadata, completion time, pin count, preformatted elapsed text and a new
     * flag; populate reads every field except completedTime.
     */
    public static class Vo {
        public MetaVo metaVo;
        public long completedTime;
        public int numPins;
        public String elapsed;
        public boolean isNew;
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
        // The layout editor preview skips resource decoding and global lookups.
        if (isInEditMode()) {
            return;
        }

        // The three bitmaps are always set together, so checking bonusBitmap alone is enough to
        // decode them once.
        if (bonusBitmap == null) {
            bonusBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.profile_icon_star);
            ixBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.profile_icon_ix);
            newIndicatorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.listitem_newindicator);
        }

        heading = (TextView) findViewById(R.id.heading);
        title = (TextView) findViewById(R.id.title);
        elapsedText = (TextView) findViewById(R.id.elapsed);
        numPins = (TextView) findViewById(R.id.pincapsule);
        bonusIcon = (ImageView) findViewById(R.id.bonus_icon);
        newIndicator = (ImageView) findViewById(R.id.newindicator);
        dropShadow = (ImageView) findViewById(R.id.drop_shadow);

        dropShadow.setImageBitmap(DashboardActivity.listDropShadow());

        // shrink the title and elapsed text on small screens
        if (Env.isSmallScreen()) {
            // Scaling from the current pixel size keeps the units consistent, so a 40px title
            // becomes 22px.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, title.getTextSize() * .55f);
            title.setLineSpacing(0, 1.16f);
            elapsedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, elapsedText.getTextSize() * .6f);
        }

        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Global.get().bus().post(new ProfileListItemClickEvent(ProfileListItem.this));
            }
        });
        // The row is focusable as one unit that reads its content description, while the pin
        // capsule stays focusable on its own to read the pin count.
        setFocusable(true);
        title.setFocusable(false);
        heading.setFocusable(false);
        numPins.setFocusable(true);

        TextViewUtil.applyTextViewStyles(this);
    }

    public void populate(Object o, int position) {
        this.position = position;
        this.data = o;
        // Any object that is not a Vo throws ClassCastException here.
        vo = (Vo) o;

        StringBuilder desc = new StringBuilder();

        CategoryColorVo cvo = CategoryColors.getById(vo.metaVo.categoryId());
        int primaryCol = cvo.primary();

        String s = vo.metaVo.title().replace("\n", " ");
        title.setText(s);
        desc.append("Lesson title: ").append(s).append(". ");

        heading.setText(cvo.label().toUpperCase());
        heading.setTextColor(cvo.primary());
        desc.append("Category: ").append(cvo.label()).append(". ");
        elapsedText.setText(vo.elapsed);
        numPins.setText("" + vo.numPins);
        // Zero pins keep the gray capsule. Otherwise the category's primary colour is matched
        // against blue, forest, lime and teal, and a colour that matches none of them also stays
        // gray.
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

        L.v(vo.metaVo.categoryId() + " " +  Integer.toHexString(primaryCol));

        // Only exactly one pin uses the singular string, so zero pins read as plural.
        if (vo.numPins == 1) {
            s = getResources().getString(R.string.profile_listitem_numpins_singular);
        } else {
            s = getResources().getString(R.string.profile_listitem_numpins_plural);
        }
        // The "@%" placeholder is replaced by the count, so 3 pins puts 3 into the plural string.
        s = s.replace("@%", "" + vo.numPins);
        numPins.setContentDescription(s);

        if (vo.metaVo.hasBonus()) {
            bonusIcon.setVisibility(VISIBLE);
            bonusIcon.setImageBitmap(bonusBitmap);
        } else {
            bonusIcon.setVisibility(GONE);
        }

        // Setting null for lessons that are not new clears an indicator left on a reused row.
        newIndicator.setImageBitmap(vo.isNew ? newIndicatorBitmap : null);

        setContentDescription(desc.toString());
    }

    /**
     * This row holds nothing that needs releasing.
     */
    public void kill() {
    }

    public int position() { return position; }
    public Object data() { return data; }
    /**
     * Valid only after populate has set vo.
     */
    public String id() {
        return vo.metaVo.id();
    }
    public View dropShadow() { return dropShadow; }
    public Vo vo() { return vo; }
    public TextView title() { return title; }
}
