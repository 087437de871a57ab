/*
 * Groups one intro description with an ordered list of page descriptions for a tap-to-find
 * exercise.
 */
package com.google.android.apps.primer.ix.vos;

import java.util.List;

public class IxTapFindVo extends IxVo {
    private IxTapFindIntroVo intro;
    private List<IxTapFindPageVo> pages;

    public IxTapFindIntroVo introVo() {
        return intro;
    }

    public List<IxTapFindPageVo> pageVos() {
        return pages;
    }
}
