/*
 * Feeds a RecyclerView from one list: index 0 holds a fixed top item and the entries after it form
 * a replaceable sublist. getItemViewType maps each entry's class to a type number,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it in. setData swaps
 * the sublist and keeps the top item. Calling setAnimInFlag before setData makes the rows bound
 * next play an entry animation, and the flag switches itself off again shortly after.
 */
package com.google.android.apps.primer.dashboard;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.ConcreteViewHolder;
import com.google.android.apps.primer.base.HasListableVos;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.dashboard.bundlelist.BundleListItem;
import com.google.android.apps.primer.dashboard.lessonList.NewLessonListItem;
import com.google.android.apps.primer.dashboard.mainlist.TagListView;
import com.google.android.apps.primer.lesson.vos.BundleVo;
import com.google.android.apps.primer.lesson.vos.ListableVo;
import com.google.android.apps.primer.lesson.vos.MetaVo;
import com.google.android.apps.primer.lesson.vos.TagListVo;
import com.google.android.apps.primer.lesson.vos.TextHeaderVo;
import com.google.android.apps.primer.settings.NewProfileNavListItem;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ListAdapter
    extends RecyclerView.Adapter<ConcreteViewHolder>
    implements HasListableVos {

  public enum AnimInType {
    NORMAL,
    SLOWER,
    NONE
  }

  /**
   * After the constructor, setData and setAllNoAnim, position 0 holds topItem and the rest is the
   * sublist.
   */
  private List<ListableVo> listableVos;
  private ListableVo topItem;
  /**
   * Entry animation for rows bound next; setAnimInFlag sets it and setData resets it to NONE
   * shortly afterwards.
   */
  private AnimInType animInTypeFlag = AnimInType.NONE;

  public ListAdapter(ListableVo topItem) {
    this.topItem = topItem;
    listableVos = new ArrayList<>();
    listableVos.add(topItem);
  }

  public void setData(List<ListableVo> listableVos, boolean includesTopItem) {
    // subList is a view, so clearing it removes every entry after the top item from the backing
    // list; its size is read first for the removal notice.
    List<ListableVo> oldSublist = this.listableVos.subList(1, this.listableVos.size());
    final int adapterSublistSize = oldSublist.size();
    oldSublist.clear();

    // With true, changes are reported as ranges starting at position 1, leaving the top row alone;
    // going from top + 5 to top + 3 reports 5 removed and then 3 inserted. With false, the whole
    // list is reported as changed.
    if (includesTopItem) {
      if (adapterSublistSize > 0) {
        notifyItemRangeRemoved(1, adapterSublistSize);
      }

      if (listableVos != null) {
        this.listableVos.addAll(listableVos);
        notifyItemRangeInserted(1, listableVos.size());
      }
    } else {
      // replacing sublist, keeping top item
      if (listableVos != null) {
        this.listableVos.addAll(listableVos);
      }
      notifyDataSetChanged();
    }

    // The flag is turned off in the dummy animator's completion callback, not here, so rows bound
    // in response to these notifications can still read it; rows bound after the callback don't
    // animate.
    if (animInTypeFlag != AnimInType.NONE) {
      AnimUtil.animateDummy(1, new OnCompleteListener() {
        @Override
        public void onComplete() {
          animInTypeFlag = AnimInType.NONE;
        }
      });
    }
  }

  public void setData(List<ListableVo> listableVos) {
    setData(listableVos, false);
  }

  /**
   * Replaces the top item and the sublist together and cancels any pending entry animation.
   */
  public void setAllNoAnim(ListableVo topItem, List<ListableVo> listableVos) {
    this.topItem = topItem;

    this.listableVos.clear();
    this.listableVos.add(topItem);
    if (listableVos != null) {
      this.listableVos.addAll(listableVos);
    }

    animInTypeFlag = AnimInType.NONE;

    notifyDataSetChanged();
  }

  @Override public List<ListableVo> getListableVos() {
    return listableVos;
  }

  /** Returns the current sublist or an empty list, not null. */
  public List<ListableVo> getSublist() {
    List<ListableVo> l;
    if (listableVos.size() <= 1) {
      l = new ArrayList<>();
    } else {
      // This is a view backed by the adapter's list, not a copy, so later changes to the adapter
      // show through it.
      l = listableVos.subList(1, listableVos.size());
    }
    return l;
  }

  /**
   * viewType values come from getItemViewType: 0 text header, 1 bundle, 2 lesson meta, 3 tag list,
   * 4 profile nav item.
   */
  @Override public ConcreteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    final View view;
    switch (viewType) {
      case 0:
        view = LayoutInflater.from(parent.getContext()).inflate(
            R.layout.new_dashboard_list_header, parent, false);
        break;
      case 1:
        view = LayoutInflater.from(parent.getContext()).inflate(
            R.layout.bundle_listitem, parent, false);
        break;
      case 2:
        view = LayoutInflater.from(parent.getContext()).inflate(
            R.layout.new_lesson_listitem, parent, false);
        break;
      case 3:
        view = LayoutInflater.from(parent.getContext()).inflate(
            R.layout.new_dashboard_list_taglistview, parent, false);
        break;
      case 4:
        view = LayoutInflater.from(parent.getContext()).inflate(
            R.layout.new_profile_nav_list_item, parent, false);
        break;
      default:
        view = null;
        break;
    }
    return new ConcreteViewHolder(view);
  }

  public void setAnimInFlag(AnimInType animInTypeFlag) {
    this.animInTypeFlag = animInTypeFlag;
  }

  public void setAnimInFlag() {
    this.animInTypeFlag = AnimInType.NORMAL;
  }

  @Override
  public void onBindViewHolder(ConcreteViewHolder holder, int position) {
    // Each branch casts itemView to the view class that onCreateViewHolder inflated for that
    // entry's type.
    ListableVo vo = listableVos.get(position);

    if (vo instanceof BundleVo) {
      BundleListItem.Vo itemVo = new BundleListItem.Vo((BundleVo)vo);
      ((BundleListItem)holder.itemView).populate(itemVo);
    } else if (vo instanceof MetaVo) {
      MetaVo metaVo = (MetaVo)vo;
      NewLessonListItem.Vo lessonVo =
          new NewLessonListItem.Vo(metaVo, null, metaVo.categoryVo().label());
      ((NewLessonListItem)holder.itemView).populate(lessonVo);
    } else if (vo instanceof TextHeaderVo) {
      TextView tv = (TextView)holder.itemView;
      tv.setText(((TextHeaderVo)vo).text);
      TextViewUtil.applyTextViewStyle(tv);
    } else if (vo instanceof TagListVo) {
      TagListVo tagListVo = (TagListVo)vo;
      ((TagListView)holder.itemView).populate(tagListVo);
    } else if (vo instanceof NewProfileNavListItem.Vo) {
      ((NewProfileNavListItem) holder.itemView).populate((NewProfileNavListItem.Vo) vo);
    }

    // The top row at position 0 never animates; SLOWER uses the slower animation and NORMAL the
    // standard one.
    if (position > 0 && animInTypeFlag != AnimInType.NONE) {
      int animRes;
      switch (animInTypeFlag) {
        case SLOWER:
          animRes = R.anim.list_item_anim_in_slower;
          break;
        default:
          animRes = R.anim.list_item_anim_in;
          break;
      }
      Animation anim = AnimationUtils.loadAnimation(App.get(), animRes);
      holder.itemView.startAnimation(anim);
    }
  }

  /**
   * An entry of any other class throws an Error instead of getting a type, so every entry must be
   * one of these five classes.
   */
  @Override
  public int getItemViewType(int position) {
    Object obj = listableVos.get(position);
    int viewType;

    if (obj instanceof BundleVo) {
      viewType = 1;
    } else if (obj instanceof MetaVo) {
      viewType = 2;
    } else if (obj instanceof TextHeaderVo) {
      viewType = 0;
    } else if (obj instanceof TagListVo) {
      viewType = 3;
    } else if (obj instanceof NewProfileNavListItem.Vo) {
      viewType = 4;
    } else {
      throw new Error("Unknown data type: " + obj);
    }
    return viewType;
  }

  @Override public int getItemCount() {
    return listableVos.size();
  }

  /**
   * Counts the entries after the top item; top + 4 entries gives 4 and an empty list gives 0. If
   * index 0 is not topItem, every entry is counted.
   */
  public int sublistItemCount() {
    if (listableVos.isEmpty()) {
      return 0;
    }
    return listableVos.get(0) == topItem
        ? listableVos.size() - 1 : listableVos.size();
  }

  /**
   * Stops any entry animation still running when a row leaves the window, so the view isn't reused
   * partway through it.
   */
  @Override
  public void onViewDetachedFromWindow(ConcreteViewHolder holder) {
    holder.itemView.clearAnimation();
  }
}
