/*
 * Swaps finished custom lessons in the home list for new ones, with an animation. doAnim splits
 * the user's custom lesson ids into complete and incomplete, then saves a new list made of the
 * incomplete ones plus their replacements. It passes the list positions of the completed rows to
 * animateOutItems. Once the visible rows have slid out, the callback removes those rows from the
 * adapter's data and inserts rows for the replacements near the bottom. numAnimCompletes is shared
 * by each animation batch and is reset whenever a batch starts.
 */
package com.google.android.apps.primer.home;

import android.view.View;

import androidx.core.view.ViewCompat;

import com.google.android.apps.primer.base.ListableVosUtil;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.FeedUtil;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.dashboard.DashboardListItemAnimator;
import com.google.android.apps.primer.dashboard.LessonListItemVo;
import com.google.android.apps.primer.home.homelist.HomeListAdapter;
import com.google.android.apps.primer.home.homelist.concrete.DefaultHomeList;
import com.google.android.apps.primer.lesson.LessonLaunchSource;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.lesson.vos.MetaVo;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.Terps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class HomeListSwapAnimUtil {
  private HomeListAdapter adapter;
  private int numAnimCompletes;
  private DefaultHomeList defaultHomeList;

  public HomeListSwapAnimUtil(DefaultHomeList defaultHomeList) {
    this.defaultHomeList = defaultHomeList;
    this.adapter = defaultHomeList.adapter();
  }

  /**
   * Slides each visible row left and fades it out, and calls onComplete once, after the last of
   * those animations ends.
   */
  private void animateOutItems(List<Integer> dataPositions, final OnCompleteListener onComplete) {
    final List<View> views = new ArrayList<>();
    for (int dataPosition : dataPositions) {
      // Rows scrolled off screen return null and get no animation, but the caller still removes
      // them afterwards.
      View view = defaultHomeList.layoutManager().findViewByPosition(dataPosition);
      if (view != null) {
        views.add(view);
      }
    }

    if (views.isEmpty()) {
      // nothing to animate out, so complete right away
      onComplete.onComplete();
      return;
    }

    final Runnable endAction = new Runnable() {
      public void run() {
        numAnimCompletes++;
        // Only the end action of the last view to finish brings the count to views.size(), so
        // onComplete runs once per batch.
        if (numAnimCompletes == views.size()) {
          L.v("here");
          onComplete.onComplete();
        }
      }
    };

    numAnimCompletes = 0;
    int i = 1;
    for (View view : views) {
      // Staggers the starts by half a move duration per row: with a MOVE_DURATION of 300 ms, the
      // first three rows start after 150, 300 and 450 ms.
      int delay = DashboardListItemAnimator.MOVE_DURATION / 2 * i;
      ViewCompat.animate(view)
          .translationX(-view.getWidth())
          .alpha(0)
          .setStartDelay(delay)
          .setDuration(DashboardListItemAnimator.MOVE_DURATION)
          .setInterpolator(Terps.accelerateDecelerate())
          .withEndAction(endAction);
      i++;
    }
  }

  /**
   * Maps each id to the adapter index of the first custom-lesson row whose meta id matches; an id
   * with no such row adds nothing.
   */
  private List<Integer> getCustomLessonPositions(Collection<String> ids) {
    List<Integer> res = new ArrayList<>();
    for (String id : ids) {
      for (int i = 0; i < adapter.getItemCount(); i++) {
        ListableVo vo = adapter.getListableVos().get(i);
        if (!(vo instanceof LessonListItemVo)) {
          continue;
        }
        LessonListItemVo lesson = (LessonListItemVo) vo;
        if (lesson.launchType == LessonLaunchSource.CUSTOM_LESSONS) {
          if (lesson.metaVo.id().equals(id)) {
            res.add(i);
            break;
          }
        }
      }
    }
    // Ascending order lets the removal loop in doAnim work from the end without shifting the
    // indices it has still to remove.
    Collections.sort(res);
    return res;
  }

  public void doAnim() {
    List<String> incompleteCustomLessons = new ArrayList<>();
    List<String> completeCustomLessons = new ArrayList<>();
    List<String> customLessons = Global.get().model().user().customLessons();
    for (String id : customLessons) {
      if (!Global.get().model().userLessons().isComplete(id)) {
        incompleteCustomLessons.add(id);
      } else {
        completeCustomLessons.add(id);
      }
    }
    List<Integer> removedItems = getCustomLessonPositions(completeCustomLessons);
    List<String> newItems = new ArrayList<>();
    for (int i = 0; i < completeCustomLessons.size(); i++) {
      // Asks for at most one replacement per completed lesson and stops at the first null, so
      // newItems can be shorter than completeCustomLessons.
      String item = FeedUtil.getNextCustomLessonId(incompleteCustomLessons);
      if (item != null) {
        newItems.add(item);
      } else {
        L.v("no more items, done");
        break;
      }
    }

    List<String> updatedCustomLessons = new ArrayList<>(incompleteCustomLessons);
    updatedCustomLessons.addAll(newItems);

    // The user's stored list changes before the animation runs, so it already holds the new ids
    // while the old rows are still on screen.
    Global.get().model().user().setCustomLessons(updatedCustomLessons);
    Fa
        .get()
        .send("FeedCustomLessonsChange");

    int numItems = ListableVosUtil.getSectionItemsCount(
        adapter.getListableVos(), HomeInfoHeaderListItem.Vo.Type.YOUR_LESSONS);
    int numRemovedItems = completeCustomLessons.size();
    int numAddedItems = newItems.size();

    // If nothing replaces the completed lessons and they were all the YOUR_LESSONS section held,
    // say 2 items with 2 completed, the section header is removed too. Its position goes to the
    // front of the list.
    if (numAddedItems == 0 && (numItems - numRemovedItems) == 0) {
      int headerPosition = ListableVosUtil.getInfoHeaderPosition(
          adapter.getListableVos(), HomeInfoHeaderListItem.Vo.Type.YOUR_LESSONS);
      if (headerPosition >= 0) {
        removedItems.add(0, headerPosition);
      }
    }

    animateOutItems(removedItems, () -> {
      // remove items
      for (int i = removedItems.size() - 1; i >= 0; i--) {
        // Going from the last index down means each removal leaves the smaller positions still to
        // remove where they were.
        int position = removedItems.get(i);
        adapter.getListableVos().remove(position);
        adapter.notifyItemRemoved(position);
      }

      // Add items near the bottom of the list, before the last two entries
      int insertPosition = adapter.getListableVos().size() - 2;
      // Replacements go before the last two entries: if removals leave 10 entries, they are
      // inserted from index 8. A one-entry list gives -1 and nothing is added.
      if (insertPosition == -1) {
        // shouldn't happen
        L.w("Shouldn't happen - couldn't find insert index");
        return;
      }

      int numItemsAdded = 0;
      int currInsertPos = insertPosition;
      for (String id : newItems) {
        MetaVo metaVo = Global.get().lessonsVo().getMetaVoById(id);
        if (metaVo == null) {
          continue;
        }
        ListableVo newVo = new LessonListItemVo(
            metaVo, LessonLaunchSource.CUSTOM_LESSONS);
        adapter.getListableVos().add(currInsertPos, newVo);
        numItemsAdded++;
        currInsertPos++;
      }

      // numItemsAdded counts only the rows actually inserted, because ids without meta are
      // skipped, so the notified range matches the data change.
      adapter.notifyItemRangeInserted(insertPosition, numItemsAdded);
    });
  }

}
