/*
 * Base type for the cards of a lesson stack. Each subclass reports its layout name through
 * layoutValue and may override pinnedCardListItemText, which is empty by default. Text entries
 * come from the JSON key "text" and are joined either as HTML with double breaks (spannedTexts) or
 * as plain strings with a chosen separator (concatedTexts).
 */
package com.google.android.apps.primer.lesson.vos;

import android.text.Html;
import android.text.Spanned;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public abstract class LessonCardVo {
    /**
     * Read by subclasses to decide whether pinned-card text has its HTML markup stripped.
     */
    public static final boolean SHOULD_REMOVE_HTML_FORMATTING_IN_PINNED_CARD_TEXT = true;

    @SerializedName("text")
    private List<TextVo> texts;

    private ImageVo image;
    /**
     * Transient, so Gson neither reads nor writes it; it stays false until setIsTopCardInStack is
     * called.
     */
    private transient boolean isTopCardInStack;

    public String concatedTexts() {
        return concatedTexts("\n\n");
    }

    public ImageVo image() {
        return image;
    }

    public abstract String layoutValue();

    public boolean isTopCardInStack() {
        return isTopCardInStack;
    }

    public String pinnedCardListItemText() {
        return "";
    }

    public void setIsTopCardInStack() {
        isTopCardInStack = true;
    }

    public Spanned spannedTexts() {
        // Needs texts to be non-null, unlike concatedTexts, which treats null as no texts.
        if (texts.isEmpty()) {
            return Html.fromHtml("");
        }

        String html = "";

        for (int i = 0; i < texts.size(); i++) {
            html += texts.get(i).content();

            // add html line breaks if this isn't the last one:
            if (i < texts.size() - 1) {
                html += "<br/><br/>";
            }
        }

        return Html.fromHtml(html);
    }

    public List<TextVo> texts() {
        return texts;
    }

    /**
     * Puts chain between entries only, e.g. texts "a", "b" with " " give "a b"; null texts give
     * "".
     */
    public String concatedTexts(String chain) {
        String result = "";
        if (texts != null) {
            for (int i = 0; i < texts.size(); i++) {
                result += texts.get(i).content();
                if (i < texts.size() - 1) {
                    result += chain;
                }
            }
        }
        return result;
    }
}
