/*
 * Computes everything once, in the constructor, from the global lessons catalog and the user's
 * lesson model; all fields are final, and the getters only read or combine them. Sentiments
 * default to 0 when the user has no record. With no minicourse, the suggestion is the most recent
 * in-progress lesson from the lesson's skill. Within a minicourse, it is the next unfinished
 * lesson in that course or, failing that, the next suggested minicourse. A failed lookup leaves
 * both next fields null, which hasNoNext reports.
 */
package com.google.android.apps.primer.lesson;

import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.model.CustomLessonSetVo;
import com.google.android.apps.primer.core.model.UserLessonVo;
import com.google.android.apps.primer.core.model.UserLessons;
import com.google.android.apps.primer.lesson.vos.LessonsVo;
import com.google.android.apps.primer.lesson.vos.MetaVo;
import com.google.android.apps.primer.lesson.vos.MinicourseVo;
import com.google.android.apps.primer.lesson.vos.SkillVo;
import com.google.android.apps.primer.util.LessonsVoUtil;
import com.google.android.apps.primer.util.general.L;

// State shown after a lesson is completed: the current lesson and minicourse, their sentiments,
// and what (if anything) is suggested next.
public class LessonCompleteVo {
  private final MinicourseVo currentMinicourseVo;
  private final MetaVo currentMetaVo;
  private final MinicourseVo nextMinicourseVo;
  private final MetaVo nextMetaVo;
  private final boolean didUserComeFromRecap;
  private final boolean isCurrentMinicourseComplete;
  private final int currentLessonSentiment;
  private final int currentMinicourseSentiment;

  /**
   * meta must be non-null because its id is read on every path; a null minicourse marks a loose
   * lesson.
   */
  public LessonCompleteVo(MetaVo meta, MinicourseVo minicourse, boolean didUserComeFromRecap) {
    currentMetaVo = meta;
    currentMinicourseVo = minicourse;
    this.didUserComeFromRecap = didUserComeFromRecap;

    LessonsVo lessonsVo = Global.get().lessonsVo();
    UserLessons userLessons = Global.get().model().userLessons();
    isCurrentMinicourseComplete = (minicourse != null) &&
        userLessons.areLessonsInMinicourseComplete(minicourse);
    UserLessonVo userLessonVo = userLessons.get(meta.id());
    currentLessonSentiment = userLessonVo != null ? userLessonVo.sentiment() : 0;
    if (currentMinicourseVo != null) {
      CustomLessonSetVo customLessonSetVo = Global.get().model().user().getMinicourseById(currentMinicourseVo.id);
      currentMinicourseSentiment = customLessonSetVo != null ? customLessonSetVo.sentiment : 0;
    } else {
      currentMinicourseSentiment = 0;
    }

    // find the next meta and/or next minicourse to suggest
    SkillVo currSkill = lessonsVo.getSkillForLesson(meta.id());
    // The early return is legal because every other final field is assigned before it and both
    // next fields are set to null just above.
    if (currSkill == null) {
      L.w("no skill for lesson " + meta.id());
      nextMetaVo = null;
      nextMinicourseVo = null;
      return;
    }

    if (currentMinicourseVo == null) {
      // loose lesson context: suggest the most recent in-progress lesson from the skill
      String metaId = userLessons.getMostRecentInProgressLessonFromSkills(currSkill);
      if (metaId == null) {
        L.v("all lessons complete, nothing left to suggest");
        nextMetaVo = null;
        nextMinicourseVo = null;
        return;
      } else {
        MetaVo mv = lessonsVo.getMetaVoById(metaId);
        if (mv == null) {
          L.w("lookup fail on " + metaId);
          nextMetaVo = null;
          nextMinicourseVo = null;
          return;
        } else {
          nextMetaVo = mv;
          nextMinicourseVo = null;
        }
      }
    } else {
      // minicourse context: try the next unfinished lesson in the course, else the next
      // suggested minicourse
      MetaVo mv = userLessons.getNextUnfinishedLesson(minicourse.lessonIds, meta.id());
      // Staying in the same course stores the very same minicourse instance as next, which
      // isNextMinicourseLesson tests with ==.
      if (mv != null) {
        nextMetaVo = mv;
        nextMinicourseVo = minicourse;
      } else {
        // Only the course changes here, so nextMetaVo stays null either way; a null nextMin leaves
        // nothing to suggest.
        MinicourseVo nextMin = LessonsVoUtil.getNextSuggestedMinicourse(minicourse);
        nextMinicourseVo = nextMin;
        if (nextMin != null) {
          nextMetaVo = null;
        } else {
          nextMetaVo = null;
        }
      }
    }
  }

  public boolean didUserComeFromRecap() {
    return didUserComeFromRecap;
  }

  public int currentLessonSentiment() {
    return currentLessonSentiment;
  }

  public MetaVo currentMetaVo() {
    return currentMetaVo;
  }

  public int currentMinicourseSentiment() {
    return currentMinicourseSentiment;
  }

  public MinicourseVo currentMinicourseVo() {
    return currentMinicourseVo;
  }

  public boolean isCurrentMinicourseComplete() {
    return isCurrentMinicourseComplete;
  }

  // returns true if there is nothing to suggest next
  public boolean hasNoNext() {
    return nextMetaVo == null && nextMinicourseVo == null;
  }

  /**
   * Example: finishing a course's last lesson from a normal launch gives true, and the same finish
   * reached from the recap gives false.
   */
  public boolean isMinicourseLayout() {
    return !didUserComeFromRecap && isCurrentMinicourseComplete;
  }

  public boolean isLooseLessonContext() {
    return currentMinicourseVo == null;
  }

  public MetaVo nextMetaVo() {
    return nextMetaVo;
  }

  public MinicourseVo nextMinicourseVo() {
    return nextMinicourseVo;
  }

  /**
   * The identity check matches the branch that reuses the current minicourse as next.
   */
  public boolean isNextMinicourseLesson() {
    return nextMetaVo != null && currentMinicourseVo != null
        && nextMinicourseVo == currentMinicourseVo;
  }

  /**
   * Also true when the next minicourse is null, so by itself this does not mean a next course
   * exists; hasNoNext tells those cases apart.
   */
  public boolean isNextMinicourse() {
    return currentMinicourseVo != null
        && nextMinicourseVo != currentMinicourseVo;
  }

}
