package com.google.android.apps.primer.settings;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.model.FeedSectionVo;
import com.google.android.apps.primer.core.model.UserLessonVo;
import com.google.android.apps.primer.lesson.vos.BundleVo;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.lesson.vos.MetaVo;
import com.google.android.apps.primer.lesson.vos.TextHeaderVo;
import com.google.android.apps.primer.util.general.L;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Builds the item lists for the profile screen: a header item followed by its items, or an empty
 * list when there is nothing to show.
 */
public class NewProfileListDataUtil {

    public static List<ListableVo> makeLessonsList(boolean completed) {

        // Filter and sort relevant user lessons.
        Comparator<UserLessonVo> comparator = completed ?
                UserLessonVo.completedTimeDescendingComparator :
                UserLessonVo.startedTimeDescendingComparator;

        // A TreeSet both orders and deduplicates by the comparator, so two lessons that compare
        // equal keep only the first one added.
        Set<UserLessonVo> userLessons = new TreeSet<UserLessonVo>(comparator);

        for (UserLessonVo userLessonVo :
                Global.get().model().userLessons().vos().values()) {

            if (userLessonVo.isComplete() == completed) {
                userLessons.add(userLessonVo);
            }
        }

        List<ListableVo> list = new ArrayList<ListableVo>();

        // Add a full-width list header item.
        int stringResId = completed ?
                R.string.profile_lessons_completed : R.string.profile_lessons_in_progress;

        list.add(new TextHeaderVo(App.get().getResources().getString(stringResId)));

        // Add all relevant lessons with the most recently started/completed one at the top.
        for (UserLessonVo userLessonVo : userLessons) {
            MetaVo metaVo = Global.get().lessonsVo().getMetaVoById(userLessonVo.lessonId());
            // Lessons the catalog doesn't know are skipped with a warning rather than shown.
            if (metaVo == null) {
                L.w("Lesson does not exist for profile: " + userLessonVo.lessonId());
                continue;
            }
            list.add(metaVo);
        }

        // If no lessons were found, then clear the list as a whole.
        if (list.size() <= 1) {
            // Size 1 means only the header, which also happens when every matching lesson was
            // missing from the catalog.
            list = new ArrayList<ListableVo>();
        }

        return list;
    }

    public static List<ListableVo> makeBundlesList(boolean completed) {

        // Any lesson that has been started or completed results in its parent bundles
        // being displayed.

        Collection<UserLessonVo> userLessonVos =
                Global.get().model().userLessons().vos().values();

        Comparator<BundleVo> comparator = completed ?
                Global.get().model().userLessons().bundleCompletedTimeDescComparator :
                Global.get().model().userLessons().bundleStartedTimeDescComparator;

        // Ordering and deduplication both use the comparator, so a bundle reached through several
        // lessons appears once.
        Set<BundleVo> bundleSet = new TreeSet<BundleVo>(comparator);

        // Add each bundle only once.
        // For each lesson, get all parent bundles and add to the Set.
        for (UserLessonVo userLessonVo : userLessonVos) {
            Set<BundleVo> bundleVos = Global.get().lessonsVo()
                    .getBundleVosByLessonId(userLessonVo.lessonId());

            if (bundleVos == null) {
                L.w(userLessonVo.lessonId() + " is not part of any bundle");
                continue;
            }

            for (BundleVo bundleVo : bundleVos) {
                // Only exactly 1f counts as completed. Any lower value puts the bundle in the
                // in-progress list.
                boolean isCompleted =
                        (Global.get().model().userLessons().getBundlePercentComplete(bundleVo) == 1f);
                if (isCompleted == completed) {
                    bundleSet.add(bundleVo);
                }
            }
        }

        List<ListableVo> list;

        // If no bundles were found, then clear the list as a whole.
        if (bundleSet.isEmpty()) {
            // Returning before the header is added means a bare header is never shown.
            return new ArrayList<ListableVo>();
        }

        // Add a full-width list header item.
        int stringResId = completed ?
                R.string.profile_lesson_sets_completed : R.string.profile_lesson_sets_in_progress;

        // Capacity covers the bundles plus the header item.
        list = new ArrayList<ListableVo>(bundleSet.size() + 1);

        list.add(new TextHeaderVo(App.get().getResources().getString(stringResId)));

        list.addAll(bundleSet);

        return list;
    }

    /**
     * Header saying there is no progress, followed by the first bundle of the first default feed
     * section. Returns an empty list if any of those is missing.
     */
    public static List<ListableVo> makeNoProgressList() {
        List<ListableVo> list = new ArrayList<ListableVo>();

        // First, indicate to the user that there is no current progress.
        String noProgressHeaderTitle = App.get().getResources().getString(R.string.profile_header_no_progress);
        list.add(new TextHeaderVo(noProgressHeaderTitle));

        // Next, display the first bundle of the default feed.
        List<FeedSectionVo> feedSections = Global.get().lessonsVo().getDefaultFeedSections();
        if (feedSections.isEmpty()) {
            list = new ArrayList<ListableVo>();
            return list;
        }
        FeedSectionVo firstFeedSection = feedSections.get(0);
        if (firstFeedSection.items == null || firstFeedSection.items.isEmpty()) {
            list = new ArrayList<ListableVo>();
            return list;
        }
        // The section's items are bundle ids, and only the first one is used.
        String firstBundleId = firstFeedSection.items.get(0);
        BundleVo firstBundleVo = Global.get().lessonsVo().getBundleVoById(firstBundleId);
        if (firstBundleVo == null) {
            list = new ArrayList<ListableVo>();
            return list;
        }

        list.add(firstBundleVo);

        return list;
    }

}
