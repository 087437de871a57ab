/*
 * Passes when, for each bucket named in bucketMins, the answer reached at least that bucket's
 * minimum count. passes first builds a map from count keys to totals: a left-right answer supplies
 * it through toMap, while a questionnaire answer is tallied by looking up each step's chosen
 * option and counting its countKey. The map is then checked against every bucket minimum, and
 * counted keys absent from bucketMins are ignored. A null interaction fails before any counting.
 */
package com.google.android.apps.primer.ix.vos.requirements;

import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.ix.vos.IxQuestItemVo;
import com.google.android.apps.primer.ix.vos.IxQuestMultiItemChoiceVo;
import com.google.android.apps.primer.ix.vos.IxQuestMultiItemVo;
import com.google.android.apps.primer.ix.vos.IxQuestVo;
import com.google.android.apps.primer.ix.vos.IxVo;
import com.google.android.apps.primer.ix.vos.answer.AnswerVo;
import com.google.android.apps.primer.ix.vos.answer.LeftRightAnswerVo;
import com.google.android.apps.primer.ix.vos.answer.QuestAnswerItemVo;
import com.google.android.apps.primer.ix.vos.answer.QuestAnswerMultiItemVo;
import com.google.android.apps.primer.ix.vos.answer.QuestAnswerVo;
import com.google.android.apps.primer.util.general.L;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class TallyMinRequirementVo extends RequirementVo {

    /**
     * Read by Gson from the JSON field "buckets"; maps a count key to the smallest total it must
     * reach.
     */
    @SerializedName("buckets")
    private Map<String, Integer> bucketMins;

    @Override
    public boolean passes(AnswerVo answerVo, IxVo ixVo) {
        if (ixVo == null) {
            Fa.get().exception(new Throwable("Interaction VO is null"));
            return false;
        }
        // Starts empty so an unsupported answer type leaves every bucket at zero, after which only
        // buckets whose minimum is zero or less pass.
        Map<String, Integer> counts = new HashMap<>();
        if (answerVo instanceof LeftRightAnswerVo) {
            LeftRightAnswerVo leftRightAnswerVo = (LeftRightAnswerVo) answerVo;
            counts = leftRightAnswerVo.toMap();
        } else if (answerVo instanceof QuestAnswerVo) {
            // The cast is unchecked, so a questionnaire answer needs a questionnaire interaction
            // here.
            IxQuestVo ixQuestVo = ((IxQuestVo) ixVo);
            QuestAnswerVo questAnswerVo = ((QuestAnswerVo) answerVo);
            // Answer items and question items are paired by position i; mismatched steps are
            // logged and skipped rather than failing the check.
            for (int i = 0; i < questAnswerVo.items.size(); i++) {
                QuestAnswerItemVo aItem = questAnswerVo.items.get(i);
                if (!(aItem instanceof QuestAnswerMultiItemVo)) {
                    L.w("the json should probably never be populated in a way where this happens: " + aItem.getClass().getName());
                    continue;
                }
                QuestAnswerMultiItemVo aMultiItem = (QuestAnswerMultiItemVo) aItem;
                IxQuestItemVo qItem = ixQuestVo.items().get(i);
                if (!(qItem instanceof IxQuestMultiItemVo)) {
                    L.w("the json should probably never be populated in a way where this happens: " + qItem.getClass().getName());
                    continue;
                }
                IxQuestMultiItemVo qMultiItem = (IxQuestMultiItemVo) qItem;
                // Skips an out-of-range choice index instead of throwing, e.g. with 3 options,
                // index 3 is skipped while indices 0 to 2 are counted.
                if (aMultiItem.index > qMultiItem.items().size() - 1) {
                    L.w("invalid answer index; may point to logic error " + i + ", " + aMultiItem.index);
                    continue;
                }
                IxQuestMultiItemChoiceVo choice =
                        qMultiItem.items().get(aMultiItem.index);
                final String key = choice.countKey();
                // Adds one to the key's running total, e.g. two steps choosing options with
                // countKey x leave x at 2.
                int aTotal = counts.containsKey(key) ? counts.get(key) : 0;
                counts.put(key, aTotal + 1);
            }
        } else {
            L.e("shouldn't happen");
        }

        // Any bucket falling short fails the whole requirement, e.g. minimums {x: 2, y: 1} against
        // counts {x: 2} fail because y counts as 0. An empty bucketMins passes.
        for (String bucketKey : bucketMins.keySet()) {
            int min = bucketMins.get(bucketKey);
            int actual = counts.containsKey(bucketKey) ? counts.get(bucketKey) : 0;
            if (actual < min)
                return false;
        }
        return true;
    }
}
