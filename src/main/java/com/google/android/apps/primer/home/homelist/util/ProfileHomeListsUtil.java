/*
 * Builds the profile screen's in-progress or completed list. makeList combines minicourse items
 * and sorted lesson items, puts a counted text header on top of each non-empty group and places
 * minicourses before lessons. It then adds a top spacer. When both groups are empty, the list
 * holds a single empty-section item of the matching type instead.
 */
package com.google.android.apps.primer.home.homelist.util;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.SpacerListItem;
import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.core.model.UserLessonVo;
import com.google.android.apps.primer.dashboard.LessonListItemVo;
import com.google.android.apps.primer.dashboard.MinicourseLaunchSource;
import com.google.android.apps.primer.dashboard.MinicourseListItem;
import com.google.android.apps.primer.dashboard.TextHeader;
import com.google.android.apps.primer.home.EmptySectionListItem;
import com.google.android.apps.primer.lesson.LessonLaunchSource;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.lesson.vos.MetaVo;
import com.google.android.apps.primer.lesson.vos.MinicourseVo;
import com.google.android.apps.primer.util.app.UserLessonUtil;

import java.util.ArrayList;
import java.util.List;

public class ProfileHomeListsUtil {

  /**
   * Inserts at index 0 so the spacer always comes first. Its height is the combined
   * search-plus-profile bar dimension, which keeps the first real row from sitting under that bar.
   */
  public static void insertTopSpacer(List<ListableVo> items) {
    int height = App.get().getResources().getDimensionPixelSize(R.dimen.home_search_plus_profile_bar_height);
    items.add(0, new SpacerListItem.Vo(false, height));
  }

  /**
   * The same boolean picks both the minicourse source and the lesson source, so one call yields a
   * wholly completed list or a wholly in-progress list.
   */
  public static List<ListableVo> makeList(boolean completedSublist) {
    List<ListableVo> miniItems = makeMinicourseListItemVos(completedSublist);
    List<ListableVo> lessItems = makeSortedLessonListItemVos(completedSublist);
    List<ListableVo> list = new ArrayList<>();
    // This early return skips insertTopSpacer, so an empty result is exactly one item with no
    // spacer.
    if (lessItems.isEmpty() && miniItems.isEmpty()) {
      EmptySectionListItem.Vo.Type type = completedSublist ? EmptySectionListItem.Vo.Type.COMPLETED :
          EmptySectionListItem.Vo.Type.IN_PROGRESS;
      EmptySectionListItem.Vo empty = new EmptySectionListItem.Vo(type);
      list.add(empty);
      return list;
    } else {

      // The count is read before the header is inserted, so the header is not counted. For
      // example, three minicourses give the plural string followed by " (3)".
      if (!miniItems.isEmpty()) {
        String text = Lang.getString(R.string.generic_minicourse_plural) +
            " (" + miniItems.size() + ")";
        TextHeader.Vo header = TextHeader.Vo.makeForHome(text);
        miniItems.add(0, header);
      }
      if (!lessItems.isEmpty()) {
        String text = Lang.getString(R.string.generic_lesson_plural) +
            " (" + lessItems.size() + ")";
        TextHeader.Vo header = TextHeader.Vo.makeForHome(text);
        lessItems.add(0, header);
      }
      // Each header already sits at index 0 of its own group, so appending the groups in this
      // order keeps every header directly above its items.
      list.addAll(miniItems);
      list.addAll(lessItems);
    }
    insertTopSpacer(list);
    return list;
  }


  /**
   * Completed minicourse ids come from UserLessonUtil's derived set, and in-progress ids come from
   * the user's sorted list. The launch source recorded on each item tells the opened minicourse
   * which list it was started from.
   */
  private static List<ListableVo> makeMinicourseListItemVos(boolean completedSublist) {
    List<String> ids;
    MinicourseLaunchSource launchSource;
    if (completedSublist) {
      ids = UserLessonUtil.getDerivedCompletedMinicourses();
      launchSource = MinicourseLaunchSource.COMPLETED_LIST;
    } else {
      ids = Global.get().model().user().getSortedInProgressMinicourseIds();
      launchSource = MinicourseLaunchSource.IN_PROGRESS_LIST;
    }
    List<ListableVo> list = new ArrayList<>();
    for (String id : ids) {
      MinicourseVo vo = Global.get().lessonsVo().getMinicourseVoById(id);
      // Ids with no matching minicourse in lessonsVo are dropped, so the list may be shorter than
      // ids.
      if (vo != null) {
        MinicourseListItem.Vo minicourseListItemVo =
            new MinicourseListItem.Vo(vo, launchSource);
        list.add(minicourseListItemVo);
      }
    }
    return list;
  }

  /**
   * Keeps the order returned by makeSortedUserLessonVos and wraps each user lesson's MetaVo in a
   * list item tagged with the saved-completed or saved-in-progress launch source.
   */
  public static List<ListableVo> makeSortedLessonListItemVos(boolean completedSublist) {
    List<UserLessonVo> userLessonVos = UserLessonUtil.makeSortedUserLessonVos(completedSublist);
    LessonLaunchSource launchSource = completedSublist ? LessonLaunchSource.SAVED_COMPLETED :
        LessonLaunchSource.SAVED_IN_PROGRESS;
    List<ListableVo> list = new ArrayList<>();
    for (UserLessonVo userLessonVo : userLessonVos) {
      MetaVo metaVo = Global.get().lessonsVo().getMetaVoById(userLessonVo.lessonId());
      LessonListItemVo listItem = new LessonListItemVo(metaVo, launchSource);
      list.add(listItem);
    }
    return list;
  }

}
