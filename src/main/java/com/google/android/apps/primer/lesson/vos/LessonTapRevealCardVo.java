/*
 * Tap-to-reveal card holding a caption and a list of reveal items, with layout value
 * "tap-to-reveal". Its pinned text lists the caption and then each item's revealed title in bold.
 */
package com.google.android.apps.primer.lesson.vos;

import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.util.general.StringUtil;

import java.util.List;

public class LessonTapRevealCardVo extends LessonCardVo {
    public static final String LAYOUT_VALUE = "tap-to-reveal";

    private String caption;
    private List<LessonTapRevealItemVo> list;

    public String caption() {
        return caption;
    }

    @Override
    public String layoutValue() {
        return LAYOUT_VALUE;
    }

    public List<LessonTapRevealItemVo> list() {
        return list;
    }

    @Override
    public String pinnedCardListItemText() {
        String text = "";
        // The caption, when present, is followed by a single space before the item titles.
        if (StringUtil.hasContent(caption)) {
            text += caption + " ";
        }
        if (list == null || list.isEmpty()) {
            return text;
        } else {
            // Items without a revealed title are skipped; a comma follows each titled item whose
            // index is not the last, e.g. titles "a", "b" give "<strong>A</strong>,
            // <strong>B</strong>".
            for (int i = 0; i < list.size(); i++) {
                LessonTapRevealItemVo item = list.get(i);
                if (StringUtil.hasContent(item.selectedTitle())) {
                    text += "<strong>" + item.selectedTitle().toUpperCase(Lang.getLocale()) + "</strong>";
                    if (i < list.size() - 1) {
                        text += ", ";
                    }
                }
            }
            return text;
        }
    }
}
