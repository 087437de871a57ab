package com.google.android.apps.primer.util.app;

import android.graphics.Typeface;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.util.general.StringUtil;

/**
 * Text helpers for TextViews: typeface styles named by a view's tag, measuring, trimming.
 */
public class TextViewUtil {

    private TextViewUtil() {}

    /**
     * Gives the text view the typeface its tag names: "w_regular", "w_medium", "w_bold" or
     * "w_italic". A view without such a tag keeps its typeface.
     */
    public static void applyTextViewStyle(TextView textView) {
        if (!(textView.getTag() instanceof String)) return;
        Typeface typeface = Constants.getTypefaceById((String) textView.getTag());
        if (typeface != null) textView.setTypeface(typeface);
    }

    /**
     * applyTextViewStyle on the view itself and on every text view below it.
     */
    public static void applyTextViewStyles(View view) {
        if (view instanceof TextView) {
            applyTextViewStyle((TextView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTextViewStyles(group.getChildAt(i));
            }
        }
    }

    /**
     * Height of the laid-out text plus the vertical padding; 0 before the first layout.
     */
    public static float getContentHeight(TextView textView) {
        Layout layout = textView.getLayout();
        if (layout == null) return 0;
        return layout.getLineTop(layout.getLineCount())
                + textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
    }

    /**
     * The text as shown: the part an ellipsis replaces is left out. The whole text before the
     * first layout.
     */
    public static String getEllipsizedText(TextView textView) {
        CharSequence text = textView.getText();
        Layout layout = textView.getLayout();
        if (layout == null || text == null) return text == null ? "" : text.toString();
        StringBuilder sb = new StringBuilder();
        for (int line = 0; line < layout.getLineCount(); line++) {
            int start = layout.getLineStart(line);
            int end = layout.getLineEnd(line);
            int ellipsisCount = layout.getEllipsisCount(line);
            if (ellipsisCount > 0) {
                sb.append(text, start, start + layout.getEllipsisStart(line)).append('\u2026');
                break;
            }
            sb.append(text, start, end);
        }
        return sb.toString();
    }

    /**
     * Joins the text's last two words with a non-breaking space, so the last word is never alone
     * on its line.
     */
    public static void replaceLastSpaceWithNbsp(TextView textView) {
        textView.setText(StringUtil.replaceLastSpaceWithNbsp(textView.getText().toString()));
    }

    /**
     * Drops items from the end of the text's comma-separated list until it fits in maxLines
     * lines; at least one item stays. Needs a laid-out view.
     */
    public static void trimCommaDelimitedList(TextView textView, int maxLines) {
        String[] items = textView.getText().toString().split(",");
        int count = items.length;
        while (count > 1 && textView.getLayout() != null && linesNeeded(textView) > maxLines) {
            count--;
            StringBuilder sb = new StringBuilder(items[0].trim());
            for (int i = 1; i < count; i++) {
                sb.append(", ").append(items[i].trim());
            }
            textView.setText(sb.toString());
        }
    }

    private static int linesNeeded(TextView textView) {
        int width = textView.getWidth() - textView.getCompoundPaddingLeft()
                - textView.getCompoundPaddingRight();
        if (width <= 0) return textView.getLineCount();
        return android.text.StaticLayout.Builder.obtain(textView.getText(), 0,
                textView.getText().length(), textView.getPaint(), width).build().getLineCount();
    }
}
