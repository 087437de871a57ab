/*
 * Shows the outcome screen after an interaction: a title, a continue button, an optional
 * play-again button and either plain copy or HTML loaded into a WebView. Data arrives through
 * setVoAndUserInputs and views through onFinishInflate; populate runs only once both have
 * happened, whichever comes second. For HTML output the file is loaded, placeholders are filled
 * from the answer (optionally through JavaScript logic), and the result returns through
 * populateHtmlOnResult, which loads the WebView and fades it in. The buttons post continue and
 * replay events to the global bus, and kill detaches their listeners.
 */
package com.google.android.apps.primer.ix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.base.OnResultListener;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.ix.vos.IxOutputVo;
import com.google.android.apps.primer.ix.vos.IxQuestVo;
import com.google.android.apps.primer.ix.vos.IxResultVo;
import com.google.android.apps.primer.ix.vos.IxVo;
import com.google.android.apps.primer.ix.vos.answer.AnswerUtil;
import com.google.android.apps.primer.ix.vos.answer.AnswerVo;
import com.google.android.apps.primer.lesson.vos.LessonVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.FileUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;

/**
 * Used to display an {@link com.google.android.apps.primer.ix.vos.IxResultVo} based on an answer
 */

public class IxResultView extends FrameLayout {

    private WebView webview;
    private TextView copy;
    private TextView subtitle;
    private ViewGroup webviewHolder;
    private TextView title;
    private TextView continueButton;
    /**
     * Lets setVoAndUserInputs know whether the child views exist yet; without it populate would
     * use null fields.
     */
    private boolean hasInflated;
    private IxResultVo resultVo;
    private IxOutputVo outputVo;
    private View playAgainButton;
    private AnswerVo answerVo;

