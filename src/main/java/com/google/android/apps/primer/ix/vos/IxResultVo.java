/*
 * Result screen data for an interaction: titles, button texts, a logic string and an ordered list
 * of possible outputs. pickOutputVo walks that list in order and returns the first output whose
 * requirement passes for the given answer and interaction. If none passes, it falls back to the
 * last output.
 */
package com.google.android.apps.primer.ix.vos;

import com.google.android.apps.primer.ix.vos.answer.AnswerVo;
import com.google.android.apps.primer.util.general.L;
import com.google.gson.annotations.SerializedName;

import java.util.Iterator;
import java.util.List;

public class IxResultVo {
    private String continueText;
    private String logic;
    @SerializedName("outputs")
    private List<IxOutputVo> outputVos;
    private String replayText;
    private String title;

    public String continueText() {
        return continueText;
    }

    /**
     * Returns the text read from the "logic" key.
     */
    public String javascriptLogic(){ return logic; }

    public List<IxOutputVo> outputVos() {
        return outputVos;
    }

    public String replayText() {
        return replayText;
    }

    public String title() {
        return title;
    }

    /**
     * Returns null, after logging, when the list is null or empty. Order matters: with outputs [A,
     * B, C], where A fails and B passes, B is returned even if C also passes. When none pass, C is
     * returned, so a general fallback belongs at the end of the list.
     */
    public IxOutputVo pickOutputVo(AnswerVo ansVo, IxVo ixVo) {
        if (outputVos() == null || outputVos().isEmpty()) {
            L.e("Result VO has no output VO's", true);
            return null;
        }

        Iterator<IxOutputVo> i = outputVos().iterator();
        while (i.hasNext()){
            IxOutputVo outputVo = i.next();
            L.v("outputvo requirementvo: " + outputVo.requirementVo());
            // Each output reached must have a requirement; a null one throws here.
            if (outputVo.requirementVo().passes(ansVo, ixVo)){
                return outputVo;
            }
        }

        L.e("No match for output VO! Using last item");
        return outputVos().get(outputVos().size() - 1);
    }
}
