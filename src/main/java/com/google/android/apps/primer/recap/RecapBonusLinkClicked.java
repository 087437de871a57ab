/*
 * Carries the LinkVo of a clicked recap bonus link as a plain message object.
 */
package com.google.android.apps.primer.recap;

import com.google.android.apps.primer.lesson.vos.LinkVo;

public class RecapBonusLinkClicked {
  public LinkVo vo;

  public RecapBonusLinkClicked(LinkVo vo) {
    this.vo = vo;
  }
}
