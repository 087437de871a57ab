/*
 * Builds the profile navigation row. Four counter buttons each stand for one progress list, and a
 * text shows when there is no progress at all. populate copies the counts from a Vo into the
 * buttons, marks one button selected and shows or hides the text. Every button shares a single
 * click listener. It reads the type that populate gave the button and posts a ButtonClickEvent
 * carrying that type on the global bus.
 */
package com.google.android.apps.primer.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.util.app.TextViewUtil;

public class NewProfileNavListItem extends LinearLayout {

    private NewProfileNavListItemButton lessonSetsInProgressButton;
    private NewProfileNavListItemButton lessonSetsCompletedButton;
    private NewProfileNavListItemButton lessonsInProgressButton;
    private NewProfileNavListItemButton lessonsCompletedButton;

    private View noProgressText;

    public NewProfileNavListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

        // Each button gets the shared listener here, but its type stays null until populate calls
        // setTypeAndNumber. A click before then posts a null type.
        lessonSetsInProgressButton = (NewProfileNavListItemButton)
                findViewById(R.id.lesson_sets_in_progress_button);
        lessonSetsInProgressButton.setOnClickListener(onButtonClick);

        lessonSetsCompletedButton = (NewProfileNavListItemButton)
                findViewById(R.id.lesson_sets_completed_button);
        lessonSetsCompletedButton.setOnClickListener(onButtonClick);

        lessonsInProgressButton = (NewProfileNavListItemButton)
                findViewById(R.id.lessons_in_progress_button);
        lessonsInProgressButton.setOnClickListener(onButtonClick);

        lessonsCompletedButton = (NewProfileNavListItemButton)
                findViewById(R.id.lessons_completed_button);
        lessonsCompletedButton.setOnClickListener(onButtonClick);

        noProgressText = findViewById(R.id.no_progress);
    }

    /**
     * The label, icon and enabled state of each button follow from the type and count set here. A
     * button with a count of zero is disabled.
     */
    public void populate(Vo vo) {
        lessonSetsInProgressButton.setTypeAndNumber(
                NewProfileListType.BUNDLES_IN_PROGRESS, vo.numBundlesInProgress);
        lessonSetsCompletedButton.setTypeAndNumber(
                NewProfileListType.BUNDLES_COMPLETED, vo.numBundlesCompleted);
        lessonsInProgressButton.setTypeAndNumber(
                NewProfileListType.LESSONS_IN_PROGRESS, vo.numLessonsInProgress);
        lessonsCompletedButton.setTypeAndNumber(
                NewProfileListType.LESSONS_COMPLETED, vo.numLessonsCompleted);

        // Every button is cleared first, so exactly one is selected after the switch.
        lessonSetsInProgressButton.setSelected(false);
        lessonSetsCompletedButton.setSelected(false);
        lessonsInProgressButton.setSelected(false);
        lessonsCompletedButton.setSelected(false);

        switch (vo.selectedType) {
            case BUNDLES_IN_PROGRESS:
                lessonSetsInProgressButton.setSelected(true);
                break;
            case BUNDLES_COMPLETED:
                lessonSetsCompletedButton.setSelected(true);
                break;
            case LESSONS_IN_PROGRESS:
                lessonsInProgressButton.setSelected(true);
                break;
            case LESSONS_COMPLETED:
                lessonsCompletedButton.setSelected(true);
                break;
            // NO_PROGRESS is the only constant that reaches this branch.
            default:
                // Default to Completed Lessons.
                lessonsCompletedButton.setSelected(true);
                break;
        }

        // The text is visible only when all four counts are zero.
        noProgressText.setVisibility(vo.hasNoProgress() ? View.VISIBLE: View.GONE);

        // Styles are applied last, after every text on the row has been set.
        TextViewUtil.applyTextViewStyles(this);
    }

    /**
     * This holds the row's state. It implements ListableVo so the whole row can sit in the profile
     * list as a single item. The screen sets selectedType directly to change the highlighted
     * button.
     */
    public static class Vo implements ListableVo {

        public NewProfileListType selectedType;

        public int numBundlesInProgress;
        public int numBundlesCompleted;
        public int numLessonsInProgress;
        public int numLessonsCompleted;

        public boolean hasNoProgress() {
            // This is true only when all four counts are zero. Counts of 0, 0, 1 and 0 give false.
            return (numBundlesInProgress == 0 &&
                    numBundlesCompleted == 0 &&
                    numLessonsInProgress == 0 &&
                    numLessonsCompleted == 0);
        }
    }

    /**
     * The cast holds because this listener is attached only to the four buttons found in
     * onFinishInflate.
     */
    private View.OnClickListener onButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NewProfileNavListItemButton button = ((NewProfileNavListItemButton) v);
            NewProfileListType type = button.type();
            Global.get().bus().post(new ButtonClickEvent(type));
        }
    };

    /**
     * This is posted when a counter button is tapped. type is the list kind that the button last
     * received.
     */
    public static class ButtonClickEvent {
        public final NewProfileListType type;

        public ButtonClickEvent(NewProfileListType type) {
            this.type = type;
        }
    }

}
