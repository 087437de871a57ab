/*
 * Quest interaction data: the inherited IxVo fields, a list of question items and a mode string.
 */
package com.google.android.apps.primer.ix.vos;

import java.util.List;

public class IxQuestVo extends IxVo {
    private List<IxQuestItemVo> questions;
    private String mode;

    public List<IxQuestItemVo> items() {
        return questions;
    }
    public String mode() {
        return mode;
    }
}
