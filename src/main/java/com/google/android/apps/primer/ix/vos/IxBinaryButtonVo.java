/*
 * Interaction data that adds a list of binary questions to the shared IxVo fields.
 */
package com.google.android.apps.primer.ix.vos;

import java.util.List;

public class IxBinaryButtonVo extends IxVo {
    private List<IxBinaryQuestionVo> questions;

    public List<IxBinaryQuestionVo> questionVos(){
        return questions;
    }
}
