/*
 * Plain text card with layout value "normal".
 */
package com.google.android.apps.primer.lesson.vos;

import androidx.core.text.HtmlCompat;

public class LessonNormalCardVo extends LessonCardVo {
    public static final String LAYOUT_VALUE = "normal";

    @Override
    public String layoutValue() {
        return LAYOUT_VALUE;
    }

    @Override
    public String pinnedCardListItemText() {
        // Texts are joined with spaces and, since the flag is true, reduced to the plain text of
        // the parsed HTML.
        String content = concatedTexts(" ");
        if (SHOULD_REMOVE_HTML_FORMATTING_IN_PINNED_CARD_TEXT) {
            return HtmlCompat.fromHtml(content, 0).toString();
        } else {
            return content;
        }
    }
}
