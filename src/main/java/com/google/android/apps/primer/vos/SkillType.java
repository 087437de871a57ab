/*
 * Mutable holder for a skill category: its id, label resource and colorway.
 */
package com.google.android.apps.primer.vos;

import com.google.android.apps.primer.core.Lang;

public class SkillType {
  public String id;
  public int labelStringId;
  public ColorwayVo colorway;

  public String label() {
    // A zero resource id marks a category without a label, such as the empty type.
    return labelStringId == 0 ? "" : Lang.getString(labelStringId);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + " " + id;
  }
}
