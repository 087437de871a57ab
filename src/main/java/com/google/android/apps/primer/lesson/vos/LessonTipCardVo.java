/*
 * Tip card with layout value "tip" and an optional tip image. Its pinned text is the tip image
 * caption in bold and uppercase, when present, followed by the first text entry only, with HTML
 * markup left in place.
 */
package com.google.android.apps.primer.lesson.vos;

import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.util.general.StringUtil;

public class LessonTipCardVo extends LessonCardVo {
    public static final String LAYOUT_VALUE = "tip";
    private TipImage tipImage;

    @Override
    public String layoutValue() {
        return LAYOUT_VALUE;
    }

    public TipImage tipImage() {
        return tipImage;
    }

    @Override
    public String pinnedCardListItemText() {
        String prepend = "";

        if (tipImage != null && StringUtil.hasContent(tipImage.caption)) {
            String caption = tipImage.caption.toUpperCase(Lang.getLocale());
            prepend = "<strong>" + caption + "</strong> ";
        }
        if (texts() == null || texts().isEmpty()) {
            return prepend;
        } else {
            // Only the first entry is used, unlike the summary card, which joins all of its texts.
            return prepend + texts().get(0).content();
        }
    }

    /**
     * URL and caption of a tip's image; as a non-static inner class, each instance belongs to an
     * enclosing tip card.
     */
    public class TipImage {
        private String url;
        private String caption;

        public String caption() {
            return caption;
        }

        public String url() {
            return url;
        }
    }
}
