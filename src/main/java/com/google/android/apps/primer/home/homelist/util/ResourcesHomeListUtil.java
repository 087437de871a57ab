/*
 * Builds the resources tab list: a top spacer, then a bonus section, then a pinned-cards section.
 * Each section has a header, and an empty section gets an empty-section item. Bonus items come
 * from completed lessons that have bonus content, newest first, with visual duplicates dropped.
 * Pinned items come from each user lesson's new pinned cards, newest first. Every item gets an
 * initState: HAS_DATA on a cache hit, otherwise NEEDS_LESSON_JSON or NEEDS_LESSON_ZIP depending on
 * whether the lesson is unzipped. These states tell the list's task util what to load.
 */
package com.google.android.apps.primer.home.homelist.util;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.core.model.PinnedVo;
import com.google.android.apps.primer.core.model.UserLessonVo;
import com.google.android.apps.primer.dashboard.BonusListItemVo;
import com.google.android.apps.primer.dashboard.LoadMoreListItem;
import com.google.android.apps.primer.dashboard.TextHeader;
import com.google.android.apps.primer.home.EmptySectionListItem;
import com.google.android.apps.primer.home.homelist.ResourcesListItemInitState;
import com.google.android.apps.primer.home.pinnedcardlist.PinnedCardListItemVo;
import com.google.android.apps.primer.lesson.vos.LessonBonusVo;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.lesson.vos.MetaVo;
import com.google.android.apps.primer.util.app.LessonUnzipUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ResourcesHomeListUtil {

  /**
   * When clamping is on, the bonus section shows this many items followed by a load-more item.
   */
  private static final int MAX_CLAMPED_BONUS_ITEMS = 5;

  private ResourcesHomeListUtil() {}

  /**
   * Keeps completed lessons whose meta reports bonus content. Lessons with no MetaVo are skipped.
   */
  private static List<UserLessonVo> getBonusCompleteUserLessonVos() {
    List<UserLessonVo> full = new ArrayList<>();
    Collection<UserLessonVo> uls = Global.get().model().userLessons().vos().values();
    for (UserLessonVo lesson : uls) {
      if (lesson.isComplete()) {
        String lessonId = lesson.lessonId();
        MetaVo metaVo = Global.get().lessonsVo().getMetaVoById(lessonId);
        if (metaVo != null && metaVo.hasBonus()) {
          full.add(lesson);
        }
      }
    }
    // The comparator compares l2 against l1, so the order is by completedTime, descending. For
    // example, times 100 and 200 sort as 200, then 100.
    Collections.sort(full, (l1, l2) -> {
      long t1 = l2.completedTime();
      long t2 = l1.completedTime();
      return t1 < t2 ? -1 : t1 == t2 ? 0 : 1;
    });
    // skip lessons whose cached bonus content is a visual duplicate of an earlier one
    List<UserLessonVo> filteredList = new ArrayList<>();
    // Because of the newest-first order, the newest lesson keeps a given visual hash. Lessons with
    // no cached bonus content can't be compared and are always kept, so duplicates among them are
    // found only later, during loading.
    Set<Integer> hashes = new HashSet<>();
    for (UserLessonVo lesson : full) {
      LessonBonusVo bonusVo = Global.get().bonusContentCache().getItem(lesson.lessonId());
      if (bonusVo == null) {
        filteredList.add(lesson);
        continue;
      }
      if (hashes.add(bonusVo.visualHashCode())) {
        filteredList.add(lesson);
      }
    }
    return filteredList;
  }

  private static List<BonusListItemVo> makeBonusListItemVos() {
    List<BonusListItemVo> list = new ArrayList<>();
    List<UserLessonVo> lessons = getBonusCompleteUserLessonVos();
    for (UserLessonVo lesson : lessons) {
      BonusListItemVo item = new BonusListItemVo(lesson.lessonId(), BonusListItemVo.Location.RESOURCES_TAB);
      // The cache is read again here, so the initState reflects the cache at build time.
      item.bonusVo = Global.get().bonusContentCache().getItem(lesson.lessonId());
      if (item.bonusVo != null) {
        item.initState = ResourcesListItemInitState.HAS_DATA;
      } else if (LessonUnzipUtil.isLessonUnzipped(lesson.lessonId())) {
        item.initState = ResourcesListItemInitState.NEEDS_LESSON_JSON;
      } else {
        item.initState = ResourcesListItemInitState.NEEDS_LESSON_ZIP;
      }
      list.add(item);
    }
    return list;
  }

  private static PinnedCardListItemVo makePinnedCardListItemVo(MetaVo meta,
                                                               PinnedVo.ItemVo item) {
    PinnedCardListItemVo vo = new PinnedCardListItemVo();
    vo.lessonId = meta.id();
    vo.lessonTitle = meta.title();
    vo.cardIndex = item.index;
    vo.timestamp = item.timestamp;
    // Pinned data is cached per lesson id and card index, so two pinned cards from one lesson are
    // looked up separately.
    vo.data = Global.get().pinnedCardListCache().getItem(vo.lessonId, vo.cardIndex);
    if (vo.data != null) {
      vo.initState = ResourcesListItemInitState.HAS_DATA;
    } else if (LessonUnzipUtil.isLessonUnzipped(vo.lessonId)) {
      vo.initState = ResourcesListItemInitState.NEEDS_LESSON_JSON;
    } else {
      vo.initState = ResourcesListItemInitState.NEEDS_LESSON_ZIP;
    }
    return vo;
  }

  private static List<PinnedCardListItemVo> makePinnedCardListItemVos() {
    List<PinnedCardListItemVo> list = new ArrayList<>();
    // With no model, the result is an empty list, which later shows as the empty pinned section.
    if (Global.get().model() == null) return list;
    Collection<UserLessonVo> uls = Global.get().model().userLessons().vos().values();
    for (UserLessonVo userLesson : uls) {
      MetaVo metaVo = Global.get().lessonsVo().getMetaVoById(userLesson.lessonId());
      if (metaVo == null) continue;
      // Only newItems of each PinnedVo become list items. Lessons whose MetaVo is missing
      // contribute no pins.
      for (PinnedVo.ItemVo item : userLesson.pinnedVo().newItems().values()) {
        PinnedCardListItemVo vo = makePinnedCardListItemVo(metaVo, item);
        list.add(vo);
      }
    }
    // Same reversed comparison as the bonus sort: the newest timestamp comes first.
    Collections.sort(list, (pv1, pv2) -> {
      long t1 = pv2.timestamp;
      long t2 = pv1.timestamp;
      return t1 < t2 ? -1 : t1 == t2 ? 0 : 1;
    });
    return list;
  }

  /**
   * The spacer goes in first. Clamping applies only to the bonus section, and the pinned section
   * is never clamped.
   */
  public static List<ListableVo> makeResourcesList(boolean shouldClampBonusItems) {
    List<ListableVo> list = new ArrayList<>();
    ProfileHomeListsUtil.insertTopSpacer(list);
    list.addAll(makeSublist(true, shouldClampBonusItems));
    list.addAll(makeSublist(false, false));
    return list;
  }

  private static List<ListableVo> makeSublist(boolean isBonus, boolean shouldClampBonusItems) {

    List<ListableVo> subList = new ArrayList<>();
    List<? extends ListableVo> fullItems = isBonus ? makeBonusListItemVos() : makePinnedCardListItemVos();
    List<? extends ListableVo> itemsToShow = fullItems;
    int originalSize = itemsToShow.size();

    // clamp to max items
    boolean shouldAddLoadMoreButton = shouldClampBonusItems && isBonus && originalSize > MAX_CLAMPED_BONUS_ITEMS;

    int stringId = isBonus ? R.string.recap_header_bonus : R.string.recap_header_pinnedcards;
    String headerText = Lang.getString(stringId);
    if (!itemsToShow.isEmpty()) {
      // The count is the full size even when clamped. An empty section's header has no count.
      headerText += " (" + originalSize + ")";
    }
    // The emptiness flag is passed to the header so it can render differently above an
    // empty-section item.
    TextHeader.Vo header = new TextHeader.Vo(headerText, itemsToShow.isEmpty(), R.dimen.home_text_header_top_padding);
    subList.add(0, header);

    if (itemsToShow.isEmpty()) {
      EmptySectionListItem.Vo.Type type = isBonus ? EmptySectionListItem.Vo.Type.BONUS :
          EmptySectionListItem.Vo.Type.PINNED;
      EmptySectionListItem.Vo empty = new EmptySectionListItem.Vo(type);
      subList.add(empty);
    } else if (shouldAddLoadMoreButton) {
      // Safe to index up to five here because shouldAddLoadMoreButton guarantees more than five
      // items.
      for (int i = 0; i < MAX_CLAMPED_BONUS_ITEMS; i++) {
        subList.add(itemsToShow.get(i));
      }
    } else {
      subList.addAll(itemsToShow);
    }

    if (shouldAddLoadMoreButton) {
      subList.add(new LoadMoreListItem.Vo(LoadMoreListItem.Vo.Location.BONUS));
    }

    return subList;
  }

}
