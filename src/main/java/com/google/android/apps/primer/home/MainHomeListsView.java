/*
 * Holds five home lists, each wrapping one RecyclerView found by id in this layout, and shows one
 * at a time. onFinishInflate builds the lists into a set. setList looks one up by type, populates
 * it and makes only its RecyclerView visible. kill passes the kill on to every list.
 */
package com.google.android.apps.primer.home;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.home.homelist.HomeList;
import com.google.android.apps.primer.home.homelist.concrete.CompletedLessonsHomeList;
import com.google.android.apps.primer.home.homelist.concrete.DefaultHomeList;
import com.google.android.apps.primer.home.homelist.concrete.ExploreHomeList;
import com.google.android.apps.primer.home.homelist.concrete.InProgressHomeList;
import com.google.android.apps.primer.home.homelist.concrete.ResourcesHomeList;

import java.util.HashSet;
import java.util.Set;

public class MainHomeListsView extends FrameLayout {
  private HomeList currentList;
  /**
   * A HashSet has no order, so getListByType returns the first list of that type met in iteration
   * order.
   */
  private final Set<HomeList> items;

  public MainHomeListsView(Context context, AttributeSet attrs) {
    super(context, attrs);
    items = new HashSet<>();

  }

  public HomeList currentList() {
    return currentList;
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    // In the layout editor preview no lists are created and the set stays empty.
    if (isInEditMode()) {
      return;
    }

    HomeList defaultList =
        new DefaultHomeList((RecyclerView) findViewById(R.id.home_list_home));
    items.add(defaultList);

    HomeList exploreList =
        new ExploreHomeList((RecyclerView) findViewById(R.id.home_list_featured));
    items.add(exploreList);

    HomeList completeList =
        new CompletedLessonsHomeList((RecyclerView) findViewById(R.id.home_list_complete));
    items.add(completeList);

    HomeList inProgressList =
        new InProgressHomeList((RecyclerView) findViewById(R.id.home_list_in_progress));
    items.add(inProgressList);

    HomeList resourcesList =
        new ResourcesHomeList((RecyclerView) findViewById(R.id.home_list_pinned));
    items.add(resourcesList);
  }

  /**
   * A type with no list yields null and the populate call throws. INVISIBLE rather than GONE keeps
   * the hidden lists laid out, so switching back does not need a new layout pass.
   */
  public void setList(HomeListType type) {
    currentList = getListByType(type);
    currentList.populate();
    // only the current list's recycler view is visible
    for (HomeList list : items) {
      boolean isCurrent = (list == currentList);
      list.recyclerView().setVisibility((isCurrent ? VISIBLE : INVISIBLE));
    }
  }

  public HomeList getListByType(HomeListType type) {
    for (HomeList list : items) {
      if (list.type() == type) {
        return list;
      }
    }
    return null;
  }

  public void kill() {
    for (HomeList list : items){
      list.kill();
    }
  }
}
