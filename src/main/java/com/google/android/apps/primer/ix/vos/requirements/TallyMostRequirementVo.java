/*
 * Passes when tallyTarget is the countKey chosen most often across a questionnaire answer. passes
 * first checks the target and argument types. It then tallies each step's chosen option by
 * countKey, pairing answer and question items by position. Finally it takes the key with the
 * highest total and compares it with tallyTarget. Any answer step that is not multiple choice
 * fails the whole check.
 */
package com.google.android.apps.primer.ix.vos.requirements;

import com.google.android.apps.primer.ix.vos.IxQuestMultiItemChoiceVo;
import com.google.android.apps.primer.ix.vos.IxQuestMultiItemVo;
import com.google.android.apps.primer.ix.vos.IxQuestVo;
import com.google.android.apps.primer.ix.vos.IxVo;
import com.google.android.apps.primer.ix.vos.answer.AnswerVo;
import com.google.android.apps.primer.ix.vos.answer.QuestAnswerItemVo;
import com.google.android.apps.primer.ix.vos.answer.QuestAnswerMultiItemVo;
import com.google.android.apps.primer.ix.vos.answer.QuestAnswerVo;
import com.google.android.apps.primer.util.general.L;

import java.util.HashMap;
import java.util.Map;

public class TallyMostRequirementVo extends RequirementVo {

    private String tallyTarget;

    public String tallyTarget() {
        return tallyTarget;
    }

    @Override
    public boolean passes(AnswerVo answerVo, IxVo ixVo) {
        // Checked first because the final comparison calls equals on the target.
        if (tallyTarget == null) {
            L.e("Tally target is null");
            return false;
        }
        if (!(answerVo instanceof QuestAnswerVo)) {
            L.e("IxAnswerVo param is not of type IxQuestAnswerVo: " + answerVo, true);
            return false;
        }
        if (!(ixVo instanceof IxQuestVo)) {
            L.e("IxVo param is not of type IxQuestVo: " + ixVo, true);
            return false;
        }

        QuestAnswerVo questAnswerVo = (QuestAnswerVo) answerVo;
        IxQuestVo ixQuestVo = (IxQuestVo) ixVo;

        Map<String, Integer> answerKeyTotals = new HashMap<>();
        for (int i = 0; i < questAnswerVo.items.size(); i++) {
            QuestAnswerItemVo aItem = questAnswerVo.items.get(i);
            if (!(aItem instanceof QuestAnswerMultiItemVo)) {
                L.e("IxQuestAnswerItemVo is not of type IxQuestAnswerMultiItemVo: " + aItem, true);
                return false;
            }
            QuestAnswerMultiItemVo aMultiItem = (QuestAnswerMultiItemVo) aItem;
            IxQuestMultiItemVo qMultiItem = (IxQuestMultiItemVo) ixQuestVo.items().get(i);
            IxQuestMultiItemChoiceVo choice =
                    qMultiItem.items().get(aMultiItem.index);
            final String key = choice.countKey();
            // A key seen for the first time starts at 1; otherwise one is added to its running
            // total.
            int aTotal = !answerKeyTotals.containsKey(key) ? 1
                    : (answerKeyTotals.get(key) + 1 );
            answerKeyTotals.put(key, aTotal);
            L.v("key: " + key + " total: " + answerKeyTotals.get(key));
        }

        // With -1 as the starting maximum the first key visited always takes the lead, so maxKey
        // stays null only when nothing was tallied, and that fails the comparison.
        String maxKey = null;
        int maxValue = -1;
        for (String key : answerKeyTotals.keySet()) {
            int aValue = answerKeyTotals.get(key);
            // Strict greater-than keeps the first key visited on a tie, and HashMap iteration
            // order is unspecified, so with totals {a: 2, b: 2} and target a the result depends on
            // which key is visited first.
            if (aValue > maxValue) {
                maxKey = key;
                maxValue = aValue;
            }
        }

        String tt = tallyTarget;
        L.v("maxKey: " + maxKey + " maxValue: " + maxValue + " - tallyTarget: " + tt +
                " - result: " + tt.equals(maxKey));
        // Equals against a null maxKey returns false, so an answer with no items fails.
        return tallyTarget.equals(maxKey);
    }
}
