/*
 * Fills resource list items (bonus cards and pinned cards) that still lack content, without
 * blocking the caller. The constructor groups the items by lesson id. Lessons whose first item
 * needs a zip are handed to LessonBatchDownloader, and lessons that need their JSON parsed go into
 * a queue that is loaded one lesson at a time. Each loaded lesson populates every item of that
 * lesson and reports it through the delegate, and then the next load starts. When the queue
 * empties, both content caches are saved. kill stops further work.
 */
package com.google.android.apps.primer.home.homelist.util;

import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.download.LessonBatchDownloader;
import com.google.android.apps.primer.core.download.LessonDownloadType;
import com.google.android.apps.primer.dashboard.BonusListItemVo;
import com.google.android.apps.primer.home.homelist.ResourcesListItemInitState;
import com.google.android.apps.primer.home.homelist.ResourcesListItemVo;
import com.google.android.apps.primer.home.pinnedcardlist.PinnedCardListItemData;
import com.google.android.apps.primer.home.pinnedcardlist.PinnedCardListItemVo;
import com.google.android.apps.primer.lesson.vos.LessonBonusVo;
import com.google.android.apps.primer.lesson.vos.LessonVo;
import com.google.android.apps.primer.lesson.vos.ListableVo;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ResourcesHomeListTaskUtil {

  /**
   * Receives every outcome: onItemChanged after an item's initState or content changes, and
   * onShouldDeleteItem when a bonus item turns out to be a visual duplicate.
   */
  public interface ItemChangedDelegate {
    void onItemChanged(ListableVo item);
    void onShouldDeleteItem(ListableVo item);
  }

  private final ItemChangedDelegate itemChangedDelegate;

  // map of lesson id to the items in that lesson
  private final Map<String, LinkedHashSet<ResourcesListItemVo>> map;
  // queue of lesson ids for which we need to load the lesson, parse
  // json, and add content to the item (one at a time)
  private final LinkedHashSet<String> lessonJsonQueue;

  /**
   * Set by kill. It is checked in load callbacks that are already running and in
   * addLessonJsonLoad, so no delegate calls happen after kill.
   */
  private boolean isKilled;

  /**
   * Only ResourcesListItemVo entries are kept. Items sharing a lesson id share one
   * insertion-ordered set, so each lesson is loaded once however many cards it has.
   */
  public ResourcesHomeListTaskUtil(ItemChangedDelegate itemChangedDelegate,
                                   List<ListableVo> items) {
    this.itemChangedDelegate = itemChangedDelegate;

    // build the map
    map = new LinkedHashMap<>();
    for (ListableVo item : items) {
      if (item instanceof ResourcesListItemVo) {
        ResourcesListItemVo resourcesListItem = (ResourcesListItemVo) item;
        String lessonId = resourcesListItem.getId();
        LinkedHashSet<ResourcesListItemVo> sublist = map.get(lessonId);
        if (sublist == null) {
          sublist = new LinkedHashSet<>();
          map.put(lessonId, sublist);
        }
        sublist.add(resourcesListItem);
      }
    }

    // build initial load lists
    LinkedHashSet<String> lessonZipQueue = new LinkedHashSet<>();
    lessonJsonQueue = new LinkedHashSet<>();
    for (String lessonId : map.keySet()) {
      LinkedHashSet<ResourcesListItemVo> sublist = map.get(lessonId);
      if (sublist == null || sublist.isEmpty()) continue;
      // A zip need takes precedence, so a lesson is placed in at most one of the two queues.
      // Lessons needing neither are left alone.
      if (shouldDownloadLessonZip(sublist)) {
        lessonZipQueue.add(lessonId);
      } else if (shouldLoadLessonJson(sublist)) {
        lessonJsonQueue.add(lessonId);
      }
    }

    // immediately queue lesson zip ids for download task and lesson json ids for load task
    LessonBatchDownloader.get().queue(lessonZipQueue, true, LessonDownloadType.RESOURCES);
    // Starts the chain. If no lesson needs JSON, this call just saves the caches.
    loadNextLessonJson();
  }

  /**
   * Takes the oldest queued id, removes it, and loads it in a task. The callback calls this method
   * again, so at most one load from the chain is in flight. On an empty queue, any dirty cache
   * state from earlier populate calls is written out.
   */
  private void loadNextLessonJson() {
    if (lessonJsonQueue.isEmpty()) {
      Global.get().bonusContentCache().saveIfDirty();
      Global.get().pinnedCardListCache().saveIfDirty();
      return;
    }
    String lessonId = lessonJsonQueue.iterator().next();
    lessonJsonQueue.remove(lessonId);
    new LessonVo.LoadLessonTask(lessonId, result -> {
      if (isKilled) return;
      // A result that is not a LessonVo counts as a failed load. The null then marks every item of
      // the lesson as FAILED.
      LessonVo lessonVo = result instanceof LessonVo ? (LessonVo)result : null;
      populateItemsOfLesson(lessonId, lessonVo);
      loadNextLessonJson();
    }).execute();
  }

  /**
   * A missing lesson or a lesson without bonus content marks the item FAILED.
   */
  private void populateBonusItem(BonusListItemVo item, LessonVo lessonVo) {
    if (lessonVo == null) {
      item.initState = ResourcesListItemInitState.FAILED;
      itemChangedDelegate.onItemChanged(item);
      return;
    }
    LessonBonusVo bonusVo = lessonVo.bonusVo();
    if (bonusVo == null) {
      item.initState = ResourcesListItemInitState.FAILED;
      itemChangedDelegate.onItemChanged(item);
      return;
    }
    item.initState = ResourcesListItemInitState.HAS_DATA;
    item.bonusVo = bonusVo;
    // The duplicate check runs before this lesson's content is added to the cache. A duplicate
    // item still gets HAS_DATA and bonusVo set, but it is reported for deletion rather than as
    // changed.
    boolean hasDuplicate = Global.get().bonusContentCache().hasVisualDuplicate(bonusVo);
    Global.get().bonusContentCache().add(lessonVo);
    if (hasDuplicate) {
      itemChangedDelegate.onShouldDeleteItem(item);
    } else {
      itemChangedDelegate.onItemChanged(item);
    }
  }

  private void populateItemsOfLesson(String lessonId, LessonVo lessonVo) {
    Set<ResourcesListItemVo> sublist = map.get(lessonId);
    // Ids not in the map, such as ones passed to addLessonJsonLoad for lessons that had no items
    // here, are ignored.
    if (sublist == null) return;
    for (ListableVo item : sublist) {
      if (item instanceof BonusListItemVo) {
        BonusListItemVo bonusItem = (BonusListItemVo)item;
        populateBonusItem(bonusItem, lessonVo);
      } else if (item instanceof PinnedCardListItemVo) {
        PinnedCardListItemVo pinnedItem = (PinnedCardListItemVo)item;
        populatePinnedItem(pinnedItem, lessonVo);
      }
    }
  }

  private void populatePinnedItem(PinnedCardListItemVo item, LessonVo lessonVo) {
    if (lessonVo == null) {
      item.initState = ResourcesListItemInitState.FAILED;
      itemChangedDelegate.onItemChanged(item);
      return;
    }
    // The cache builds the card for the given card index and stores it. A null result, like a null
    // lesson, ends in FAILED.
    PinnedCardListItemData data =
        Global.get().pinnedCardListCache().makeAndPutItem(lessonVo, item.cardIndex);
    if (data == null) {
      item.initState = ResourcesListItemInitState.FAILED;
      itemChangedDelegate.onItemChanged(item);
      return;
    }
    item.initState = ResourcesListItemInitState.HAS_DATA;
    item.data = data;
    itemChangedDelegate.onItemChanged(item);
  }

  /**
   * Only the first item decides. A lesson whose first item is not NEEDS_LESSON_ZIP is not
   * downloaded, even if later items need the zip.
   */
  private boolean shouldDownloadLessonZip(LinkedHashSet<ResourcesListItemVo> sublist) {
    // only the first item is checked
    ResourcesListItemVo one = sublist.iterator().next();
    return one != null && one.initState == ResourcesListItemInitState.NEEDS_LESSON_ZIP;
  }

  /**
   * Returns true if any item of the lesson needs its JSON, unlike the zip check above.
   */
  private boolean shouldLoadLessonJson(LinkedHashSet<ResourcesListItemVo> sublist) {
    for (ResourcesListItemVo item : sublist) {
      if (item.initState == ResourcesListItemInitState.NEEDS_LESSON_JSON) {
        return true;
      }
    }
    return false;
  }

  /**
   * Queues a lesson, for example one whose zip just arrived, and starts the chain. The queue is a
   * set, so an id that is already queued is not added twice.
   */
  public void addLessonJsonLoad(String lessonId) {
    if (isKilled) return;
    lessonJsonQueue.add(lessonId);
    loadNextLessonJson();
  }

  /**
   * Clears pending lessons before setting the flag, so nothing else starts and any load already
   * running finishes without side effects.
   */
  public void kill() {
    lessonJsonQueue.clear();
    isKilled = true;
  }
}
