/*
 * A horizontal scroller whose lesson cards sit in one LinearLayout child. The teardown path
 * empties the card data list and stops every tracked card. It also removes all card views and
 * stops the current animation. kill() then drops the card set and the lesson.
 */
package com.google.android.apps.primer.recap.cards;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.lesson.card.LessonCard;
import com.google.android.apps.primer.lesson.vos.LessonCardVo;
import com.google.android.apps.primer.lesson.vos.LessonVo;
import com.google.android.apps.primer.util.AnimUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RecapCardsScrollView extends HorizontalScrollView {

    private LinearLayout scrollContent;
    private List<LessonCardVo> cardVos;
    private LessonVo lessonVo;
    private Set<LessonCard> cards = new HashSet<>();

    private Animator currentAnim;

    public RecapCardsScrollView(Context context) {
        super(context);
    }

    public RecapCardsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            scrollContent = (LinearLayout) findViewById(R.id.scroll_content);
        }
    }

    /**
     * Empties the cardVos list object itself rather than replacing it. The null checks matter
     * because kill() sets cards to null, so a later clear() skips the card loop.
     */
    private void clear() {
        if (cardVos != null) {
            cardVos.clear();
        }
        if (cards != null) {
            for (LessonCard card : cards) {
                card.kill();
            }
            cards.clear();
        }
        scrollContent.removeAllViews();
        AnimUtil.kill(currentAnim);
    }

    /**
     * After this, cards is null, and anything that adds cards has to create a new set first.
     */
    public void kill() {
        clear();
        cards = null;
        lessonVo = null;
    }
}
