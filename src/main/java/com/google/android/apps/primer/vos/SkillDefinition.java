/*
 * Immutable description of one skill: its icon and description resource ids and the badge image
 * names for the earned and unearned states, with the type resolved once from a type id.
 */
package com.google.android.apps.primer.vos;

public class SkillDefinition {
  public final int iconResource;
  public final int descriptionResource;
  public final String earnedBadgeFileName;
  public final String unearnedBadgeFileName;
  public final SkillType skillType;
  public SkillDefinition(int iconResource, int descriptionResource, String earnedBadgeFileName,
                         String unearnedBadgeFileName, String skillTypeId) {
    this.iconResource = iconResource;
    this.descriptionResource = descriptionResource;
    this.earnedBadgeFileName = earnedBadgeFileName;
    this.unearnedBadgeFileName = unearnedBadgeFileName;
    // An unknown type id gives the empty type, not null, because SkillTypes.byId falls back to it.
    skillType = SkillTypes.byId(skillTypeId);
  }
}
