/*
 * Fills a lesson cover card in two steps: populate sets the title, credit and duration text, and
 * populateHeader later fills the caption, subtitle, tinted circle and feature image. The lesson is
 * looked up once from the global current lesson and kept in lessonVo, so populateHeader depends on
 * populate having found one and otherwise just calls sendReady. When a lesson exists, sendReady is
 * called only after the image loader reports a result. Without a bundle the subtitle is a
 * comma-separated tag list, which a one-shot layout listener trims after the first layout pass.
 */
package com.google.android.apps.primer.lesson.card;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnResultListener;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.lesson.vos.BundleVo;
import com.google.android.apps.primer.lesson.vos.LessonCardVo;
import com.google.android.apps.primer.lesson.vos.LessonCoverCardVo;
import com.google.android.apps.primer.lesson.vos.LessonVo;
import com.google.android.apps.primer.lesson.vos.TagVo;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;
import com.squareup.otto.Subscribe;

import java.util.Set;

public class NewLessonCoverCard extends LessonCard {

    private TextView subtitle;
    private LessonVo lessonVo;

    public NewLessonCoverCard(Context context) {
        super(context);
    }

    public NewLessonCoverCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void populate(final LessonCard.Mode mode, LessonCardVo vo) {
        super.populate(mode, vo);
        // In the layout editor the app globals are not available, so only the base class
        // population runs.
        if (isInEditMode()) return;
        LessonCoverCardVo cardVo = (LessonCoverCardVo) vo;
        // Only the first lookup fills lessonVo; later calls keep using the lesson found then.
        if (lessonVo == null) {
            lessonVo = Global.get().currentLessonVo();
        }
        // With no lesson none of the views below are filled, and populateHeader will also skip
        // straight to sendReady.
        if (lessonVo == null) {
            return;
        }
        String tmp;
        // An empty title leaves the text the layout already has.
        if (StringUtil.hasContent(cardVo.title())) {
            ((TextView) findViewById(R.id.title)).setText(cardVo.title());
        }

        TextView credit = (TextView) findViewById(R.id.credit);
        // GONE rather than INVISIBLE, so an empty credit takes no space in the layout.
        if (StringUtil.hasContent(cardVo.credit())) {
            credit.setVisibility(View.VISIBLE);
            credit.setText(cardVo.credit());
        } else {
            credit.setVisibility(View.GONE);
        }

        // The time view is cleared unless a positive duration exists, so a missing or zero
        // duration shows nothing instead of "0".
        tmp = "";
        if (lessonVo.properties() != null && lessonVo.properties().duration() > 0) {
            // For a duration of 5 the placeholder [PMRDURATION] in the minutes string becomes "5".
            tmp =  StringUtil.interpolate(R.string.dashboard_featured_minutes, "[PMRDURATION]",
                "" + lessonVo.properties().duration());
        }
        ((TextView) findViewById(R.id.time)).setText(tmp);
    }

    /**
     * Must follow populate, since it relies on lessonVo having been set there.
     */
    public void populateHeader(BundleVo bundleVo) {
        if (lessonVo == null) {
            sendReady();
            return;
        }

        TextView caption = (TextView) findViewById(R.id.caption);
        subtitle = (TextView) findViewById(R.id.subtitle);
        caption.setTextColor(Global.get().currentColorway().primary);
        if (bundleVo != null) {
            // The number is the 1-based position of this lesson in the bundle: the third id of
            // eight gives "3" and "8". A lesson missing from the bundle gives indexOf -1, so the
            // caption shows 0.
            int lNum = bundleVo.lessonIds.indexOf(lessonVo.properties().id()) + 1;
            caption.setText(StringUtil.interpolate(R.string.bundle_lessonnumber,
                "[PMRCOUNT]", "[PMRTOTAL]",
                Integer.toString(lNum), Integer.toString(bundleVo.lessonIds.size())));
            subtitle.setText(bundleVo.title);
        } else {
            caption.setText(lessonVo.properties().categoryVo().label());
            subtitle.setText(makeTagsText());
        }
        TextViewUtil.applyTextViewStyles(this);

        String path = AppUtil.getFeatureImagePath(lessonVo.properties().id());
        int w = (int) getResources().getDimension(R.dimen.new_lessoncard_cover_image_width);
        int h = (int) getResources().getDimension(R.dimen.new_lessoncard_cover_image_height);
        ViewGroup holder = (ViewGroup) findViewById(R.id.image_holder);
        // Readiness is reported only when the loader calls back, so the card is not ready until
        // its image result arrives.
        imageLoader = new LessonCardAssetLoader(holder,
            w, h, path, true, new OnResultListener() {
            @Override
            public void onResult(Object result) {
                sendReady();
            }
        });

        // MULTIPLY tints the circle background with the current colorway's primary colour, the
        // same colour as the caption text.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(
            Global.get().currentColorway().primary, PorterDuff.Mode.MULTIPLY);
        findViewById(R.id.circle).getBackground().setColorFilter(filter);

        // the tag list subtitle is trimmed to fit once it has been laid out
        if (bundleVo == null) {
            addOnLayoutChangeListener(onLayoutChange);
        }
    }

    @Override
    @Subscribe
    public void onProxyTouchCancel(LessonCardProxyTouchCancelEvent e) {
        super.onProxyTouchCancel(e);
    }

    @Override
    @Subscribe
    public void onProxyTouchClick(LessonCardProxyTouchClickEvent e) {
        super.onProxyTouchClick(e);
    }

    @Override
    public void kill() {
        super.kill();
    }

    /**
     * Joins at most six tag labels with ", " in the set's iteration order, then puts them into the
     * tags string; a null set logs a warning and gives an empty subtitle.
     */
    private String makeTagsText() {
        Set<TagVo> tagVos = Global.get().lessonsVo()
            .getTagVosByLessonId(lessonVo.properties().id());
        StringBuilder sb;
        if (tagVos != null) {
            int n = 0;
            int sz = 6;
            sb = new StringBuilder();
            for (TagVo tagVo : tagVos) {
                if (n >= sz) break;
                if (n > 0) sb.append(", ");
                sb.append(tagVo.label);
                ++n;
            }
            return StringUtil.interpolate(R.string.bundle_tags, "[PMRTAGS]", sb.toString());
        }
        L.w("no tags found for lesson " + lessonVo.properties().id());
        return "";
    }

    private final View.OnLayoutChangeListener onLayoutChange = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top,
            int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // The listener removes itself first, so the trim runs on the first layout change only.
            removeOnLayoutChangeListener(onLayoutChange);
            TextViewUtil.trimCommaDelimitedList(subtitle, 1);
        }
    };
}
