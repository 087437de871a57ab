/*
 * Picks the icon drawable for a pinned card row from two keys: the card type stored in the row's
 * data and the skill type of the card's lesson. A static table, mapping card type to skill type id
 * to drawable resource, is built on the first lookup. A lookup returns null when either key is not
 * found, and the row then shows no icon.
 */
package com.google.android.apps.primer.home.pinnedcardlist;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.lesson.vos.SkillVo;

import java.util.HashMap;
import java.util.Map;

public class PinnedCardListDrawableUtil {
    private static Map<String, Map<String, Integer>> drawableResMap;

    /**
     * Files the three skill-type entries under the given card type in drawableResMap, which init
     * must have created first; init ignores the returned map.
     */
    private static Map<String, Integer> addToMap(
            String key,
            int businessOps,
            int brand,
            int marketing
    ) {
        Map<String, Integer> map = new HashMap<>();
        // keys below are skill type ids
        map.put("skilltype-bizop", businessOps);
        map.put("skilltype-brandid", brand);
        map.put("skilltype-marketmeasure", marketing);

        drawableResMap.put(key, map);
        return map;
    }

    public static Integer getDrawableRes(PinnedCardListItemVo vo) {
        // The table is filled only on the first lookup and is kept for later calls.
        if (drawableResMap == null) {
            init();
        }

        Map<String, Integer> value = drawableResMap.get(vo.data.cardType);
        if (value == null) {
            return null;
        }

        SkillVo skill = Global.get().lessonsVo().getSkillForLesson(vo.lessonId);
        if (skill == null) {
            return null;
        }

        // Example: a "tip" card in a lesson whose skill type id is "skilltype-brandid" gets
        // pinned_card_icon_tip_green, while a skill type id not in the table gives null.
        return value.get(skill.skillType.id);
    }

    private static void init() {
        drawableResMap = new HashMap<>();
        addToMap("normal", R.drawable.pinned_card_icon_normal_cyan,
                R.drawable.pinned_card_icon_normal_green, R.drawable.pinned_card_icon_normal_teal);
        addToMap("summary", R.drawable.pinned_card_icon_well_answer_cyan,
                R.drawable.pinned_card_icon_well_answer_green,
                R.drawable.pinned_card_icon_well_answer_teal);
        addToMap("tip", R.drawable.pinned_card_icon_tip_cyan, R.drawable.pinned_card_icon_tip_green,
                R.drawable.pinned_card_icon_tip_teal);
        addToMap("gallery", R.drawable.pinned_card_icon_gallery_cyan,
                R.drawable.pinned_card_icon_gallery_green, R.drawable.pinned_card_icon_gallery_teal);
        addToMap("tap-to-reveal", R.drawable.pinned_card_icon_tap_cyan,
                R.drawable.pinned_card_icon_tap_green, R.drawable.pinned_card_icon_tap_teal);
        // "normal_top" is the type PinnedCardListItemData gives a normal card that is the top of
        // its stack, so such cards get the cover icon.
        addToMap("normal_top", R.drawable.pinned_card_icon_cover_cyan,
                R.drawable.pinned_card_icon_cover_green, R.drawable.pinned_card_icon_cover_teal);
    }
}
