/*
 * Lookup table from skill id strings to SkillDefinition records, built once on the first call to
 * byId or emptySkill and then only read. Each entry pairs a drawable and a string resource with
 * badge file names and a skill type id. Building a definition calls SkillTypes.byId, so filling
 * this table also builds the SkillTypes table if it does not exist yet. Unknown skill ids give
 * null here, unlike SkillTypes, which falls back to its empty type.
 */
package com.google.android.apps.primer.vos;

import com.google.android.apps.primer.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Static-only registry; callers never create instances.
 */
public class SkillDefinitions {

  // lazy initialization
  private static Map<String,SkillDefinition> map;
  /**
   * Fills a fresh HashMap with 19 entries: ten marketing, four business, four brand and one empty
   * placeholder. Every type id used here exists in SkillTypes, so none of these lookups hits its
   * warning fallback. Badge names follow "badge_<suffix>_complete.png" and
   * "badge_<suffix>_incomplete.png", where the suffix is the skill id without its "skill-" prefix,
   * for example "skill-selling" gives "badge_selling_complete.png".
   */
  private static void initMap() {
    map = new HashMap<>();
    map.put(
        "skill-agencymanage",
        new SkillDefinition(
            R.drawable.icon_skill_agencymanage,
            R.string.dashboard_skill_definition_agencymanage,
            "badge_agencymanage_complete.png",
            "badge_agencymanage_incomplete.png",
            "skilltype-marketing"));
    map.put(
        "skill-analytics",
        new SkillDefinition(
            R.drawable.icon_skill_analytics,
            R.string.dashboard_skill_definition_analytics,
            "badge_analytics_complete.png",
            "badge_analytics_incomplete.png",
            "skilltype-marketing"));
    map.put(
        "skill-bizinsights",
        new SkillDefinition(
            R.drawable.icon_skill_bizinsights,
            R.string.dashboard_skill_definition_bizinsights,
            "badge_bizinsights_complete.png",
            "badge_bizinsights_incomplete.png",
            "skilltype-marketing"));
    // Business entries are skill-bizmanage, skill-bizplan, skill-selling and skill-startup; their
    // colorway comes from the business type.
    map.put(
        "skill-bizmanage",
        new SkillDefinition(
            R.drawable.icon_skill_bizmanage,
            R.string.dashboard_skill_definition_bizmanage,
            "badge_bizmanage_complete.png",
            "badge_bizmanage_incomplete.png",
            "skilltype-business"));
    map.put(
        "skill-bizplan",
        new SkillDefinition(
            R.drawable.icon_skill_bizplan,
            R.string.dashboard_skill_definition_bizplan,
            "badge_bizplan_complete.png",
            "badge_bizplan_incomplete.png",
            "skilltype-business"));
    // Brand entries are skill-brandbuild, skill-customerengage, skill-userexp and skill-website.
    map.put(
        "skill-brandbuild",
        new SkillDefinition(
            R.drawable.icon_skill_brandbuild,
            R.string.dashboard_skill_definition_brandbuild,
            "badge_brandbuild_complete.png",
            "badge_brandbuild_incomplete.png",
            "skilltype-brand"));
    map.put(
        "skill-contentmarket",
        new SkillDefinition(
            R.drawable.icon_skill_contentmarket,
            R.string.dashboard_skill_definition_contentmarket,
            "badge_contentmarket_complete.png",
            "badge_contentmarket_incomplete.png",
            "skilltype-marketing"));
    map.put(
        "skill-customerengage",
        new SkillDefinition(
            R.drawable.icon_skill_customerengage,
            R.string.dashboard_skill_definition_customerengage,
            "badge_customerengage_complete.png",
            "badge_customerengage_incomplete.png",
            "skilltype-brand"));
    map.put(
        "skill-digitalmarket1",
        new SkillDefinition(
            R.drawable.icon_skill_digitalmarket1,
            R.string.dashboard_skill_definition_digitalmarket1,
            "badge_digitalmarket1_complete.png",
            "badge_digitalmarket1_incomplete.png",
            "skilltype-marketing"));
    map.put(
        "skill-digitalmarket2",
        new SkillDefinition(
            R.drawable.icon_skill_digitalmarket2,
            R.string.dashboard_skill_definition_digitalmarket2,
            "badge_digitalmarket2_complete.png",
            "badge_digitalmarket2_incomplete.png",
            "skilltype-marketing"));
    map.put(
        "skill-emailmarket",
        new SkillDefinition(
            R.drawable.icon_skill_emailmarket,
            R.string.dashboard_skill_definition_emailmarket,
            "badge_emailmarket_complete.png",
            "badge_emailmarket_incomplete.png",
            "skilltype-marketing"));
    map.put(
        "skill-mobilemarket",
        new SkillDefinition(
            R.drawable.icon_skill_mobilemarket,
            R.string.dashboard_skill_definition_mobilemarket,
            "badge_mobilemarket_complete.png",
            "badge_mobilemarket_incomplete.png",
            "skilltype-marketing"));
    map.put(
        "skill-selling",
        new SkillDefinition(
            R.drawable.icon_skill_selling,
            R.string.dashboard_skill_definition_selling,
            "badge_selling_complete.png",
            "badge_selling_incomplete.png",
            "skilltype-business"));
    map.put(
        "skill-socialmedia",
        new SkillDefinition(
            R.drawable.icon_skill_socialmedia,
            R.string.dashboard_skill_definition_socialmedia,
            "badge_socialmedia_complete.png",
            "badge_socialmedia_incomplete.png",
            "skilltype-marketing"));
    map.put(
        "skill-startup",
        new SkillDefinition(
            R.drawable.icon_skill_startup,
            R.string.dashboard_skill_definition_startup,
            "badge_startup_complete.png",
            "badge_startup_incomplete.png",
            "skilltype-business"));
    map.put(
        "skill-userexp",
        new SkillDefinition(
            R.drawable.icon_skill_userexp,
            R.string.dashboard_skill_definition_userexp,
            "badge_userexp_complete.png",
            "badge_userexp_incomplete.png",
            "skilltype-brand"));
    map.put(
        "skill-videomarket",
        new SkillDefinition(
            R.drawable.icon_skill_videomarket,
            R.string.dashboard_skill_definition_videomarket,
            "badge_videomarket_complete.png",
            "badge_videomarket_incomplete.png",
            "skilltype-marketing"));
    map.put(
        "skill-website",
        new SkillDefinition(
            R.drawable.icon_skill_website,
            R.string.dashboard_skill_definition_website,
            "badge_website_complete.png",
            "badge_website_incomplete.png",
            "skilltype-brand"));
    // Placeholder entry: the app's full name stands in for a description, and the same badge file
    // is used for both states, so earned and unearned look alike.
    map.put(
        "skill-empty",
        new SkillDefinition(
            R.drawable.icon_skill_empty,
            R.string.generic_app_name_full,
            "badge_empty.png",
            "badge_empty.png",
            "skilltype-empty"));
  }

  /**
   * Builds the table on first use and then returns the stored definition, or null when the id was
   * never registered; the lookup is case-sensitive and needs the "skill-" prefix.
   */
  public static SkillDefinition byId(String skillId) {
    // The null check alone guards initialization; a second caller that sees null before the first
    // has assigned the map would build it again.
    if (map == null) { initMap(); }
    return map.get(skillId);
  }

  /**
   * Returns the "skill-empty" definition, which initMap always registers, so this is never null.
   */
  public static SkillDefinition emptySkill() {
    return byId("skill-empty");
  }
}
