/*
 * Gallery card holding a list of gallery images and a height read from the JSON key "height"; its
 * layout value is "gallery".
 */
package com.google.android.apps.primer.lesson.vos;

import androidx.core.text.HtmlCompat;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LessonGalleryCardVo extends LessonCardVo {
    public static final String LAYOUT_VALUE = "gallery";

    private List<GalleryImageVo> images;
    @SerializedName("height")
    private float height;

    public float heightGridUnits() {
        return height;
    }

    public List<GalleryImageVo> images() {
        return images;
    }

    @Override
    public String layoutValue() {
        return LAYOUT_VALUE;
    }

    @Override
    public String pinnedCardListItemText() {
        // Joins the texts with single spaces; because the flag is true, the HTML is parsed and
        // only its plain text is returned, e.g. "<b>Hi</b>" and "there" give "Hi there".
        String content = concatedTexts(" ");
        if (SHOULD_REMOVE_HTML_FORMATTING_IN_PINNED_CARD_TEXT) {
            return HtmlCompat.fromHtml(content, 0).toString();
        }

        return content;
    }
}
