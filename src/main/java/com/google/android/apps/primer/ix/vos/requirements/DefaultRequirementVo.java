/*
 * Requirement that every answer satisfies: passes ignores both arguments, nulls included, and
 * always returns true.
 */
package com.google.android.apps.primer.ix.vos.requirements;

import com.google.android.apps.primer.ix.vos.IxVo;
import com.google.android.apps.primer.ix.vos.answer.AnswerVo;

public class DefaultRequirementVo extends RequirementVo {
    @Override
    public boolean passes(AnswerVo answerVo, IxVo ixVo) {
        return true;
    }
}
