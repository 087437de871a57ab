/*
 * Builds a checklist interaction from the current lesson's checklist data, restores earlier
 * selections, and reports the result when the done button is tapped. onFinishInflate captures the
 * data and views. animateIn clears old rows, inflates one row per item, appends the done button
 * after them, then hands off to the base animation. The items list is created in animateIn, so
 * animateIn must run before the done button is tapped. On done, each row index goes into
 * rightIndices if selected or leftIndices otherwise, and the answer is posted on the event bus.
 */
package com.google.android.apps.primer.ix.checklist;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.ix.IxView;
import com.google.android.apps.primer.ix.IxViewCompleteEvent;
import com.google.android.apps.primer.ix.vos.IxCheckListVo;
import com.google.android.apps.primer.ix.vos.answer.AnswerVo;
import com.google.android.apps.primer.ix.vos.answer.LeftRightAnswerVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IxCheckListView extends IxView {

    private NestedScrollView scrollView;
    private LinearLayout scrollInner;
    private IxCheckListVo listMakerVo;
    private View doneButton;
    private List<View> items;

    public IxCheckListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Walks children from last to first so that removing one does not shift the indices still to
     * visit. Only rows are removed, and the done button and any other children stay.
     */
    private void reset() {
        AnimUtil.kill(currentAnim);
        for (int i = scrollInner.getChildCount() - 1; i >= 0; i--) {
            View v = scrollInner.getChildAt(i);
            if (v instanceof IxCheckListRow) {
                ViewUtil.removeView(v);
            }
        }
    }


    @Override
    public Animator animateIn(boolean showImmediately) {
        reset();

        // Only this checklist's own saved answer, keyed by its id, restores selections, and only if
        // it is a LeftRightAnswerVo. Without one, every row starts unselected.
        Map<String, AnswerVo> answers = Global.get().currentUserLessonVo().answers();
        LeftRightAnswerVo oldAnswer = null;
        if (answers != null && !answers.isEmpty()) {
            AnswerVo possible = answers.get(listMakerVo.id());
            if (possible instanceof LeftRightAnswerVo) {
                oldAnswer = (LeftRightAnswerVo) possible;
            }
        }

        // The done button is detached here and re-added after the loop, so it always sits below
        // the last row.
        ViewUtil.removeView(doneButton);
        items = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < listMakerVo.items().size(); i++) {
            // attachToRoot is false, so the row gets scrollInner's layout params but is added
            // explicitly below, only after it is populated.
            IxCheckListRow row = (IxCheckListRow) inflater.inflate(R.layout.ix_checklist_row, scrollInner, false);
            row.populate(listMakerVo.items().get(i), i == listMakerVo.items().size() - 1);
            if (oldAnswer != null) {
                // With a saved answer, a row is selected exactly when its index is in
                // rightIndices. For example, rightIndices {0, 2} selects the first and third of
                // three rows.
                row.setSelected(oldAnswer.rightIndices.contains(i));
            }
            items.add(row);
            scrollInner.addView(row);
        }

        scrollInner.addView(doneButton);

        return super.animateIn(showImmediately);
    }

    @Override
    protected Animator animateInAndReplay() {
        return animateIn();
    }

    @Override
    public void kill() {
        super.kill();
        // Rows are stripped after the base teardown, so a later animateIn starts from an empty
        // list.
        reset();
    }

    @Override
    public void onActivityLaidOut() {
        super.onActivityLaidOut();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        // The checklist data is read once, at inflation, from the global current interaction and
        // cast to the checklist type.
        listMakerVo = (IxCheckListVo) Global.get().currentIxVo();
        scrollView = findViewById(R.id.checklist_scroll_view);
        scrollInner = findViewById(R.id.checklist_scroll_inner);


        doneButton = findViewById(R.id.done_button);
        doneButton.setOnClickListener(onDoneButtonClick);
    }

    private final OnClickListener onDoneButtonClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Example: with three rows where only the middle one is selected, the answer gets
            // rightIndices [1] and leftIndices [0, 2].
            LeftRightAnswerVo answer = new LeftRightAnswerVo();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isSelected()) {
                    answer.rightIndices.add(i);
                } else {
                    answer.leftIndices.add(i);
                }
            }
            Global.get().bus().post(new IxViewCompleteEvent(answer));
        }
    };
}
