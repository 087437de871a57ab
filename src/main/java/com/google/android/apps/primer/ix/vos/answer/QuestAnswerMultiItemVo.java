/*
 * Stores the chosen option index of a multiple-choice item and exports it as a one-element array
 * such as [2].
 */
package com.google.android.apps.primer.ix.vos.answer;

import java.io.Serializable;

public class QuestAnswerMultiItemVo extends QuestAnswerItemVo implements Serializable {
    public int index;

    public QuestAnswerMultiItemVo(int i) { index = i; }

    @Override
    public Object[] asJsonArray() {
        return new Integer[]{index};
    }

    @Override
    public String toString() {
        return "[IxQuestionnaireChoiceStepVo] index: "+index;
    }
}
