/*
 * Fills up to three fixed takeaway rows for a lesson. It prefers the texts of the lesson's recap
 * summary card and falls back to the plain summary list. If neither has entries, it logs an error
 * and hides itself. Rows beyond the number of entries are hidden, and entries beyond three are
 * ignored.
 */
package com.google.android.apps.primer.recap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.lesson.vos.LessonVo;
import com.google.android.apps.primer.lesson.vos.TextVo;
import com.google.android.apps.primer.util.general.L;

import java.util.ArrayList;
import java.util.List;

public class RecapKeyTakeaways extends LinearLayout {
    public RecapKeyTakeaways(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void populate(LessonVo lessonVo) {
        List<String> summary = null;
        // The card is used only when it exists and has at least one text. An empty card falls
        // through to the plain summary.
        if (lessonVo.recapSummaryCardVo() != null && !lessonVo.recapSummaryCardVo().texts().isEmpty()) {
            summary = new ArrayList<>();
            for (TextVo textVo : lessonVo.recapSummaryCardVo().texts()) {
                summary.add(textVo.content());
            }
        } else if (lessonVo.summary() != null && !lessonVo.summary().isEmpty()) {
            // fallback to the deprecated lesson summary
            summary = lessonVo.summary();
        }

        if (summary == null) {
            L.e("fail - no lesson summary info, including in deprecated end summary card");
            setVisibility(View.GONE);
            return;
        }

        // Parallel arrays: position i holds the row container id and its text view id.
        int[] items = new int[]{
                R.id.keytakeaways_item1,
                R.id.keytakeaways_item2,
                R.id.keytakeaways_item3};
        int[] texts = new int[]{
                R.id.keytakeaways_item1text,
                R.id.keytakeaways_item2text,
                R.id.keytakeaways_item3text};
        // Example: with 2 entries, rows 1 and 2 get text and row 3 is hidden. With 5 entries, only
        // the first three show.
        for (int i = 0; i < 3; i++) {
            ViewGroup item = (ViewGroup) findViewById(items[i]);
            if (i >= summary.size()) {
                item.setVisibility(View.GONE);
            } else {
                TextView textView = (TextView) findViewById(texts[i]);
                String description = summary.get(i);
                textView.setText(description);
                // The accessibility description prefixes a 1-based number, for example "2. "
                // followed by the text.
                item.setContentDescription((i + 1) + ". " + description);
            }
        }
    }

}
