/*
 * Passes when an answer's result key equals any string in keymatches. passes chooses a test by
 * answer type. A questionnaire answer is checked step by step against the questionnaire's choice
 * definitions in questionnaireTest. A this-or-that answer carries its own resultKey, checked in
 * thisThatTest. Other answer types, or a questionnaire answer paired with any other interaction,
 * fail.
 */
package com.google.android.apps.primer.ix.vos.requirements;

import com.google.android.apps.primer.ix.vos.IxQuestItemVo;
import com.google.android.apps.primer.ix.vos.IxQuestMultiItemChoiceVo;
import com.google.android.apps.primer.ix.vos.IxQuestMultiItemVo;
import com.google.android.apps.primer.ix.vos.IxQuestVo;
import com.google.android.apps.primer.ix.vos.IxVo;
import com.google.android.apps.primer.ix.vos.answer.AnswerVo;
import com.google.android.apps.primer.ix.vos.answer.QuestAnswerItemVo;
import com.google.android.apps.primer.ix.vos.answer.QuestAnswerMultiItemVo;
import com.google.android.apps.primer.ix.vos.answer.QuestAnswerVo;
import com.google.android.apps.primer.ix.vos.answer.ThisThatAnswerVo;
import com.google.android.apps.primer.util.general.L;

import java.util.List;

public class KeymatchRequirementVo extends RequirementVo {

    /**
     * Keys of which any single match is enough to pass; must be non-null whenever either test
     * runs, since both iterate it directly.
     */
    private List<String> keymatches;

    public List<String> keymatches() {
        return keymatches;
    }
    /**
     * Answer items and question items are paired by position i, so both lists must line up. Answer
     * items that are not multiple choice are skipped. The first step whose chosen option has a
     * resultKey in keymatches returns true, e.g. keymatches [a, b] with chosen keys c then b
     * passes at the second step.
     */
    private boolean questionnaireTest(QuestAnswerVo questAnswerVo, IxQuestVo ixQuestVo) {
        for (int i = 0; i < questAnswerVo.items.size(); i++) {
            QuestAnswerItemVo aItem = questAnswerVo.items.get(i);
            if (aItem instanceof QuestAnswerMultiItemVo) {
                QuestAnswerMultiItemVo aMultiItem = (QuestAnswerMultiItemVo) aItem;
                IxQuestItemVo qItem = ixQuestVo.items().get(i);
                if (!(qItem instanceof IxQuestMultiItemVo))
                    L.e("Unsupported. Question step should be multiple choice. " +
                            "Shouldn't happen: " + qItem);
                IxQuestMultiItemVo qMultiItem = (IxQuestMultiItemVo) qItem;
                // The answer's index selects the chosen option within this step's list of choices.
                IxQuestMultiItemChoiceVo choice =
                        qMultiItem.items().get(aMultiItem.index);
                String resultKey = choice.resultKey();
                L.v("choice step - resultkey: " + resultKey);
                for (String requirementKeymatch : keymatches) {
                    L.v("requirement keymatch: " + requirementKeymatch);
                    if (requirementKeymatch.equals(resultKey))
                        return true;
                }
            }
        }
        // Reached when no step matched, including when the answer has no items, so the result is
        // false.
        L.w("Shouldn't get here");
        return false;
    }

    /**
     * Uses the answer's own resultKey with no interaction lookup; a null resultKey equals no
     * keymatch and fails.
     */
    private boolean thisThatTest(ThisThatAnswerVo answerVo) {
        for (String requirementKeymatch : keymatches) {
            if (requirementKeymatch.equals(answerVo.resultKey))
                return true;
        }
        return false;
    }

    @Override
    public boolean passes(AnswerVo answerVo, IxVo ixVo) {
        if (answerVo instanceof QuestAnswerVo) {
            QuestAnswerVo questAnswerVo = (QuestAnswerVo) answerVo;
            // A questionnaire answer can only be resolved against the questionnaire that defines
            // its choices, so any other interaction fails.
            if (!(ixVo instanceof IxQuestVo)) {
                L.e("Unsupported scenario; " +
                        "IxQuestionnaireAnswerVo requires IxQuestionnaireVo: " + ixVo, true);
                return false;
            }
            IxQuestVo ixQuestVo = (IxQuestVo) ixVo;
            return questionnaireTest(questAnswerVo, ixQuestVo);
        } else if (answerVo instanceof ThisThatAnswerVo){
            ThisThatAnswerVo ttAnswerVo = (ThisThatAnswerVo) answerVo;
            return thisThatTest(ttAnswerVo);
        } else {
            L.w("Unsupported AnswerVo type?");
        }
        return false;
    }
}
