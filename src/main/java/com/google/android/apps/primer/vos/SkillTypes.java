/*
 * Registry of the four skill categories, built lazily on first use and looked up by id string.
 * byId never returns null: unknown ids log a warning and resolve to the empty type. realTypes
 * gives only the three displayable categories, leaving out the empty one.
 */
package com.google.android.apps.primer.vos;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.AppColorways;
import com.google.android.apps.primer.util.general.L;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SkillTypes {

  // lazy initialization
  private static Map<String,SkillType> map;
  /**
   * Each block creates one SkillType, sets its id, label resource and colorway, then stores it
   * under that same id.
   */
  private static void initMap() {
    map = new HashMap<>();
    {
      SkillType t = new SkillType();
      t.id = "skilltype-business";
      t.labelStringId = R.string.dashboard_search_skills_category_business;
      t.colorway = AppColorways.blue();
      map.put(t.id, t);
    }
    {
      SkillType t = new SkillType();
      t.id = "skilltype-brand";
      t.labelStringId = R.string.dashboard_search_skills_category_brand;
      t.colorway = AppColorways.green();
      map.put(t.id, t);
    }
    {
      SkillType t = new SkillType();
      t.id = "skilltype-marketing";
      t.labelStringId = R.string.dashboard_search_skills_category_marketing;
      t.colorway = AppColorways.teal();
      map.put(t.id, t);
    }
    {
      SkillType t = new SkillType();
      t.id = "skilltype-empty";
      // Zero makes label() return an empty string instead of resolving a resource.
      t.labelStringId = 0;
      t.colorway = AppColorways.fallback();
      map.put(t.id, t);
    }
  }
  /**
   * Builds the map if needed, then returns the match or the empty type after logging the unknown
   * id.
   */
  public static SkillType byId(String typeId) {
    if (map == null) { initMap(); }
    SkillType skillType = map.get(typeId);
    if (skillType == null) {
      L.w("Couldn't find " + typeId);
      // This call cannot recurse further, because "skilltype-empty" is always registered.
      return emptyType();
    }
    return skillType;
  }
  /**
   * Returns a new set on each call, so callers may change it freely; its iteration order is not
   * fixed.
   */
  public static Set<SkillType> realTypes() {
    if (map == null) { initMap(); }
    Set<SkillType> set = new HashSet<>();
    set.add(map.get("skilltype-brand"));
    set.add(map.get("skilltype-business"));
    set.add(map.get("skilltype-marketing"));
    return set;
  }
  /**
   * Goes through byId, which also triggers lazy initialization.
   */
  public static SkillType emptyType() {
    return byId("skilltype-empty");
  }
}
