/*
 * A list row for one pinned card, showing the lesson title, the card text rendered from HTML, an
 * icon, and a spinner while lesson content is not ready. onFinishInflate looks up the child views
 * and makes only the row focusable, so accessibility reads a single description built from the
 * title and the text. Clicks post a ClickEvent on the global bus. populate chooses what to show
 * from the item's init state and needs the child views, so it must run after inflation.
 */
package com.google.android.apps.primer.home.pinnedcardlist;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.Populatable;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.home.homelist.ResourcesListItemInitState;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.lesson.vos.MetaVo;
import com.google.android.apps.primer.util.app.TextViewUtil;

public class PinnedCardListItem extends FrameLayout implements Populatable<ListableVo> {
    private TextView copyText;
    private ProgressBar spinner;
    private ImageView image;
    private TextView lessonTitleText;

    private PinnedCardListItemVo vo;

    public PinnedCardListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In the layout editor the child lookups are skipped and the fields stay null.
        if (isInEditMode()) return;

        image = findViewById(R.id.image);
        copyText = findViewById(R.id.card_copy);
        lessonTitleText = findViewById(R.id.lesson_title);
        spinner = findViewById(R.id.progress_bar);
        // SRC_IN keeps the spinner's shape but replaces its color with light gray.
        spinner.getIndeterminateDrawable()
                .setColorFilter(ContextCompat.getColor(getContext(), R.color.light_gray),
                        PorterDuff.Mode.SRC_IN);
        setOnClickListener(view -> Global.get().bus().post(new ClickEvent(this)));

        // Only the row takes focus; the children are excluded so a screen reader treats the row as
        // one item.
        setFocusable(true);
        spinner.setFocusable(false);
        image.setFocusable(false);
        copyText.setFocusable(false);
        lessonTitleText.setFocusable(false);
    }

    @Override
    public void populate(ListableVo listVo) {
        vo = (PinnedCardListItemVo) listVo;
        // Cleared first so a reused row never keeps the description of an earlier card.
        setContentDescription("");

        // respond to click only when the card is fully initialized
        setClickable(vo.initState == ResourcesListItemInitState.HAS_DATA);

        switch (vo.initState) {
            // Both states show only the spinner, and the row is not clickable because the state is
            // not HAS_DATA.
            case FAILED:
            case NEEDS_LESSON_ZIP: {
                // show only the spinner
                spinner.setVisibility(VISIBLE);
                lessonTitleText.setVisibility(INVISIBLE);
                copyText.setVisibility(INVISIBLE);
                image.setVisibility(INVISIBLE);
                break;
            }

            case NEEDS_LESSON_JSON:
            case HAS_DATA:
            default: {
                spinner.setVisibility(INVISIBLE);
                lessonTitleText.setVisibility(VISIBLE);

                // Missing lesson metadata leaves the title empty instead of null.
                MetaVo m = Global.get().lessonsVo().getMetaVoById(vo.lessonId);
                String lessonTitle = "";
                if (m != null) {
                    lessonTitle = m.title();
                }
                lessonTitleText.setText(lessonTitle);

                // While the lesson JSON is still pending, only the title shows; the card text and
                // icon stay hidden.
                if (vo.initState == ResourcesListItemInitState.NEEDS_LESSON_JSON) {
                    copyText.setVisibility(INVISIBLE);
                    image.setVisibility(INVISIBLE);
                    setContentDescription("");
                    break;
                }

                copyText.setVisibility(VISIBLE);


                // the text comes from the card vo and may contain html markup
                String s = (vo.data.text != null) ? vo.data.text : "";
                SpannableString textHtml = new SpannableString(HtmlCompat.fromHtml(s, HtmlCompat.FROM_HTML_MODE_LEGACY));
                copyText.setText(textHtml);

                image.setVisibility(VISIBLE);
                Integer drawableRes = PinnedCardListDrawableUtil.getDrawableRes(vo);
                // Null means an unknown card type or skill, so the icon is hidden.
                if (drawableRes == null) {
                    image.setVisibility(INVISIBLE);
                } else {
                    image.setVisibility(VISIBLE);
                    image.setImageResource(drawableRes);
                }

                String finalLessonTitle = lessonTitle;
                PinnedCardListItemVo postedVo = vo;
                // Posted so it runs after layout, when the ellipsized text matches what is on
                // screen. The reference check skips the update if the row was repopulated with
                // another vo in the meantime, so a reused row never gets a stale description.
                post(() -> {
                    if (vo != postedVo) return;
                    String copy = TextViewUtil.getEllipsizedText(copyText);
                    setContentDescription(finalLessonTitle + " " + copy);
                });

                break;
            }
        }
    }

    @Override
    public PinnedCardListItemVo vo() {
        return vo;
    }

    /**
     * Carries the clicked row; listeners can read the card from its vo().
     */
    public static class ClickEvent {
        public final PinnedCardListItem view;

        public ClickEvent(PinnedCardListItem view) {
            this.view = view;
        }
    }
}
