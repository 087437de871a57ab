/*
 * Builds what the recap card strip shows. makeCardVos turns absolute card indices of a lesson into
 * card value objects and skips any index whose stack or card position falls outside the lesson.
 * makeCardItem builds a fixed-size frame that holds one inflated LessonCard, scaled down from its
 * full size. The adapter in this package calls makeCardVos once per pinned index and makeCardItem
 * once per new view holder, and it relies on the card being the frame's first child.
 */
package com.google.android.apps.primer.recap.cards;

import android.content.Context;
import androidx.core.content.res.ResourcesCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.LessonCardMetrics;
import com.google.android.apps.primer.lesson.card.LessonCard;
import com.google.android.apps.primer.lesson.vos.LessonCardVo;
import com.google.android.apps.primer.lesson.vos.LessonStackVo;
import com.google.android.apps.primer.lesson.vos.LessonVo;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.L;

import java.util.ArrayList;
import java.util.List;

public class RecapCardUtil {
    /**
     * Output keeps the order of absoluteIndices, but it can be shorter because out-of-range
     * entries are dropped, so callers can't assume position i matches input i.
     */
    static List<LessonCardVo> makeCardVos(LessonVo lessonVo, List<Integer> absoluteIndices) {
        List<LessonCardVo> cards = new ArrayList<>();

        for (Integer absIndex : absoluteIndices) {
            // Element 0 is the stack index and element 1 the card's position within that stack;
            // only these two are read here.
            int[] tri = lessonVo.absoluteIndexToStackAndCard(absIndex);

            // Paranoid logging and fail-saves.
            int stackIndex = tri[0];
            // An out-of-range stack logs a warning and skips the entry instead of throwing, so one
            // stale pinned index doesn't break the whole recap.
            if (stackIndex >= lessonVo.stacks().size()) {
                L.w("skipping pinned card - stackIndex too large: " + stackIndex + " vs size: " +
                lessonVo.stacks().size());
                continue;
            }
            LessonStackVo stackVo = lessonVo.stacks().get(stackIndex);

            int cardIndex = tri[1];
            // Same skip for a card position past the end of its stack, for example position 5 in a
            // stack of 3 cards.
            if (cardIndex >= stackVo.cardVos().size()) {
                L.w("skipping pinned card - cardIndex too large: " + cardIndex +
                " vs size: " + stackVo.cardVos().size() + " for stackIndex " + stackIndex);
                continue;
            }
            cards.add(stackVo.cardVos().get(cardIndex));
        }

        return cards;
    }

    /**
     * viewType is a layout resource id, which the adapter gets from
     * Constants.lessonCardVoClassToLayoutId, so the inflated root must be a LessonCard.
     */
    static FrameLayout makeCardItem(Context parent, int viewType) {
        FrameLayout frame = new FrameLayout(parent);
        frame.setForeground(ResourcesCompat.getDrawable(
        parent.getResources(), R.drawable.recap_card_foreground, null));

        // Height of recap card determined by resources.
        int cardHeight = (int) parent.getResources().getDimension(R.dimen.recap_card_height);

        // Calculate the appropriate card width based on the card metrics.
        float aspect = LessonCardMetrics.ASPECT_RATIO;
        // Width follows height to keep the full card's proportions; for example a 200 px height
        // with an aspect of 0.75 gives 150 px, and the int cast truncates any fraction.
        int cardWidth = (int) (aspect * cardHeight);

        // Place cards in recycler view.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cardWidth, cardHeight);
        params.setMargins(
        parent.getResources().getDimensionPixelSize(R.dimen.recap_cards_left_margin),
        0,
        parent.getResources().getDimensionPixelSize(R.dimen.recap_cards_right_margin),
        0);

        frame.setLayoutParams(params);

        // Inflate card
        LessonCard card = (LessonCard) ViewUtil.inflateAndAdd(frame, viewType);

        // Show full card, but scale appropriately. Scale card by ratio of recap card height to
        // full card height, scale width by the same factor.
        float scale = (float) cardHeight / LessonCardMetrics.UNSCALED_HEIGHT;
        // With the pivot at the top-left, the scaled card shrinks toward the frame's corner and
        // stays aligned with it instead of shrinking toward its own center.
        card.setPivotX(0);
        card.setPivotY(0);
        // For example a 200 px recap height against an unscaled height of 800 gives 0.25 on both
        // axes, so the card keeps its shape; the adapter reads this value back as cardScale.
        card.setScaleX(scale);
        card.setScaleY(scale);

        // Any later scaling of the frame itself also anchors at its top-left corner.
        frame.setPivotX(0);
        frame.setPivotY(0);

        // Recap cards can't be un-pinned.
        View pin = card.findViewById(R.id.pin);
        // Some card layouts have no pin view, and the null check leaves those unchanged.
        if (pin != null) {
          card.removeView(pin);
        }

        TextViewUtil.applyTextViewStyles(card);
        return frame;
    }
}
