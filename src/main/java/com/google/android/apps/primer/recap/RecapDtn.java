/*
 * Shows the recap of the user's answer to one interaction. populate asks the interaction's result
 * object to pick an output. A "plain" output gives a native layout: a subtitle plus either
 * question/answer rows or two titled lists. An "html" output loads a resource file, has the answer
 * values interpolated into it (with JavaScript logic when the result defines some), and the
 * populateHtml listener then loads the result into the WebView. Views are looked up in
 * onFinishInflate, so populate must run after inflation. populate also stores ixVo and answerVo,
 * which the helper methods read.
 */
package com.google.android.apps.primer.recap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnResultListener;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.ix.dragdrop.IxDragDropMode;
import com.google.android.apps.primer.ix.vos.IxCheckListVo;
import com.google.android.apps.primer.ix.vos.IxDragDropVo;
import com.google.android.apps.primer.ix.vos.IxOutputVo;
import com.google.android.apps.primer.ix.vos.IxQuestMultiItemVo;
import com.google.android.apps.primer.ix.vos.IxQuestVo;
import com.google.android.apps.primer.ix.vos.IxVo;
import com.google.android.apps.primer.ix.vos.answer.AnswerUtil;
import com.google.android.apps.primer.ix.vos.answer.AnswerVo;
import com.google.android.apps.primer.ix.vos.answer.LeftRightAnswerVo;
import com.google.android.apps.primer.ix.vos.answer.QuestAnswerMultiItemVo;
import com.google.android.apps.primer.ix.vos.answer.QuestAnswerVo;
import com.google.android.apps.primer.lesson.vos.LessonVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.FileUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class RecapDtn extends LinearLayout {
    private AnswerVo answerVo;
    private ViewGroup webViewHolder;
    private WebView webView;
    private ViewGroup innerContentHolder;
    private TextView copy;
    private IxVo ixVo;
    /**
     * Padding in dp, applied above and below the content holder only for the two-list layout.
     */
    private static final int TWO_LIST_VERTICAL_PADDING_DP = 22;

    public RecapDtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        copy = (TextView) findViewById(R.id.copy);
        webViewHolder = (ViewGroup) findViewById(R.id.webview_holder);
        webView = (WebView) findViewById(R.id.webview);
        innerContentHolder = (ViewGroup) findViewById(R.id.inner_content_holder);
    }

    public void populate(IxVo ixVo_, AnswerVo answerVo_, LessonVo lessonVo) {
        this.ixVo = ixVo_;
        this.answerVo = answerVo_;
        IxOutputVo outputVo = ixVo.resultVo().pickOutputVo(answerVo, ixVo);
        // A missing output or a missing type both become "", which falls through to the warning
        // branch and leaves the view unpopulated.
        String type = outputVo != null && outputVo.type() != null ? outputVo.type() : "";

        if (type.equals("plain")) {
            webViewHolder.setVisibility(View.GONE);
            innerContentHolder.setVisibility(View.VISIBLE);
            String subtitleToUse = outputVo.resource();
            copy.setText(subtitleToUse);

            // Answer types other than these two get only the subtitle.
            if (answerVo instanceof QuestAnswerVo) {
                QuestAnswerVo answer = (QuestAnswerVo) answerVo;
                populateForQuestionAnswerList(answer);
            } else if (answerVo instanceof LeftRightAnswerVo) {
                LeftRightAnswerVo answer = (LeftRightAnswerVo) answerVo;
                populateLeftRightAnswerLists(answer);
            }
        } else if (type.equals("html")) {
            innerContentHolder.setVisibility(View.GONE);
            webViewHolder.setVisibility(View.VISIBLE);

            if (StringUtil.hasContent(outputVo.subtitle())) {
                copy.setVisibility(View.VISIBLE);
                copy.setText(outputVo.subtitle());
            } else {
                copy.setVisibility(View.GONE);
            }

            String path = outputVo.resource();
            String htmlString = FileUtil.loadTextFileFromJsonPath(path);
            // A missing file becomes an empty string rather than null, so the value passed on is
            // never null.
            htmlString = htmlString != null ? htmlString : "";
            htmlString = AppUtil.replaceLessonHtmlValues(htmlString);

            // Both branches hand the interpolated string to populateHtml. The JavaScript variant
            // also needs the Context to evaluate the logic.
            if (ixVo.resultVo().javascriptLogic() != null) {
                AnswerUtil answerUtil = new AnswerUtil();
                answerUtil.interpolateStringIncludingJavascriptResults(
                        htmlString,
                        answerVo,
                        ixVo,
                        ixVo.resultVo().javascriptLogic(),
                        getContext(),
                        populateHtml);
            } else {
                AnswerUtil answerUtil = new AnswerUtil();
                answerUtil.interpolateString(htmlString, answerVo, ixVo, populateHtml);
            }
        } else {
            L.w("bad value for type");
        }
    }

    /**
     * Adds one question/answer row pair for each question item. Answer items are read by the same
     * index, so the two lists must line up. Only multi-item answers resolve a value: the answer's
     * index picks the option whose title is shown. Any other answer type logs an error but still
     * adds a row with an empty answer.
     */
    private void populateForQuestionAnswerList(QuestAnswerVo answer) {
        boolean isQuestVo = ixVo instanceof IxQuestVo;
        if (!isQuestVo) {
            L.e("ix and answer types don't match; shouldn't happen " + ixVo + " | " + answerVo, true);
            return;
        }
        IxQuestVo ixQuest = (IxQuestVo) ixVo;

        for (int i = 0; i < ixQuest.items().size(); i++) {
            String prompt = ixQuest.items().get(i).question();
            String answerValue = "";

            boolean isAnswerMultiItem = answer.items.get(i) instanceof QuestAnswerMultiItemVo;

            if (isAnswerMultiItem) {
                QuestAnswerMultiItemVo questAnswerMultiItem = (QuestAnswerMultiItemVo) answer.items.get(i);
                IxQuestMultiItemVo questVo = (IxQuestMultiItemVo) ixQuest.items().get(i);
                answerValue = questVo.items().get(questAnswerMultiItem.index).title();
            } else {
                L.e("unsupported type for IxQuestAnswerItemVo instance; shouldn't happen: " + answer.items.get(i), true);
            }

            ViewGroup qaItem = (ViewGroup) ViewUtil.inflateAndAdd(innerContentHolder, R.layout.recap_dtn_qa_item);

            ViewGroup questionRow = qaItem.findViewById(R.id.question_row);
            TextView questionLabel = (TextView) qaItem.findViewById(R.id.question_label);
            ((TextView) qaItem.findViewById(R.id.question_value)).setText(prompt);
            // The accessibility description joins the label's own description with the prompt, so
            // the row reads as one phrase.
            questionRow.setContentDescription(questionLabel.getContentDescription() + " " + prompt);

            ViewGroup answerRow = qaItem.findViewById(R.id.answer_row);
            TextView answerLabel = (TextView) qaItem.findViewById(R.id.answer_label);
            ((TextView) qaItem.findViewById(R.id.answer_value)).setText(answerValue);
            answerRow.setContentDescription(answerLabel.getContentDescription() + " " + answerValue);

            // Example: with 3 question items, only the third row loses its bottom stroke.
            boolean isLast = i == ixQuest.items().size() - 1;
            if (isLast) {
                qaItem.findViewById(R.id.stroke_bottom).setVisibility(View.GONE);
            }
        }
    }

    /**
     * An empty list adds nothing, not even its heading. showInteriorStroke keeps the heading's top
     * stroke, which separates it from a list shown above. Each text gets its own row. The last
     * row's bottom stroke is removed.
     */
    private void addHeadingAndItems(String title, List<String> items, boolean showInteriorStroke) {
        if (items.isEmpty()) {
            return;
        }

        ViewGroup heading = (ViewGroup) ViewUtil.inflateAndAdd(innerContentHolder, R.layout.recap_dtn_small_heading);

        if (!showInteriorStroke) {
            heading.findViewById(R.id.stroke_top).setVisibility(View.GONE);
        }

        TextView textTv = heading.findViewById(R.id.text);

        textTv.setText(title);

        for (int i = 0; i < items.size(); i++) {
            String text = items.get(i);
            ViewGroup item = (ViewGroup) ViewUtil.inflateAndAdd(innerContentHolder, R.layout.recap_dtn_item);
            TextView itemTv = item.findViewById(R.id.text);
            itemTv.setText(text);

            boolean isLast = i == items.size() - 1;
            if (isLast) {
                View strokeBottom = item.findViewById(R.id.stroke_bottom);
                ViewUtil.removeView(strokeBottom);
            }
        }
    }

    /**
     * Fills two titled lists from the index arrays of a left/right answer. The padding is applied
     * before any type check, so it stays even when the method returns early.
     */
    private void populateLeftRightAnswerLists(LeftRightAnswerVo answer) {
        int verticalPadding = (int) Env.dpToPx(TWO_LIST_VERTICAL_PADDING_DP);
        ViewUtil.setTopPadding(innerContentHolder, verticalPadding);
        ViewUtil.setBottomPadding(innerContentHolder, verticalPadding);

        String leftTitle;
        String rightTitle;

        List<String> leftItems = new ArrayList<>();
        List<String> rightItems = new ArrayList<>();

        if (ixVo instanceof IxDragDropVo) {
            IxDragDropVo ixVo = (IxDragDropVo) this.ixVo;
            // Drag-drop modes other than FREE return here, so only the subtitle shows.
            if (ixVo.mode() != IxDragDropMode.FREE) {
                return;
            }

            leftTitle = ixVo.leftText();
            if (leftTitle == null) {
                leftTitle = "";
            }
            // Each stored index selects a piece, and its title becomes a list entry.
            for (int index : answer.leftIndices) {
                leftItems.add(ixVo.pieces().get(index).title());
            }

            rightTitle = ixVo.rightText();
            if (rightTitle == null) {
                rightTitle = "";
            }

            for (int index : answer.rightIndices) {
                rightItems.add(ixVo.pieces().get(index).title());
            }
        } else if (ixVo instanceof IxCheckListVo) {
            IxCheckListVo ixVo = (IxCheckListVo) this.ixVo;

            // For checklists the sides are swapped: the first list shows the right title with the
            // right indices, and the second shows the left title with the left indices.
            leftTitle = ixVo.rightTitle();
            if (leftTitle == null) {
                leftTitle = "";
            }
            for (int index : answer.rightIndices) {
                leftItems.add(ixVo.items().get(index).body());
            }

            rightTitle = ixVo.leftTitle();
            if (rightTitle == null) {
                rightTitle = "";
            }

            for (int index : answer.leftIndices) {
                rightItems.add(ixVo.items().get(index).body());
            }
        } else {
            return;
        }

        addHeadingAndItems(leftTitle, leftItems, false);
        // The second heading gets its divider only when the first list was shown. Example: if the
        // left indices are empty, only the right heading and its items appear, with no top stroke.
        addHeadingAndItems(rightTitle, rightItems, !leftItems.isEmpty());
    }

    /**
     * Runs after interpolation finishes. An empty or null result logs a warning and leaves the
     * WebView blank. Otherwise the HTML is loaded with no base URL and the WebView fades in,
     * waiting one base duration before a fade of the same length.
     */
    private final OnResultListener populateHtml = new OnResultListener() {
        @Override
        public void onResult(Object data) {
            String htmlString = (String) data;
            if (!StringUtil.hasContent(htmlString)) {
                L.w("fail - no html");
                return;
            }

            webView.getSettings().setAllowFileAccess(true);
            webView.loadDataWithBaseURL(null, htmlString, "text/html", "UTF-8", null);
            AnimUtil.fadeIn(webView, Constants.baseDuration, Constants.baseDuration);
        }
    };
}
