/*
 * Fills a bonus-content row from a BonusListItemVo, looking up the lesson title by id in the
 * global lessons data. It then shows either the spinner, when there is no data yet, or the copy
 * plus one inflated text row per link. The views are looked up once in onFinishInflate, so
 * populate only works after inflation. Calling populate again rebuilds the link rows from scratch,
 * and each row's click posts a LinkClickEvent carrying this item's vo and the link url.
 */
package com.google.android.apps.primer.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.Populatable;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.home.homelist.ResourcesListItemInitState;
import com.google.android.apps.primer.lesson.vos.LessonBonusVo;
import com.google.android.apps.primer.lesson.vos.LinkVo;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.lesson.vos.MetaVo;

/**
 * A lesson's bonus content: the lesson title, the bonus copy and one row per link. Tapping a link
 * posts LinkClickEvent on the bus (App opens it in a custom tab). Until the content is loaded only
 * the spinner shows.
 */
public class BonusListItem extends LinearLayout implements Populatable<ListableVo> {

    /**
     * The vo lets a handler see which lesson and which location the click came from.
     */
    public static class LinkClickEvent {
        public final BonusListItemVo vo;
        public final String url;

        public LinkClickEvent(BonusListItemVo vo, String url) {
            this.vo = vo;
            this.url = url;
        }
    }

    private TextView lessonTitleText;
    private TextView copyText;
    private ViewGroup linksHolder;
    private View spinner;
    private BonusListItemVo vo;

    public BonusListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the lookups are skipped, so the fields stay null there.
        if (isInEditMode()) return;
        lessonTitleText = findViewById(R.id.lesson_title);
        copyText = findViewById(R.id.bonus_copy);
        linksHolder = findViewById(R.id.links);
        spinner = findViewById(R.id.progress_bar);
    }

    @Override
    public void populate(ListableVo listableVo) {
        // The cast throws ClassCastException for any other kind of ListableVo.
        vo = (BonusListItemVo) listableVo;

        // The lessons data may not be loaded yet; in that case the title is left empty rather than
        // failing.
        MetaVo meta = Global.get().lessonsVo() != null
                ? Global.get().lessonsVo().getMetaVoById(vo.lessonId) : null;
        lessonTitleText.setText(meta != null && meta.title() != null ? meta.title() : "");

        LessonBonusVo bonusVo = vo.bonusVo;
        // Both conditions must hold: e.g. HAS_DATA with a null bonusVo still shows the spinner and
        // hides the copy.
        boolean hasData = vo.initState == ResourcesListItemInitState.HAS_DATA && bonusVo != null;
        spinner.setVisibility(hasData ? GONE : VISIBLE);
        copyText.setVisibility(hasData ? VISIBLE : GONE);
        // Cleared before the early return, so rows from an earlier populate never linger while
        // loading.
        linksHolder.removeAllViews();
        if (!hasData) return;

        copyText.setText(bonusVo.texts() != null ? bonusVo.spannedCopy() : "");
        if (bonusVo.links() == null) return;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final LinkVo link : bonusVo.links()) {
            // Null entries in the link list are skipped rather than drawn as empty rows.
            if (link == null) continue;
            TextView linkText = (TextView) inflater.inflate(
                    R.layout.bonus_list_item_link, linksHolder, false);
            linkText.setText(link.text());
            linkText.setContentDescription(link.text());
            linkText.setOnClickListener(v ->
                    Global.get().bus().post(new LinkClickEvent(vo, link.url())));
            linksHolder.addView(linkText);
        }
    }

    @Override
    public BonusListItemVo vo() {
        return vo;
    }
}
