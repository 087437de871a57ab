/*
 * Builds the ordered row values for the profile list from global state. The order is a spacer
 * under the header, an optional skills section with the badge carousel, an optional progress
 * summary, in-progress lessons, then in-progress lesson sets. A section is added only when it has
 * content, and each section that appears starts with its own TextHeader. ProfileView calls
 * makeList on every refresh and passes the previously selected badge so the new carousel keeps
 * that selection.
 */
package com.google.android.apps.primer.profile;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.SpacerListItem;
import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.core.ListDataUtil;
import com.google.android.apps.primer.core.Prefs;
import com.google.android.apps.primer.core.model.UserLessonVo;
import com.google.android.apps.primer.dashboard.BundleListItem;
import com.google.android.apps.primer.dashboard.TextHeader;
import com.google.android.apps.primer.lesson.LessonLaunchType;
import com.google.android.apps.primer.lesson.vos.BundleVo;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.util.general.L;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ProfileListUtil {

    static List<ListableVo> makeList(BadgeVo prevSelectedBadgeVo) {
        List<ListableVo> list = new ArrayList<>();

        // spacer below the header
        float s = App.get().getResources().getDimension(R.dimen.profile_header_height_minus_app_bar_plus_stroke);
        // The spacer height is rounded up, so 120.4 px becomes 121 and the spacer covers at least
        // the full dimension.
        list.add(new SpacerListItem.Vo(true, (int) Math.ceil(s)));

        // The skills section needs at least three completed skills and at least three badges. With
        // two of either, its header, snack and carousel are all left out.
        if ((Global.get().lessonsVo().numCompleteSkills() >= 3)) {
            List<BadgeVo> badgeVos = Global.get().model().userLessons().makeBadgeVoList();
            if (badgeVos.size() >= 3) {
                String title = Lang.getString(R.string.profile_header_my_skills);
                TextHeader.Vo vo = new TextHeader.Vo(title, false,
                        R.dimen.text_header_top_padding_short);
                list.add(vo);

                // The snack row is added until Prefs records that the user has closed it.
                if (!Prefs.get().hasClosedSkillSnack()) {
                    list.add(new ProfileSkillSnackListItem.Vo());
                }
                BadgesListItemVo badgesVo = new BadgesListItemVo(badgeVos);
                // Carries the earlier selection into the new carousel value; a null argument
                // leaves the new value's own selection unchanged.
                if (prevSelectedBadgeVo != null) {
                    badgesVo.selectedBadgeVo = prevSelectedBadgeVo;
                }
                list.add(badgesVo);
            }
        }

        ProfileInfoItem.Vo profileInfoVo = Global.get().model().userLessons().makeProfileInfoVo();
        // The progress header and summary appear only after at least one completed lesson; earned
        // skills alone don't add them.
        if (profileInfoVo.numLessonsComplete > 0) {
            String title = Lang.getString(R.string.profile_header_my_progress);
            list.add(new TextHeader.Vo(title));

            list.add(profileInfoVo);
        }

        list.addAll(makeInProgressLessonsListWithHeader());

        list.addAll(makeInProgressBundlesListWithHeader());
        return list;
    }

    private static List<ListableVo> makeInProgressLessonsListWithHeader() {
        List<ListableVo> list = ListDataUtil.makeSortedUserLessonItems(false, LessonLaunchType.PROFILE);
        // An empty result is returned as is, without a header.
        if (list.isEmpty()) return list; // empty list, no header

        String title = Lang.getString(R.string.profile_lessons_in_progress);
        TextHeader.Vo vo = new TextHeader.Vo(title);
        // The header is inserted at index 0 of the same list that makeSortedUserLessonItems
        // returned.
        list.add(0, vo); // add header to above list
        return list;
    }

    private static List<ListableVo> makeInProgressBundlesListWithHeader() {
        Collection<UserLessonVo> userLessonVos = Global.get().model().userLessons().vos().values();
        // The TreeSet orders bundles by the touched-time comparator and drops a bundle reached
        // through several lessons. It also treats any two bundles that the comparator ranks equal
        // as one.
        TreeSet<BundleVo> sortedIncompleteBundles =
                new TreeSet<>(Global.get().model().userLessons().bundleTouchedTimeDescComparator);
        for (UserLessonVo vo : userLessonVos) {
            Set<BundleVo> bundles = Global.get().lessonsVo().getBundleVosByLessonId(vo.lessonId());
            // A lesson that belongs to no bundle is logged and skipped.
            if (bundles == null) {
                L.w(vo.lessonId() + " is not part of any bundle");
                continue;
            }
            for (BundleVo bvo : bundles) {
                // Completed bundles and bundles that should be hidden are skipped, so only
                // in-progress, visible sets remain.
                if (Global.get().model().userLessons().isBundleComplete(bvo)) continue;
                if (Global.get().lessonsVo().shouldHideLessonSet(bvo)) continue;
                sortedIncompleteBundles.add(bvo);
            }
        }

        if (sortedIncompleteBundles.isEmpty()) {
            return new ArrayList<>();
        }

        // The capacity counts the header row plus one row per bundle.
        List<ListableVo> vos = new ArrayList<>(sortedIncompleteBundles.size() + 1);
        String title = Lang.getString(R.string.profile_lesson_sets_in_progress);
        vos.add(new TextHeader.Vo(title));

        for (BundleVo bvo : sortedIncompleteBundles) {
            vos.add(new BundleListItem.Vo(bvo, BundleListItem.Vo.Type.PROFILE));
        }
        return vos;
    }


}
