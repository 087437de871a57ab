/*
 * Builds and runs the selectable skill list: a select-all row first, one row per skill in type
 * order, and a done row last. The starting selection comes from the user model's skills, and the
 * set of rows selected at inflation is kept so hasChanged can compare against it later. The
 * handler object, registered on the bus by its owner, keeps the select-all row and the skill rows
 * in step. Toggling select-all sets every skill row, and changing a skill row recomputes
 * select-all.
 */
package com.google.android.apps.primer.onboard;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.lesson.vos.SkillVo;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserSkillsView extends CoordinatorLayout {
  protected RecyclerView recyclerView;
  protected UserSkillsListAdapter adapter;
  protected LinearLayoutManager layoutManager;
  protected UserSkillsAllListItem.Vo selectAllVo;
  /**
   * Captured at the end of onFinishInflate; hasChanged compares it with the current selection by
   * Set equality.
   */
  private Set<UserSkillListItem.Vo> originalSelectedItems;

  public List<UserSkillListItem.Vo> userSkillVos() {
    return adapter.getUserSkillVos();
  }

  public UserSkillsView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    if (isInEditMode()) return;

    adapter = new UserSkillsListAdapter();
    recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    recyclerView.setAdapter(adapter);
    layoutManager = new LinearLayoutManager(getContext());
    recyclerView.setLayoutManager(layoutManager);

    TextViewUtil.applyTextViewStyles(this);

    List<ListableVo> list = makeAdapterList();
    // makeAdapterList always puts the select-all row first, so index 0 holds it.
    selectAllVo = (UserSkillsAllListItem.Vo) list.get(0);
    adapter.setList(list);

    // Taken only after the list is set, because getSelectedItems reads the rows from the adapter.
    originalSelectedItems = getSelectedItems();
  }

  protected Object eventHandlers = new Object() {
    @Subscribe
    public void onUserSkillListItemChanged(
        @SuppressWarnings("unused") UserSkillListItem.ChangedEvent event) {
      updateSelectAllListItem();
    }

    @Subscribe
    public void onSelectAllChanged(UserSkillsAllListItem.ChangedEvent event) {
      List<UserSkillListItem.Vo> userSkillVos = adapter.getUserSkillVos();
      for (UserSkillListItem.Vo vo : userSkillVos) {
        // Every skill row copies the select-all row's state, and then the whole list is redrawn.
        vo.isSelected = event.vo.isSelected;
      }
      adapter.notifyDataSetChanged();
    }
  };

  public Object eventHandlers() {
    return eventHandlers;
  }

  public boolean hasChanged() {
    Set<UserSkillListItem.Vo> selectedItems = getSelectedItems();
    return !originalSelectedItems.equals(selectedItems);
  }

  /**
   * Select-all becomes true only if no skill row is unselected, so an empty skill list counts as
   * all selected. The row is redrawn only when its state changes, at its current index in the
   * adapter.
   */
  protected void updateSelectAllListItem() {
    boolean allSelected = true;
    List<UserSkillListItem.Vo> vos = adapter.getUserSkillVos();
    for (UserSkillListItem.Vo vo : vos) {
      if (!vo.isSelected) {
        allSelected = false;
        break;
      }
    }

    if (selectAllVo.isSelected != allSelected) {
      selectAllVo.isSelected = allSelected;
      int index = adapter.getListableVos().indexOf(selectAllVo);
      adapter.notifyItemChanged(index);
    }
  }

  private List<ListableVo> makeAdapterList() {
    List<ListableVo> list = new ArrayList<ListableVo>();
    UserSkillsAllListItem.Vo allSkillsListItemVo =
        new UserSkillsAllListItem.Vo(false);
    list.add(allSkillsListItemVo);

    // Without a model, existingSkillIds stays null and every skill starts unselected.
    Set<String> existingSkillIds = null;
    if (Global.get().model() != null) {
      existingSkillIds = Global.get().model().user().skills();
    }

    // Starts true and drops to false at the first unselected skill, so with no skills at all the
    // select-all row starts checked.
    boolean isAllSkillsChecked = true;
    for (SkillVo skill : Global.get().lessonsVo().getSkillVosOrderedByType()) {
      boolean isSelected =
          existingSkillIds != null && existingSkillIds.contains(skill.id);
      UserSkillListItem.Vo vo = new UserSkillListItem.Vo(skill, isSelected);
      list.add(vo);
      if (!isSelected) {
        isAllSkillsChecked = false;
      }
    }
    allSkillsListItemVo.isSelected = isAllSkillsChecked;
    list.add(new UserSkillsDoneListItem.Vo());
    return list;
  }

  private Set<UserSkillListItem.Vo> getSelectedItems() {
    Set<UserSkillListItem.Vo> selectedSet = new HashSet<>();
    List<UserSkillListItem.Vo> userSkillVos = adapter.getUserSkillVos();
    for (UserSkillListItem.Vo vo : userSkillVos) {
      if (vo.isSelected) {
        selectedSet.add(vo);
      }
    }
    return selectedSet;
  }
}
