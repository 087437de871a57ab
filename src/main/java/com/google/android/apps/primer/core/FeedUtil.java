/*
 * Builds the home and explore feed lists from the loaded lesson catalog and the user's progress,
 * all read through the Global singleton. getCustomLessonIds takes up to three of the user's stored
 * lessons. It drops those that are unknown, complete, or outside the user's skills, then tops the
 * list up with getNextCustomLessonId. That picker tries the user's skill types in shuffled order,
 * uncovered types first, and asks getRandomUnfinishedLessonOfSelectedSkillsInSkillType for a
 * lesson, falling back to getAnyUnfinishedLesson. makeHomeList and makeExploreList wrap ids into
 * list items through makeListables, and nothing is stored between calls.
 */
package com.google.android.apps.primer.core;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.SpacerListItem;
import com.google.android.apps.primer.core.model.FeedSectionVo;
import com.google.android.apps.primer.core.model.UserLessons;
import com.google.android.apps.primer.dashboard.DctaListItemVo;
import com.google.android.apps.primer.dashboard.LessonListItemVo;
import com.google.android.apps.primer.dashboard.MinicourseLaunchSource;
import com.google.android.apps.primer.dashboard.MinicourseListItem;
import com.google.android.apps.primer.home.CapsuleButtonListItem;
import com.google.android.apps.primer.home.GetRecapsListItem;
import com.google.android.apps.primer.home.HomeInfoHeaderListItem;
import com.google.android.apps.primer.lesson.LessonLaunchSource;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.lesson.vos.MetaVo;
import com.google.android.apps.primer.lesson.vos.MinicourseVo;
import com.google.android.apps.primer.lesson.vos.SkillType;
import com.google.android.apps.primer.lesson.vos.SkillVo;
import com.google.android.apps.primer.lesson.vos.ToutVo;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FeedUtil {


    /**
     * Last-resort pick: a uniformly random id from the whole catalog that is neither finished nor
     * already in currentIds, or null when every lesson is excluded. A null currentIds excludes
     * nothing beyond the finished lessons.
     */
    private static String getAnyUnfinishedLesson(Collection<String> currentIds) {

        // try to get lesson id from anywhere, as long as it's unfinished and we
        // don't have it yet
        Set<String> contenderIds = new HashSet<>(Global.get().lessonsVo().lessonIds());
        Set<String> finishedIds = Global.get().model().userLessons().getFinishedLessonIds();
        contenderIds.removeAll(finishedIds);
        if (currentIds != null) {
            contenderIds.removeAll(currentIds);
        }
        if (contenderIds.isEmpty()) {
            return null;
        }
        List<String> contenderLessonIds = new ArrayList<>(contenderIds);
        // Math.random() lies in [0, 1), so the index runs from 0 to size - 1; e.g. with 4
        // contenders a random value of 0.99 gives index 3, never 4.
        int index = (int) (Math.random() * contenderLessonIds.size());
        return contenderLessonIds.get(index);
    }

    /**
     * The result keeps the surviving stored lessons in their stored order, followed by any picked
     * ones. It never holds more than three ids, and holds fewer when the catalog runs out of
     * unfinished lessons.
     */
    public static List<String> getCustomLessonIds() {
        List<String> lessonIds = new ArrayList<>(Global.get().model().user().customLessons());

        // Only the first three stored lessons are considered. Later stored ones are not used as
        // refills when an earlier one is dropped.
        if (lessonIds.size() > 3) {
            lessonIds = lessonIds.subList(0, 3);
        }

        Set<String> validLessonIds = UserSkillUtil.getLessonIdsOfUserSkills();

        // need to iterate backwards because we're about to remove stuff
        for (int i = lessonIds.size() - 1; i >= 0; i--) {
            String id = lessonIds.get(i);

            // A null meta means the id is not a lesson in the currently loaded catalog, so it is
            // dropped below.
            if (Global.get().lessonsVo().getMetaVoById(id) != null) {

                if (Global.get().model().userLessons().isComplete(id)) {
                    // lesson is now invalid because it has been completed -
                    // remove!
                    L.v("lesson is invalid because is now complete " + id);
                    lessonIds.remove(i);
                } else if (!validLessonIds.contains(lessonIds.get(i))) {

                    // check if the user has completed every lesson of the
                    // user's skills except for the current lesson
                    List<String> allPossibleValidIds = new ArrayList<>(lessonIds);
                    allPossibleValidIds.remove(lessonIds.get(i));
                    if (Global.get().model().userLessons()
                            .areAllLessonsOfUserSkillsComplete(allPossibleValidIds)) {
                        // we should allow this id!
                        L.v("should allow " + lessonIds.get(i));
                    } else {
                        L.v("removed no-longer-valid lessonId: " + lessonIds.get(i));
                        lessonIds.remove(i);
                    }
                }
            } else {
                L.w("Lesson is invalid because doesn't exist " + id);
                lessonIds.remove(i);
            }
        }


        // if we don't have enough lessons to display, fill it up
        while (lessonIds.size() < 3) {
            String nextId = getNextCustomLessonId(lessonIds);
            if (nextId == null) {
                L.v("no more lessons to draw from, stopping.");
                break;
            }
            L.v("adding next lesson id: " + nextId);
            lessonIds.add(nextId);
        }

        return lessonIds;
    }

    /** The lessons the home feed offers first: the user's own lessons. */
    public static Set<String> getLessonIdsForDownloads() {
        // LinkedHashSet keeps the list's order while collapsing any repeated ids.
        return new LinkedHashSet<>(getCustomLessonIds());
    }

    /**
     * Returns null once three or more ids are present, which is what stops the top-up loop in
     * getCustomLessonIds at three. Otherwise it prefers a skill type none of the current lessons
     * covers, and within a type it prefers a skill not yet covered, so the feed spreads across
     * skills.
     */
    public static String getNextCustomLessonId(List<String> currentIds) {
        if (currentIds.size() >= 3) {
            return null;
        }

        // These skills are passed on as low priority, so a new lesson tends to come from a skill
        // not already on screen.
        Set<SkillVo> currentlyRepresentedSkills = Global.get().lessonsVo().getSkillsOfLessons(currentIds);

        Set<SkillType> eligibleSkillTypes = UserSkillUtil.getUserSkillTypes();

        L.v("current skills: " + Global.get().model().user().skills());
        L.v("eligibleSkillTypes: " + eligibleSkillTypes);
        L.v("");
        L.v("currentIds: " + currentIds);
        L.v("");

        Set<SkillType> representedSkillTypes =
                Global.get().lessonsVo().getSkillTypesOfLessons(currentIds);
        L.v("representedSkillTypes: " + representedSkillTypes);
        L.v("");

        // E.g. eligible {A, B, C} with represented {A} leaves {B, C}; after shuffling, the search
        // order might be [C, B, A].
        Set<SkillType> unrepresentedSkillTypes = new HashSet<>(eligibleSkillTypes);
        unrepresentedSkillTypes.removeAll(representedSkillTypes);
        L.v("unrepresentedSkillTypes: " + unrepresentedSkillTypes);
        L.v("");

        // order in which we should check skill types for lessons
        List<SkillType> orderedSkillTypes = new ArrayList<>();

        // first look among the skill types not yet represented by the current lessons
        {
            List<SkillType> unrepresentedSkillTypeList = new ArrayList<>(unrepresentedSkillTypes);
            Collections.shuffle(unrepresentedSkillTypeList);
            orderedSkillTypes.addAll(unrepresentedSkillTypeList);
        }

        // then look within the skill types already represented by the current lessons
        {
            List<SkillType> representedSkillTypeList = new ArrayList<>(representedSkillTypes);
            Collections.shuffle(representedSkillTypeList);
            orderedSkillTypes.addAll(representedSkillTypeList);
        }

        L.v("orderedSkillTypes: " + orderedSkillTypes);
        L.v("");

        String returnId = null;

        // The first skill type that yields a lesson wins, and later types are not asked.
        for (SkillType skillType : orderedSkillTypes) {
            returnId =
                    getRandomUnfinishedLessonOfSelectedSkillsInSkillType(
                            skillType,
                            currentlyRepresentedSkills,
                            currentIds);
            if (returnId != null) {
                L.v("got result from " + skillType);
                break;
            } else {
                L.v("no result from " + skillType);
            }
        }

        // Only reached when no skill type produced a lesson, so the pick may then fall outside the
        // user's skills.
        if (returnId == null) {
            returnId = getAnyUnfinishedLesson(currentIds);
            if (returnId != null) {
                L.v("got any unfinished lesson");
            } else {
                L.v("no unfinished lessons either!");
            }
        }

        L.v("result: " + returnId);

        return returnId;
    }

    /**
     * get a random unfinished lesson id from the user's selected skills of a given skill type.
     * prefer lessons outside the low-priority skills, but fall back to them if nothing else is available
     *
     * @param skillType                  The skill type to choose any lesson from
     * @param lowPriorityEligibleSkills  If possible, prioritize lessons that aren't these skills
     * @param withoutTheseLessonsOnly    If non-null, the only set of lessons that should not be returned
     */
    private static String getRandomUnfinishedLessonOfSelectedSkillsInSkillType(
            SkillType skillType,
            Set<SkillVo> lowPriorityEligibleSkills,
            List<String> withoutTheseLessonsOnly) {

        UserLessons userLessons = Global.get().model().userLessons();

        // Only the skills the user selected within this type are searched, not every skill of the
        // type; the next log line prints the full count for comparison.
        Set<SkillVo> smallerSetOfSkillsForThisType = UserSkillUtil.getUserSkillVosOfSkillType(skillType);

        L.v("");
        L.v("# of skills of skill type " + skillType.id + ": " + Global.get().lessonsVo().getSkillVosOfSkillType(skillType).size());
        L.v("# of selected skills of skill type " + skillType.id + ": " + smallerSetOfSkillsForThisType.size());


        List<String> normalLessonIds = new ArrayList<>();
        List<String> lowPriorityLessonIds = new ArrayList<>();

        // Gathers ids from the selected skills that are incomplete and not already shown.
        List<String> availableIds = new ArrayList<>();
        for (SkillVo skillVo : smallerSetOfSkillsForThisType) {
            for (String lessonId : skillVo.lessonIds) {

                boolean notComplete = !userLessons.isComplete(lessonId);
                boolean notInWithoutCurrentlyShownLessonsList =
                        withoutTheseLessonsOnly == null
                                || !withoutTheseLessonsOnly.contains(lessonId);

                if (notComplete && notInWithoutCurrentlyShownLessonsList) {
                    availableIds.add(lessonId);
                }
            }
        }

        L.v("# of incomplete lessons of skill type " + skillType.id + ": " + availableIds.size());


        for (String lessonId : availableIds) {
            if (userLessons.isComplete(lessonId)) {
                continue;
            }

            // add this id to the low priority list if its skill is one of the low-priority skills
            SkillVo skillOfLesson = Global.get().lessonsVo().getSkillForLesson(lessonId);
            // A lesson whose skill lookup returns null is treated as normal priority.
            if (skillOfLesson != null && lowPriorityEligibleSkills.contains(skillOfLesson)) {
                lowPriorityLessonIds.add(lessonId);
            } else {
                normalLessonIds.add(lessonId);
            }
        }


        if (normalLessonIds.isEmpty() && lowPriorityLessonIds.isEmpty()) {
            return null;
        }

        String lessonId;

        // E.g. normal [x] and low priority [y, z] always return x. The low-priority list is used
        // only when the normal list is empty.
        if (!normalLessonIds.isEmpty()) {
            L.v("will choose randomly from normal list - #: " + normalLessonIds.size());

            // get any lesson from the normal priority list
            int index = (int) (Math.random() * normalLessonIds.size());
            lessonId = normalLessonIds.get(index);
        } else {
            L.v("will choose randomly from low-priority list - #: " + lowPriorityLessonIds.size());


            // we don't have any high priority ones. Choose from low priority
            int index = (int) (Math.random() * lowPriorityLessonIds.size());
            lessonId = lowPriorityLessonIds.get(index);

        }

        return lessonId;

    }

    /**
     * Produces a spacer the height of the search bar, then, for each default feed section, a
     * header and its items, followed by a capsule button. The header and items appear only if at
     * least one id resolved, but the button is added for every section. Bundle sections get a
     * FEATURED_SETS header and an ALL_MINICOURSES button, and all other sections get
     * FEATURED_LESSONS and ALL_LESSONS.
     */
    public static List<ListableVo> makeExploreList() {

        List<ListableVo> result = new ArrayList<>();

        int searchBarHeight = Env.resources().getDimensionPixelSize(R.dimen.home_search_bar_height);
        result.add(new SpacerListItem.Vo(false, searchBarHeight));


        List<FeedSectionVo> vos = Global.get().lessonsVo().getDefaultFeedSections();

        vos = new ArrayList<>(vos);

        for (FeedSectionVo sectionVo : vos) {
            boolean isBundle = StringUtil.equals(sectionVo.headerId, FeedSectionVo.HEADER_ID_FEATURED_BUNDLES);
            List<ListableVo> listables = makeListables(sectionVo.items, LessonLaunchSource.FEATURED_LESSONS);
            if (!listables.isEmpty()) {


                HomeInfoHeaderListItem.Vo vo;

                if (isBundle) {
                    vo = new HomeInfoHeaderListItem.Vo(HomeInfoHeaderListItem.Vo.Type.FEATURED_SETS, true);
                } else {
                    vo = new HomeInfoHeaderListItem.Vo(HomeInfoHeaderListItem.Vo.Type.FEATURED_LESSONS, true);
                }
                result.add(vo);
                result.addAll(listables);
            }

            CapsuleButtonListItem.Vo.Type buttonType =
                    isBundle ? CapsuleButtonListItem.Vo.Type.ALL_MINICOURSES :
                            CapsuleButtonListItem.Vo.Type.ALL_LESSONS;

            result.add(new CapsuleButtonListItem.Vo(buttonType));
        }

        return result;
    }

    /**
     * Items are ordered as the spacer, then the optional tout, then (unless the internal-mode FTP
     * preference returns early) the optional DCTA header and item, the Your Lessons header and
     * items, and a recaps item.
     */
    public static List<ListableVo> makeHomeList(
            DctaListItemVo dctaListItemVo,
            List<String> customLessonIds) {

        List<ListableVo> result = new ArrayList<>();

        int searchBarHeight = Env.resources().getDimensionPixelSize(R.dimen.home_search_bar_height);
        // Inserting at index 0 of the empty list places the spacer first, so the size checks below
        // count it.
        result.add(0, new SpacerListItem.Vo(false, searchBarHeight));

        ToutVo toutVo = Global.get().lessonsVo().dynamicToutVo();
        if (toutVo != null) {
            result.add(toutVo);
        }

        if (Prefs.get().isInternalModeAndFtp()) {
            return result;
        }

        if (dctaListItemVo != null) {
            result.add(new HomeInfoHeaderListItem.Vo(dctaListItemVo.type.infoHeaderType, true));
            result.add(dctaListItemVo);
        }

        // this is the Your Lessons part
        if (customLessonIds != null && !customLessonIds.isEmpty()) {
            // The header flag is true only when the spacer is the sole item before it; e.g. with a
            // tout present the size is 2, giving false.
            result.add(new HomeInfoHeaderListItem.Vo(HomeInfoHeaderListItem.Vo.Type.YOUR_LESSONS, result.size() == 1));
            result.addAll(makeListables(customLessonIds, LessonLaunchSource.CUSTOM_LESSONS));
        }


        int numCompletedLessons = Global.get().model().userLessons().getCompletedUserLessonVos(true).size();
        if (numCompletedLessons > 0) {
            // The flag is true for more than one completed lesson: 1 gives false, 2 gives true.
            result.add(new GetRecapsListItem.Vo(numCompletedLessons > 1));
        }

        return result;
    }

    /**
     * An id that names a minicourse is matched first, so it wins if it also names a lesson.
     * Minicourse items always use the EXPLORE_LIST launch source whatever listType is, lesson
     * items carry listType, and unmatched ids are logged and skipped. A null list yields an empty
     * result.
     */
    private static List<ListableVo> makeListables(List<String> lessonIds, LessonLaunchSource listType) {
        List<ListableVo> results = new ArrayList<>();
        if (lessonIds == null) {
            return results;
        }

        for (String id : lessonIds) {

            MinicourseVo minicourseVo = Global.get().lessonsVo().getMinicourseVoById(id);
            MetaVo metaVo = Global.get().lessonsVo().getMetaVoById(id);

            if (minicourseVo != null) {
                results.add(
                        new MinicourseListItem.Vo(
                                minicourseVo,
                                MinicourseLaunchSource.EXPLORE_LIST));
            } else if (metaVo != null) {
                results.add(new LessonListItemVo(metaVo, listType, null));
            } else {
                L.w("no match for " + id);
            }
        }
        return results;
    }
}
