/*
 * Multi-choice quest question: it adds a list of choices and the index of the correct one to the
 * inherited question text.
 */
package com.google.android.apps.primer.ix.vos;

import java.util.List;

public class IxQuestMultiItemVo extends IxQuestItemVo {
    private List<IxQuestMultiItemChoiceVo> choices;
    private int correctIndex;

    public int correctIndex(){
        return correctIndex;
    }
    /**
     * Returns the field read from the "choices" key.
     */
    public List<IxQuestMultiItemChoiceVo> items(){
        return choices;
    }
}
