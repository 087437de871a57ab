/*
 * Runs a two-question onboarding flow. The first question is shown with icons at creation, and the
 * second is revealed only after the first has faded out, with answer labels chosen by the first
 * answer. After the second answer, a splash animation plays and then LauncherLogic moves on to the
 * next activity. Answers arrive as AnswerClickedEvents on the Global bus, which this activity
 * listens to only between onStart and onStop. The two answer indexes are joined into a code string
 * stored on Global.
 */
package com.google.android.apps.primer.onboard;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.LauncherLogic;
import com.google.android.apps.primer.core.PrimerActivity;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.squareup.otto.Subscribe;

public class NewOnboardQuestionsActivity extends PrimerActivity {

    private NewOnboardQuestionView question1View;
    private NewOnboardQuestionView question2View;
    private NewOnboardSplashView splashView;

    /**
     * -1 marks a question that has not been answered yet.
     */
    private int answer1Index = -1;
    private int answer2Index = -1;

    private final OnCompleteListener onQuestion1Hidden = new OnCompleteListener() {
        @Override
        public void onComplete() {
            // The second question's answers depend on the first answer
            int[] buttonsStringIds;
            // Index 0 and index 1 each pick their own label set; 2, or any other value, falls to
            // the third set.
            switch (answer1Index) {
                case 0:
                    buttonsStringIds = new int[] {
                            R.string.onboard_answer1_answer1,
                            R.string.onboard_answer1_answer2,
                            R.string.onboard_answer1_answer3,
                    };
                    break;
                case 1:
                    buttonsStringIds = new int[] {
                            R.string.onboard_answer2_answer1,
                            R.string.onboard_answer2_answer2,
                            R.string.onboard_answer2_answer3,
                    };
                    break;
                default:
                    buttonsStringIds = new int[] {
                            R.string.onboard_answer3_answer1,
                            R.string.onboard_answer3_answer2,
                            R.string.onboard_answer3_answer3,
                    };
                    break;
            }

            // Passing null for icons gives the second question's buttons left padding instead of
            // icons.
            question2View.show(
                    R.string.onboard_question2_title,
                    R.string.onboard_question2_copy,
                    null,
                    buttonsStringIds);
        }
    };

    private final OnCompleteListener onSplashAnimComplete = new OnCompleteListener() {
        @Override
        public void onComplete() {
            // Runs only once the splash animation has finished.
            LauncherLogic.launchNextActivity(NewOnboardQuestionsActivity.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_onboard_questions_activity);

        question1View = (NewOnboardQuestionView) findViewById(R.id.question1);
        question2View = (NewOnboardQuestionView) findViewById(R.id.question2);
        // Question two stays hidden until the first answer, and the splash stays hidden until the
        // second, but both keep their layout space.
        question2View.setVisibility(View.INVISIBLE);

        splashView = (NewOnboardSplashView) findViewById(R.id.splash);
        splashView.setVisibility(View.INVISIBLE);


        ViewGroup root = (ViewGroup) findViewById(R.id.root);
        // Text styles are applied across the whole view tree under the root.
        TextViewUtil.applyTextViewStyles(root);

        int[] buttonsIconIds = new int[] {
                R.drawable.skill_icon_wrench,
                R.drawable.skill_icon_wrench,
                R.drawable.skill_icon_wrench};

        int[] buttonsStringIds = new int[] {
                R.string.onboard_question1_answer1,
                R.string.onboard_question1_answer2,
                R.string.onboard_question1_answer3 };

        question1View.show(
                R.string.onboard_question1_title,
                R.string.onboard_question1_copy,
                buttonsIconIds,
                buttonsStringIds);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Events posted while the activity is stopped are not delivered to it, because it is
        // registered only from onStart to onStop.
        Global.get().bus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Global.get().bus().unregister(this);
    }

    @Subscribe
    public void onAnswerClick(NewOnboardQuestionView.AnswerClickedEvent event) {
        // The sender's view id decides which question was answered.
        if (event.viewId == question1View.getId()) {
            answer1Index = event.index;
            question1View.hide(onQuestion1Hidden);
        } else if (event.viewId == question2View.getId()) {
            answer2Index = event.index;
            // No listener is passed here, so the splash starts at once while question two is still
            // fading out.
            question2View.hide(null);

            // Each index is one digit for three buttons, so first answer 2 and second answer 0
            // give the code "20".
            String answerCode = Integer.toString(answer1Index);
            answerCode += Integer.toString(answer2Index);
            Global.get().setOnboardAnswersCode(answerCode);

            splashView.showAndHide(onSplashAnimComplete);
        }
    }
}