    /**
     * Receives the interpolated HTML; empty or missing HTML is logged and the holder stays
     * invisible.
     */
    private final OnResultListener populateHtmlOnResult = new OnResultListener() {
        @Override
        public void onResult(Object result) {
            String html = (String) result;
            if (!StringUtil.hasContent(html)) {
                L.w("fail - no html");
                return;
            }

            // Lesson-wide placeholders are replaced after the answer-specific interpolation has
            // run.
            html = AppUtil.replaceLessonHtmlValues(html);

            webview.getSettings().setAllowFileAccess(true);

            // With a null base URL, relative links in the HTML have no base to resolve against.
            webview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);


            // Alpha is reset to 0 before the fade so the holder goes from invisible to shown
            // without a flash of content.
            webviewHolder.setAlpha(0);
            AnimUtil.fadeIn(webviewHolder, Constants.baseDuration,
                    Constants.baseDuration);

        }
    };

    public IxResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void populate() {
        title.setText(resultVo.title());

        if (StringUtil.hasContent(resultVo.continueText())) {
            continueButton.setText(resultVo.continueText());
        }

        // Show play again button?
        boolean inOrderQuestion = false;
        // Both the current lesson and interaction must exist; otherwise the play-again button
        // stays hidden.
        if (Global.get().currentLessonVo() != null
                && Global.get().currentIxVo() != null) {
            LessonVo.InteractionOrderType t =
                    Global.get().currentLessonVo().getInteractionOrderType(
                            Global.get().currentIxVo().id());
            inOrderQuestion = t == LessonVo.InteractionOrderType.DO_THIS_NOW;
            // Play-again is offered only for a question interaction whose order type is
            // DO_THIS_NOW.
            inOrderQuestion &= Global.get().currentIxVo() instanceof IxQuestVo;
        }

        int defaultBottomMargin = getResources().getDimensionPixelOffset(
                R.dimen.lesson_ix_result_button_marginbottom_default);
        // The margin is reset to the default on every populate, so repeated calls do not keep an
        // earlier value.
        int margin = defaultBottomMargin;
        ViewUtil.setBottomMargin(continueButton, margin);

        if (inOrderQuestion) {
            playAgainButton.setVisibility(View.VISIBLE);
        } else {
            playAgainButton.setVisibility(View.INVISIBLE);
        }

        // Any type other than plain or html leaves the copy, subtitle and webview visibility
        // unchanged.
        if (outputVo.type().equals("plain")) {
            copy.setVisibility(View.VISIBLE);
            subtitle.setVisibility(View.GONE);
            webviewHolder.setVisibility(View.GONE);
            findViewById(R.id.webview_spacer).setVisibility(View.GONE);
            copy.setText(outputVo.resource());
        } else if (outputVo.type().equals("html")) {
            subtitle.setVisibility(View.VISIBLE);
            subtitle.setText(outputVo.subtitle());

            // Kept invisible until the HTML has loaded and fades in
            webviewHolder.setVisibility(View.INVISIBLE);
            findViewById(R.id.webview_spacer).setVisibility(View.VISIBLE);
            copy.setVisibility(View.GONE);

            String html = FileUtil.loadTextFileFromJsonPath(outputVo.resource());
            // A missing file becomes an empty string, which populateHtmlOnResult then rejects as
            // having no content.
            if (html == null) {
                html = "";
            }

            // JavaScript logic, when present, also needs a Context; both paths report back through
            // the same callback.
            if (resultVo.javascriptLogic() != null) {
                new AnswerUtil().interpolateStringIncludingJavascriptResults(html,
                        answerVo, Global.get().currentIxVo(), resultVo.javascriptLogic(),
                        getContext(), populateHtmlOnResult);
            } else {
                new AnswerUtil().interpolateString(html, answerVo, Global.get().currentIxVo(),
                        populateHtmlOnResult);
            }
        }

        ViewUtil.hideKeyboard(this);

    }

    /**
     * The title is announced for accessibility only after the full-screen slide-in finishes.
     */
    public void animateIn() {
        AnimUtil.animateVerticalFullScreen(this, true, true, new OnCompleteListener() {
            @Override
            public void onComplete() {
                ViewUtil.announce(IxResultView.this, resultVo.title());
            }
        });
    }

    public void animateOutForReplay() {
        AnimUtil.fadeOut(this);
    }

    private View.OnClickListener continueButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            IxContinueEvent event = new IxContinueEvent();
            Global.get().bus().post(event);
        }
    };

    private View.OnClickListener replayButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            IxReplayEvent event = new IxReplayEvent();
            Global.get().bus().post(event);
        }
    };

    /**
     * The top inset is added to the inner view's current padding, so calling this twice adds it
     * twice; the bottom inset replaces this view's padding.
     */
    public void applyInsets(int top, int bottom) {
        View scrollInner = findViewById(R.id.result_scroll_inner);
        if (scrollInner != null) {
            int oldTop = scrollInner.getPaddingTop();
            int newTop = oldTop + top;
            ViewUtil.setTopPadding(scrollInner, newTop);
        }
        ViewUtil.setBottomPadding(this, bottom);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout editor preview skips view lookup and never sets hasInflated.
        if (isInEditMode()) {
            return;
        }

        title = (TextView) findViewById(R.id.title);
        subtitle = (TextView) findViewById(R.id.subtitle);
        webviewHolder = (ViewGroup) findViewById(R.id.webview_holder);
        webview = (WebView) findViewById(R.id.webvieww);
        copy = (TextView) findViewById(R.id.copy);
        continueButton = (TextView) findViewById(R.id.button);
        continueButton.setOnClickListener(continueButtonClickListener);

        playAgainButton = findViewById(R.id.play_again);
        playAgainButton.setOnClickListener(replayButtonClickListener);

        if (Env.isSmallScreen()) {
            ViewUtil.setLeftRightMargins(webviewHolder, 0, 0);
        }

        // Covers the case where data was set before inflation finished.
        hasInflated = true;
        if (resultVo != null) {
            populate();
        }

    }

    public void setVoAndUserInputs(IxVo ixVo, IxResultVo resultVo, AnswerVo answerVo) {
        // A null result is logged and ignored, leaving any earlier data and display in place.
        if (resultVo == null) {
            L.e("Null result VO param!");
            return;
        }
        this.resultVo = resultVo;
        this.answerVo = answerVo;
        // The output to show is chosen from the answer and interaction before populate reads it.
        this.outputVo = resultVo.pickOutputVo(answerVo, ixVo);
        if (hasInflated) {
            populate();
        }
    }

    public void kill() {
        continueButton.setOnClickListener(null);
        playAgainButton.setOnClickListener(null);
    }
}
