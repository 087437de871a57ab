/*
 * Base for answer requirements: each subclass decides in passes whether an answer, judged against
 * its interaction, satisfies it.
 */
package com.google.android.apps.primer.ix.vos.requirements;

import com.google.android.apps.primer.ix.vos.IxVo;
import com.google.android.apps.primer.ix.vos.answer.AnswerVo;

public abstract class RequirementVo {
    public abstract boolean passes(AnswerVo answerVo, IxVo ixVo);
}
