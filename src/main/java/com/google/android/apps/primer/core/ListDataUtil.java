/*
 * Builds flat lists of ListableVo rows (section headers followed by lesson or minicourse items)
 * for list screens, reading lesson and skill data from the lessonsVo held by the Global singleton.
 * makeAllLessonsList groups lessons under one header per skill type and then appends any lessons
 * that no skill lists. makeAllMinicoursesList wraps every minicourse from AllMinicoursesUtil.
 * makeSkillList builds a skill page as an info item followed by up to three sections, and each
 * section's header is added only when the section has at least one item.
 */
package com.google.android.apps.primer.core;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.dashboard.LessonListItemVo;
import com.google.android.apps.primer.dashboard.MinicourseLaunchSource;
import com.google.android.apps.primer.dashboard.MinicourseListItem;
import com.google.android.apps.primer.dashboard.SkillInfoItem;
import com.google.android.apps.primer.dashboard.TextHeader;
import com.google.android.apps.primer.lesson.LessonLaunchSource;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.lesson.vos.MetaVo;
import com.google.android.apps.primer.lesson.vos.MinicourseVo;
import com.google.android.apps.primer.lesson.vos.SkillType;
import com.google.android.apps.primer.lesson.vos.SkillVo;
import com.google.android.apps.primer.util.LessonsVoUtil;
import com.google.android.apps.primer.util.general.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Create Lists of {@link ListableVo}
 */
public class ListDataUtil {

  /**
   * Walks skills in skill-type order and starts a new header whenever a skill's type differs from
   * the previous one. This relies on getSkillVosOrderedByType keeping same-type skills next to
   * each other; otherwise one type would get repeated headers. For example, types A, A, B give
   * headers A and B, with the lessons of both A skills under A.
   */
  public static List<ListableVo> makeAllLessonsList() {
    List<ListableVo> list = new ArrayList<>();
    // Starts with every known lesson and removes each one placed under a skill, so what remains
    // are lessons that no skill lists. Because this is a HashSet, the leftovers come out in no
    // defined order.
    Set<MetaVo> leftoverMetaSet = new HashSet<>(Global.get().lessonsVo().metaVos());
    SkillType prevType = null;
    for (SkillVo svo : Global.get().lessonsVo().getSkillVosOrderedByType()) {
      if (svo.skillType != prevType) {
        // Don't need the extra spacing at the first section.
        if (list.isEmpty()) {
          // Only the very first header uses the short top padding, because the list is empty only
          // before anything has been added.
          list.add(new TextHeader.Vo(svo.skillType.label, false, R.dimen.text_header_top_padding_short));
        } else {
          list.add(new TextHeader.Vo(svo.skillType.label));
        }
        prevType = svo.skillType;
      }
      for (String lId : svo.lessonIds) {
        MetaVo mvo = Global.get().lessonsVo().getMetaVoById(lId);
        // Lesson ids with no matching meta are skipped silently.
        if (mvo != null) {
          list.add(new LessonListItemVo(mvo, LessonLaunchSource.ALL_LESSONS));
          // A lesson listed by two skills is added twice, but removing it from the set a second
          // time has no effect.
          leftoverMetaSet.remove(mvo);
        }
      }
    }

    // Append the leftovers
    if (!leftoverMetaSet.isEmpty()) {
      // Leftovers get a header with empty text, which acts as a separator, and are tagged with the
      // SEARCH launch source rather than ALL_LESSONS.
      list.add(new TextHeader.Vo(""));
      for (MetaVo mvo : leftoverMetaSet) {
        list.add(new LessonListItemVo(mvo, LessonLaunchSource.SEARCH));
      }
    }

    return list;
  }

  /**
   * Wraps each minicourse in the order given, with no hiding filter here, unlike makeSkillList.
   */
  public static List<ListableVo> makeAllMinicoursesList() {
    List<MinicourseVo> mcvos = AllMinicoursesUtil.makeAllMinicourseVoList();
    List<ListableVo> mcItems = new ArrayList<>();
    for (MinicourseVo vo : mcvos) {
        mcItems.add(new MinicourseListItem.Vo(vo, MinicourseLaunchSource.ALL_MINICOURSES));
    }
    return mcItems;
  }


  /**
   * Order of the result: the skill info item, then minicourses that use only this skill, then
   * lessons in the skill, then minicourses that mix this skill with others. The info item is told
   * whether the current user already has this skill.
   */
  public static List<ListableVo> makeSkillList(SkillVo skillVo) {
    List<ListableVo> list = new ArrayList<>();

    // Add the header
    boolean showAlreadyHasSkillItem = Global.get().model().user().skills().contains(skillVo.id);
    list.add(new SkillInfoItem.Vo(skillVo, showAlreadyHasSkillItem));

    // Add all minicourse items
    List<MinicourseVo> exclusive = LessonsVoUtil.getMinicoursesWithExclusiveSkill(skillVo.id);
    {
      // Filter and add to temp `items` list
      List<ListableVo> items = new ArrayList<>();
      for (MinicourseVo mcvo : exclusive) {
         MinicourseListItem.Vo vo = new MinicourseListItem.Vo(mcvo, MinicourseLaunchSource.SKILL_LIST);
         // The item is built first and then dropped if shouldHideMinicourse rejects it, so the
         // exclusive and mixed sections show only minicourses it allows.
         if (!Global.get().lessonsVo().shouldHideMinicourse(mcvo)) {
           items.add(vo);
         }
      }

      if (!items.isEmpty()) {
        // Add to the big list with header
        String val = skillVo.label;
        // The skill label replaces the %1$s placeholder in the localized header string.
        String result = StringUtil.interpolate(R.string.dashboard_search_header_minicourses_in_skill, "%1$s", val);
        list.add(new TextHeader.Vo(result));
        list.addAll(items);
      }
    }

    // Lessons in this skill
    {
      // Lessons are not filtered for hiding; only lessons whose meta can't be found are left out.
      List<ListableVo> items = new ArrayList<>();
      for (String lId : skillVo.lessonIds) {
        MetaVo mvo = Global.get().lessonsVo().getMetaVoById(lId);
        if (mvo != null) {
          items.add(new LessonListItemVo(mvo, LessonLaunchSource.SKILL_LIST));
        }
      }

      if (!items.isEmpty()) {
        String val = skillVo.label;
        String result = StringUtil.interpolate(R.string.dashboard_search_header_lessons_in_skill, "%1$s", val);
        list.add(new TextHeader.Vo(result));
        list.addAll(items);
      }
    }

    // Minicourses that mix this skill with other skills
    List<MinicourseVo> mixed = LessonsVoUtil.getMinicoursesWithMixedSkillsSorted(skillVo.id);
    {
      // Filter and add to temp `items` list
      List<ListableVo> items = new ArrayList<>();
      for (MinicourseVo vo : mixed) {
        MinicourseListItem.Vo item = new MinicourseListItem.Vo(vo, MinicourseLaunchSource.SKILL_LIST);
        if (!Global.get().lessonsVo().shouldHideMinicourse(vo)) {
          items.add(item);
        }
      }

      if (!items.isEmpty()) {
        // Add to the big list with header
        String val = skillVo.label;
        String result = StringUtil.interpolate(R.string.other_minicourses_in, "%1$s", val);
        list.add(new TextHeader.Vo(result));
        list.addAll(items);
      }
    }

    return list;
  }



}
