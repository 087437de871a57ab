/*
 * Summary card with layout value "summary", whose pinned text puts an optional bold caption before
 * its texts.
 */
package com.google.android.apps.primer.lesson.vos;

import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.util.general.StringUtil;

public class LessonSummaryCardVo extends LessonCardVo {
    public static final String LAYOUT_VALUE = "summary";

    @Override
    public String layoutValue() {
        return LAYOUT_VALUE;
    }

    @Override
    public String pinnedCardListItemText() {
        String prepend = "";
        // The caption is uppercased for the app locale and wrapped in strong tags; the HTML is
        // kept as markup, e.g. caption "Tip" with texts "a", "b" gives "<strong>Tip</strong> a b"
        // after uppercasing to "TIP".
        if (image() != null && StringUtil.hasContent(image().caption())) {
            String caption = image().caption().toUpperCase(Lang.getLocale());
            prepend = "<strong>" + caption + "</strong> ";
        }
        if (texts() == null || texts().isEmpty()) {
            return prepend;
        } else {
            return prepend + concatedTexts(" ");
        }
    }
}
