/*
 * Keeps the user's per-lesson progress records in memory, keyed by lesson id, and answers progress
 * questions about lessons, minicourses and skills from them. The constructor reads the stored list
 * of lesson ids and loads one record per id. makeAndAdd saves a new record and rewrites that id
 * list from the map's keys, so a later construction finds it again. Most queries combine the map
 * with the current lesson catalog from Global and skip ids that have no meta there. The collection
 * form of setToComplete posts a change event and schedules a lesson sync only when it changed
 * something.
 */
package com.google.android.apps.primer.core.model;

import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.ServiceScheduler;
import com.google.android.apps.primer.events.UserLessonsChangedEvent;
import com.google.android.apps.primer.lesson.vos.MetaVo;
import com.google.android.apps.primer.lesson.vos.MinicourseVo;
import com.google.android.apps.primer.lesson.vos.SkillVo;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.general.L;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserLessons {

    /**
     * Lesson id to progress record. An id absent from this map means the lesson was never touched:
     * it counts as untouched, unfinished and NO_PROGRESS throughout.
     */
    private Map<String, UserLessonVo> vos;

    public UserLessons() {
        this(false);
    }

    /**
     * When startFresh is true, or the id list is missing or unreadable, an empty id list is
     * written and the map stays empty. Existing record files are then not loaded, and this
     * constructor does not delete them; deleteFiles does that.
     */
    public UserLessons(boolean startFresh) {
        long start = System.currentTimeMillis();
        vos = new HashMap<>();
        UserLessonListStore userLessonListStore = UserLessonListStore.load();
        if (userLessonListStore == null ||
                userLessonListStore.lessonIds() == null ||
                startFresh) {
            L.v("making new keyset file");
            UserLessonListStore.save(new String[]{});
        } else {
            for (String lessonId : userLessonListStore.lessonIds()) {
                UserLessonVo uls = UserLessonVo.load(lessonId);
                // An id whose record fails to load is left out of the map but stays in the stored
                // list until makeAndAdd rewrites the list from the map's keys.
                if (uls == null) {
                    L.v("couldn't load UserLesson file for " + lessonId);
                } else {
                    // A mismatch only logs a warning. The record is still stored under the list's
                    // id, so get(lessonId) returns a record whose lessonId() differs.
                    if (!lessonId.equals(uls.lessonId())) {
                        L.w("lesson id's don't match!");
                    }
                    vos.put(lessonId, uls);
                }
            }
            L.v(
                    "loaded UserLessonVo's " + (System.currentTimeMillis() - start) + "ms " + vos.keySet());
        }
    }

    /**
     * Removes both the id list and the record files. The map of any existing instance is left as
     * it is.
     */
    public static void deleteFiles() {
        UserLessonListStore.delete();
        UserLessonVo.deleteFiles();
    }

    // comparator to sort minicourses based on any of its lesson's last touched time (most recently touched first)
    public final Comparator<MinicourseVo> minicourseDerivedMaxTouchTimeComparator =
            (lhs, rhs) -> {
                Long lhsAttempt = getMaxTouchedTime(lhs.lessonIds);
                Long rhsAttempt = getMaxTouchedTime(rhs.lessonIds);
                // Equal maxima, such as two minicourses with no records where both are 0, fall
                // back to ascending title. Otherwise rhs is compared to lhs so the larger time
                // sorts first: 500 comes before 300.
                return (lhsAttempt.equals(rhsAttempt)) ?
                        lhs.title.compareTo(rhs.title) :
                        rhsAttempt.compareTo(lhsAttempt);
            };


    /**
     * True for an empty collection, since no unfinished id can be found.
     */
    public boolean areAllLessonsFinishedIn(Collection<String> lessonIds) {
        return getFirstUnfinishedLessonId(lessonIds) == null;
    }

    /**
     * Checks every lesson of every skill on the user's profile. Skills missing from the catalog
     * are skipped, and a null ignore list means no exclusions. Returns true when the user has no
     * skills.
     */
    public boolean areAllLessonsOfUserSkillsComplete(List<String> ignoreLessons) {
        for (String skillId : Global.get().model().user().skills()) {
            SkillVo skillVo = Global.get().lessonsVo().getSkillVoById(skillId);
            if (skillVo == null) {
                continue;
            }
            for (String lessonId : skillVo.lessonIds) {
                if (!isComplete(lessonId) && (ignoreLessons == null || !ignoreLessons.contains(lessonId))) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean areLessonsInMinicourseComplete(MinicourseVo minicourseVo) {
        // Also false when none of the minicourse's lessons exist in the catalog, because the
        // percentage is then 0.
        float percent = getMinicoursePercentComplete(minicourseVo);
        return percent >= 1;
    }

    public boolean areLessonsInMinicourseComplete(String minicourseId) {
        MinicourseVo minicourseVo = Global.get().lessonsVo().getMinicourseVoById(minicourseId);
        // An unknown minicourse id counts as not complete.
        if (minicourseVo == null) {
            return false;
        }
        return areLessonsInMinicourseComplete(minicourseVo);
    }

    public UserLessonVo get(String lessonId) {
        return vos.get(lessonId);
    }

    public float getAbsolutePercent(String lessonId) {
        if (vos.containsKey(lessonId)) {
            return vos.get(lessonId).absolutePercent();
        }
        return 0;
    }

    public float getApparentPercent(String lessonId) {
        if (vos.containsKey(lessonId)) {
            return vos.get(lessonId).apparentPercent();
        }
        return 0;
    }

    public List<String> getCompletedLessonIds(boolean requireStillExistsInCurrentLessonsVo) {
        List<String> ret = new ArrayList<>();
        for (UserLessonVo vo : getCompletedUserLessonVos(requireStillExistsInCurrentLessonsVo)) {
            ret.add(vo.lessonId());
        }
        return ret;
    }

    /**
     * With the flag set, completed records whose id has no meta in the current catalog are left
     * out.
     */
    public List<UserLessonVo> getCompletedUserLessonVos(boolean requireStillExistsInCurrentLessonsVo) {
        List<UserLessonVo> l = new ArrayList<>();
        for (UserLessonVo vo : vos.values()) {
            if (vo.isComplete()) {
                if (requireStillExistsInCurrentLessonsVo) {
                    if (Global.get().lessonsVo().getMetaVoById(vo.lessonId()) != null) {
                        l.add(vo);
                    }
                } else {
                    l.add(vo);
                }
            }
        }
        return l;
    }

    public Set<String> getFinishedLessonIds() {
        Set<String> set = new HashSet<>();
        for (UserLessonVo vo : vos.values()) {
            if (isComplete(vo.lessonId())) {
                set.add(vo.lessonId());
            }
        }
        return set;
    }

    /**
     * Goes in the collection's iteration order. An id with no record counts as unfinished. Returns
     * null when every id is complete or the collection is empty.
     */
    public String getFirstUnfinishedLessonId(Collection<String> lessonIds) {
        for (String lessonId : lessonIds) {
            UserLessonVo vo = vos.get(lessonId);
            boolean complete = vo != null && vo.isComplete();
            if (!complete) {
                return lessonId;
            }
        }
        return null;
    }

    /**
     * Only an id with no record at all counts as untouched, so an in-progress lesson is passed
     * over.
     */
    public String getFirstUntouchedLessonId(List<String> orderedLessonIds) {
        for (String lessonId : orderedLessonIds) {
            UserLessonVo vo = vos.get(lessonId);
            boolean untouched = vo == null;
            if (untouched) {
                return lessonId;
            }
        }
        return null;
    }

    /**
     * Considers every id in the map. getLastTouchedInProgressLessonId drops completed lessons and
     * lessons missing from the catalog, and returns null when none is left.
     */
    public UserLessonVo getLastTouchedInProgressUserLesson() {
        String lastTouchedLessonId = getLastTouchedInProgressLessonId(vos.keySet());
        if (lastTouchedLessonId == null) {
            return null;
        } else {
            return vos.get(lastTouchedLessonId);
        }
    }

    /**
     * New and completed lessons open at card 0. Others resume at their saved cursor.
     */
    public int getLessonLaunchCardIndex(String lessonId) {
        UserLessonVo vo = vos.get(lessonId);
        if (vo == null || vo.isComplete()) {
            return 0;
        }
        return vo.cursor();
    }

    /**
     * Averages over the lessons that exist in the catalog: a complete lesson counts 1 and any
     * other its apparent percent. Lessons missing from the catalog are left out of both the sum
     * and the count. Example: one complete lesson, one at 0.5 and one unknown gives (1 + 0.5) / 2
     * = 0.75. The count check guards the division when no lesson exists.
     */
    public float getMinicoursePercentComplete(MinicourseVo minicourseVo) {
        if (minicourseVo == null) {
            return 0;
        }
        int count = 0;
        float percent = 0;
        for (String lessonId : minicourseVo.lessonIds) {
            MetaVo meta = Global.get().lessonsVo().getMetaVoById(lessonId);

            if (meta == null) {
                L.w("Bundle contains lesson that does not exist: " + lessonId);
                continue;
            }

            if (isComplete(lessonId)) {
                percent += 1;
            } else {
                percent += getApparentPercent(lessonId);
            }
            count++;
        }
        return count == 0 ? 0 : percent / count;
    }

    /**
     * Walks the catalog's skill list starting at the given skill and wrapping around, so each
     * skill is tried once. With 4 skills and the central one at index 2, the order is 2, 3, 0, 1.
     * Returns null when the skill is not in the list or no skill yields a lesson.
     */
    public String getMostRecentInProgressLessonFromSkills(SkillVo centralSkillVo) {
        List<SkillVo> skillVos = Global.get().lessonsVo().skillVos();
        if (skillVos.indexOf(centralSkillVo) == -1) {
            return null;
        }

        int startIndex = skillVos.indexOf(centralSkillVo);
        int stopIndex = startIndex + skillVos.size();
        for (int i = startIndex; i <= stopIndex - 1; i++) {
            // Taking the index modulo the size wraps the walk back to the start of the list.
            SkillVo skill = skillVos.get(i % skillVos.size());
            String lessonId = getMostRecentInProgressLessonInSkill(skill);
            if (lessonId != null) {
                return lessonId;
            }
        }

        return null;
    }

    public String getMostRecentInProgressLessonInSkill(SkillVo skillVo) {
        // most recently touched in-progress lesson
        String mru = getLastTouchedInProgressLessonId(skillVo.lessonIds);
        if (mru != null) {
            return mru;
        }
        // first untouched lesson in sequence
        String ret = getFirstUntouchedLessonId(skillVo.lessonIds);
        if (ret != null) {
            return ret;
        }
        // Reached when every lesson in the skill has a record and none of them is both unfinished
        // and in the catalog.
        return null;
    }

    /**
     * Searches forward from the given lesson, wrapping around, for the first unfinished lesson
     * with catalog meta. Because i is advanced before each check and the loop stops on returning
     * to start, the given lesson is checked last. For [a, b, c] starting at b the order is c, a,
     * b. Returns null when none qualifies or the id is not in the list.
     */
    public MetaVo getNextUnfinishedLesson(List<String> lessonIds, String lessonId) {
        int start = lessonIds.indexOf(lessonId);
        if (start == -1) {
            L.w("List does not contain " + lessonId + "; returning null");
            return null;
        }
        int i = start;
        while (true) {
            i++;
            if (i >= lessonIds.size()) {
                i = 0;
            }
            String curr = lessonIds.get(i);
            UserLessonVo vo = vos.get(curr);
            boolean complete = vo != null && vo.isComplete();
            if (!complete) {
                MetaVo metaVo = Global.get().lessonsVo().getMetaVoById(curr);
                if (metaVo != null) {
                    return metaVo;
                } else {
                    L.w("lessonId has no meta: " + curr);
                }
            }
            if (i == start) {
                break;
            }
        }
        return null;
    }

    public UserProgressType getProgressTypeForLesson(String lessonId) {
        UserLessonVo vo = get(lessonId);
        UserProgressType type;
        // Any record makes a lesson IN_PROGRESS unless it is complete, even with its cursor at 0.
        if (vo == null) {
            type = UserProgressType.NO_PROGRESS;
        } else if (vo.isComplete()) {
            type = UserProgressType.COMPLETE;
        } else {
            type = UserProgressType.IN_PROGRESS;
        }

        return type;
    }

    public UserProgressType getProgressTypeForMinicourse(String minicourseId) {
        MinicourseVo minicourseVo = Global.get().lessonsVo().getMinicourseVoById(minicourseId);
        if (minicourseVo == null) {
            return UserProgressType.NO_PROGRESS;
        }
        float progress = getMinicoursePercentComplete(minicourseVo);

        UserProgressType type;
        // Thresholds on the averaged percent: exactly 0 is NO_PROGRESS, 0.75 is IN_PROGRESS, and 1
        // or more is COMPLETE. Lessons that have records but an apparent percent of 0 still leave
        // the minicourse at NO_PROGRESS.
        if (progress == 0) {
            type = UserProgressType.NO_PROGRESS;
        } else if (progress < 1) {
            type = UserProgressType.IN_PROGRESS;
        } else {
            type = UserProgressType.COMPLETE;
        }

        return type;

    }

    public boolean hasDislikedALesson() {
        for (UserLessonVo vo : vos.values()) {
            if (vo.sentiment() == -1) {
                return true;
            }
        }
        return false;
    }

    public boolean isComplete(String lessonId) {
        if (vos.containsKey(lessonId)) {
            return vos.get(lessonId).isComplete();
        } else {
            return false;
        }
    }

    /**
     * If a record already exists it is returned unchanged and totalCards is ignored. Otherwise the
     * new record is saved, added to the map, and the stored id list is rewritten.
     */
    public UserLessonVo makeAndAdd(String lessonId, int totalCards) {
        UserLessonVo existing = vos.get(lessonId);
        if (existing != null) {
            L.w("shouldn't happen");
            return existing;
        }
        UserLessonVo uls = new UserLessonVo(lessonId, totalCards);
        uls.save();
        vos.put(lessonId, uls);
        // Rewriting from the map's keys keeps the stored list equal to the map. It also drops ids
        // whose record failed to load in the constructor.
        UserLessonListStore.save(vos.keySet().toArray(new String[vos.size()]));
        AppUtil.updateLessonFirebaseUserProperties();
        return uls;
    }

    public void printUserProgressBySkillOrder() {
        List<SkillVo> skills = Global.get().lessonsVo().skillVos();
        for (int i = 0; i < skills.size(); i++) {
            L.v(i + " ---------------------------------");
            printUserProgressForSkill(skills.get(i));
        }
    }

    /**
     * Logs one line per lesson: x for no record, done when complete, otherwise gte5 or lt5 by
     * whether the cursor has reached 5.
     */
    public void printUserProgressForSkill(SkillVo skillVo) {
        L.v("skill: " + skillVo.id);
        for (int i = 0; i < skillVo.lessonIds.size(); i++) {
            String lessonId = skillVo.lessonIds.get(i);
            UserLessonVo vo = vos.get(lessonId);
            String str = i + " " + lessonId + ": ";
            if (vo == null) {
                str += "x";
            } else if (vo.isComplete()) {
                str += "done ";
            } else if (vo.cursor() >= 5) {
                str += "gte5 ";
            } else {
                str += "lt5 ";
            }
            if (vo != null) {
                str += "started or completed "
                        + Math.max(vo.startedTime(), vo.completedTime()) / 1000 / 60 + "min ago";
            }
            L.v(str);
        }
    }

    /**
     * With no record, creates one with a total of 99 and puts it in the map. This method neither
     * saves it nor rewrites the id list. Completion is marked by a completed time in seconds
     * (milliseconds / 1000) and by moving the cursor to the record's total.
     */
    public void setToComplete(String lessonId) {
        UserLessonVo vo = vos.get(lessonId);
        if (vo == null) {
            vo = new UserLessonVo(lessonId, 99);
            vos.put(lessonId, vo);
        }
        long now = System.currentTimeMillis() / 1000;
        vo.setCompletedTime(now);
        vo.setCursor(vo.total());
    }

    /**
     * With skipFirst, the first lesson that is not yet complete is left alone, and already
     * complete lessons don't use up the skip. For [a complete, b, c] only c is completed and [c]
     * is returned.
     */
    public List<String> setToComplete(Collection<String> lessonIds, boolean skipFirst) {
        List<String> lessonsAdded = new ArrayList<>();
        for (String lessonId : lessonIds) {
            if (!isComplete(lessonId)) {
                if (skipFirst) {
                    skipFirst = false;
                    continue;
                }
                setToComplete(lessonId);
                lessonsAdded.add(lessonId);
            }
        }
        if (!lessonsAdded.isEmpty()) {
            Global.get().bus().post(new UserLessonsChangedEvent());
            Global.get().serviceScheduler().addCommand(ServiceScheduler.Command.Type.SYNC_LESSONS);
        }
        return lessonsAdded;
    }

    /**
     * Replaces the map reference outright. The stored id list is not rewritten.
     */
    public void setVos(Map<String, UserLessonVo> vos) {
        this.vos = vos;
    }

    /**
     * Returns the field itself, so changes made through it change this object's state.
     */
    public Map<String, UserLessonVo> vos() {
        return vos;
    }

    // determines latest touched time amongst the given lessons
    // if minicourse touched or completed, this should be value > 0
    public long getMaxTouchedTime(List<String> minicourseLessonIds) {
        if (minicourseLessonIds == null) {
            return 0;
        }
        long maxTime = 0;
        for (String lessonId : minicourseLessonIds) {
            UserLessonVo vo = vos.get(lessonId);
            if (vo != null) {
                maxTime = Math.max(maxTime, vo.lastTouchedTime());
            }
        }
        return maxTime;
    }

    public int getLessonLikeCount() {
        int likes = 0;
        for (UserLessonVo vo : vos.values()) {
            if (vo.sentiment() == 1) {
                likes++;
            }
        }
        return likes;
    }

    /**
     * The minicourse must not be null. Lessons missing from the catalog are skipped, as in
     * getMinicoursePercentComplete.
     */
    public int getNumLessonsCompleteInMinicourse(MinicourseVo minicourseVo) {
        int complete = 0;
        for (String lessonId : minicourseVo.lessonIds) {
            MetaVo meta = Global.get().lessonsVo().getMetaVoById(lessonId);
            if (meta == null) {
                L.w("No such lesson: " + lessonId);
                continue;
            }
            if (isComplete(lessonId)) {
                complete++;
            }
        }
        return complete;
    }

    /**
     * Counts ids with any record, complete or not.
     */
    public int getNumTouchedLessons(List<String> orderedLessonIds) {
        int touched = 0;
        for (String lessonId : orderedLessonIds) {
            UserLessonVo vo = vos.get(lessonId);
            boolean stillUntouched = vo == null;
            if (!stillUntouched) {
                touched++;
            }
        }
        return touched;
    }

    /**
     * Returns 0 when no record is complete.
     */
    public long getTimestampOfLastCompletedLesson() {
        long mostRecentLessonComplete = 0;
        for (UserLessonVo vo : vos.values()) {
            if (vo.isComplete()) {
                mostRecentLessonComplete = Math.max(mostRecentLessonComplete, vo.completedTime());
            }
        }
        return mostRecentLessonComplete;
    }

    /**
     * Scans every record and asks the catalog whether each completed lesson belongs to the skill.
     */
    public int numCompletedLessonsInSkill(String skillId) {
        int count = 0;
        for (UserLessonVo vo : vos.values()) {
            if (vo.isComplete()) {
                if (Global.get().lessonsVo().isLessonInSkill(vo.lessonId(), skillId)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Counts lesson records whose cursor is at least 4; each record counts once.
     */
    public int numSkillsTouched() {
        int touched = 0;
        for (UserLessonVo uls : vos.values()) {
            if (uls.cursor() >= 4) {
                touched++;
            }
        }
        return touched;
    }

    /**
     * Picks the unfinished, catalog-present lesson with the strictly greatest last-touched time.
     * On a tie the earlier id in iteration order wins. A record whose time is 0 is never chosen,
     * because the comparison starts at 0 and is strict.
     */
    public String getLastTouchedInProgressLessonId(Collection<String> orderedLessonIds) {
        long latestTime = 0;
        String lastTouchedInProgressLessonId = null;
        for (String lessonId : orderedLessonIds) {
            UserLessonVo vo = vos.get(lessonId);
            if (vo == null) {
                continue;
            }
            boolean done = vo.isComplete();
            if (!done) {
                // not part of the current LessonsVo
                boolean notActive = Global.get().lessonsVo().getMetaVoById(lessonId) == null;
                if (notActive) {
                    continue;
                }
                long curr = vo.lastTouchedTime();
                if (curr > latestTime) {
                    latestTime = curr;
                    lastTouchedInProgressLessonId = lessonId;
                }
            }
        }
        return lastTouchedInProgressLessonId;
    }
}
