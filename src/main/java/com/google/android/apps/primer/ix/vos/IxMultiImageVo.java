/*
 * Adds a list of multi-image questions to IxVo, returned as stored.
 */
package com.google.android.apps.primer.ix.vos;

import java.util.List;

public class IxMultiImageVo extends IxVo {
    private List<IxMultiImageQuestionVo> questions;

    public List<IxMultiImageQuestionVo> questionVos() {
        return questions;
    }
}
