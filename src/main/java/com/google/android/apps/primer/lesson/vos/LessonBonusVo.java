/*
 * Holds a lesson's bonus section: link entries and text entries, the texts read from the JSON key
 * "text". spannedCopy turns the texts into one formatted Spanned, while visualHashCode folds the
 * first text and every link's text into an int that changes when that visible content changes.
 */
package com.google.android.apps.primer.lesson.vos;

import android.text.Html;
import android.text.Spanned;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LessonBonusVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<LinkVo> links;

    @SerializedName("text")
    private List<TextVo> texts;

    public List<LinkVo> links() {
        return links;
    }

    public Spanned spannedCopy() {
        // texts must be non-null here; an empty list yields an empty Spanned.
        if (texts.isEmpty()) {
            return Html.fromHtml("");
        }

        String html = "";

        // Texts are joined with a double HTML break between them but not after the last, e.g. "a",
        // "b", "c" give "a<br/><br/>b<br/><br/>c".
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

    public int visualHashCode() {
        int result = 0;

        // The hash starts from the first text's content hash, or 0 if there is none, then has 217
        // added; each link then updates it as 31 * result plus its text hash, with a null link
        // counting as 0.
        if (texts() != null && !texts().isEmpty() && texts().get(0).content() != null) {
            result = texts().get(0).content().hashCode(); // first string ensures it's different across lessons
        }

        result += 217;
        if (links() != null) {
            for (int i = 0; i < links().size(); i++) {
                result = 31 * result + (links().get(i) != null ? links().get(i).text().hashCode() : 0);
            }
        }
        return result;
    }
}
