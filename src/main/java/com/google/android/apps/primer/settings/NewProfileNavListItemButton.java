/*
 * Builds one counter button for the profile navigation row. It shows a number, a label and an
 * icon. setTypeAndNumber picks the icon from the list type and the label from both the type and
 * whether the count is zero, one or more. It also disables the button when the count is not
 * positive. type() returns the type last set, which is how the row's click listener tells the
 * buttons apart.
 */
package com.google.android.apps.primer.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.primer.R;

public class NewProfileNavListItemButton extends FrameLayout {

    /**
     * This is null until the first setTypeAndNumber. Because no type equals null, the first call
     * always sets the icon.
     */
    private NewProfileListType type;

    private TextView numberText;
    private TextView label;
    private ImageView graphic;

    public NewProfileNavListItemButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        numberText = (TextView) findViewById(R.id.number);
        label = (TextView) findViewById(R.id.label);
        graphic = (ImageView) findViewById(R.id.graphic);
    }

    public NewProfileListType type() {
        return type;
    }

    /**
     * Call this only after inflation, because it writes to the views found in onFinishInflate.
     */
    public void setTypeAndNumber(NewProfileListType type,
                                 int number) {

        // Only the icon depends on nothing but the type, so setting the same type again skips
        // reloading the image.
        if (this.type != type) {
            // Change the image resource only if the type has actually changed.
            this.type = type;

            int imageId;
            // Both in-progress types share the progress icon. BUNDLES_COMPLETED gets the double
            // check, and every other type gets the single check.
            switch (type) {
                case BUNDLES_IN_PROGRESS:
                    imageId = R.drawable.profile_nav_button_icon_progress;
                    break;
                case BUNDLES_COMPLETED:
                    imageId = R.drawable.profile_nav_button_icon_doublecheck;
                    break;
                case LESSONS_IN_PROGRESS:
                    imageId = R.drawable.profile_nav_button_icon_progress;
                    break;
                default:
                    /* LESSONS_COMPLETED */
                    imageId = R.drawable.profile_nav_button_icon_check;
                    break;
            }
            graphic.setImageResource(imageId);
        }

        numberText.setText(Integer.toString(number));


        int labelStringId;
        // The label is chosen in two steps, first by type and then by count. For example,
        // BUNDLES_COMPLETED with a count of 1 picks the single form, and a count of 5 picks the
        // plural form. NO_PROGRESS falls into the lessons-completed strings.
        switch (type) {
            case BUNDLES_IN_PROGRESS:
                if (number == 0) {
                    labelStringId = R.string.profile_header_button_lesson_sets_in_progress_zero;
                } else if (number == 1) {
                    labelStringId = R.string.profile_header_button_lesson_sets_in_progress_single;
                } else {
                    labelStringId = R.string.profile_header_button_lesson_sets_in_progress_plural;
                }
                break;
            case BUNDLES_COMPLETED:
                if (number == 0) {
                    labelStringId = R.string.profile_header_button_lesson_sets_completed_zero;
                } else if (number == 1) {
                    labelStringId = R.string.profile_header_button_lesson_sets_completed_single;
                } else {
                    labelStringId = R.string.profile_header_button_lesson_sets_completed_plural;
                }
                break;
            case LESSONS_IN_PROGRESS:
                if (number == 0) {
                    labelStringId = R.string.profile_header_button_lessons_in_progress_zero;
                } else if (number == 1) {
                    labelStringId = R.string.profile_header_button_lessons_in_progress_single;
                } else {
                    labelStringId = R.string.profile_header_button_lessons_in_progress_plural;
                }
                break;
            default:
                /* LESSONS_COMPLETED */
                if (number == 0) {
                    labelStringId = R.string.profile_header_button_lessons_completed_zero;
                } else if (number == 1) {
                    labelStringId = R.string.profile_header_button_lessons_completed_single;
                } else {
                    labelStringId = R.string.profile_header_button_lessons_completed_plural;
                }
                break;
        }

        label.setText(labelStringId);


        // A count of zero or below disables the button, so an empty list cannot be opened.
        setEnabled(number > 0);
    }
}
