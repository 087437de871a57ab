/*
 * Multiple-choice interaction data: the shared IxVo fields plus a list of question objects.
 */
package com.google.android.apps.primer.ix.vos;

import java.util.List;

public class IxMultipleChoiceVo extends IxVo {
    private List<IxMultipleChoiceQuestionVo> questions;

    public List<IxMultipleChoiceQuestionVo> questionVos() {
        return questions;
    }
}
