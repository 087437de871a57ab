/*
 * RecyclerView adapter for the recap strip that pairs each shown card with the absolute lesson
 * index it was pinned at. setData reads the pinned indices in sorted order, keeps only those that
 * resolve to a card, and stores cardVos and pinnedIndices as parallel lists that binding and
 * removeItem index by the same position. View holders post a RecapCardClickEvent on the app bus
 * when tapped. Every created card is kept so kill can release all of them.
 */
package com.google.android.apps.primer.recap.cards;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.model.PinnedVo;
import com.google.android.apps.primer.lesson.card.LessonCard;
import com.google.android.apps.primer.lesson.vos.LessonCardVo;
import com.google.android.apps.primer.lesson.vos.LessonVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RecapCardsAdapter
extends RecyclerView.Adapter<RecapCardsAdapter.LessonCardViewHolder> {

  /**
   * Same length and order as pinnedIndices after setData; removeItem removes from both at one
   * position to keep them aligned.
   */
  private List<LessonCardVo> cardVos;
  private List<Integer> pinnedIndices;
  private PinnedVo pinnedVo;
  private float cardScale;
  private String lessonId;
  /**
   * Holds every card this adapter inflated, including ones whose holders were recycled, so kill
   * reaches all of them.
   */
  private Set<LessonCard> cards = new HashSet<>();

  @Override
  public LessonCardViewHolder onCreateViewHolder(ViewGroup parent,
  int viewType) {

    FrameLayout frame = RecapCardUtil.makeCardItem(parent.getContext(), viewType);
    LessonCard card = (LessonCard) frame.getChildAt(0);
    cards.add(card);

    // The first card created sets the scale; later cards use the same recap height, so they would
    // yield the same value.
    if (cardScale == 0) {
      cardScale = card.getScaleX();
    }

    LessonCardViewHolder holder = new LessonCardViewHolder(frame);
    return holder;
  }

  @Override
  public void onBindViewHolder(LessonCardViewHolder holder, int position) {
    holder.card().setVo(cardVos.get(position));
    holder.card().populate();

    // Stored on the holder so a later click reports the index of the card bound there now, not the
    // one first bound.
    holder.setLessonAbsoluteIndex(pinnedIndices.get(position).intValue());
  }

  @Override
  public int getItemCount() {
    return cardVos != null ? cardVos.size() : 0;
  }

  @Override
  public int getItemViewType(int pos) {
    // The layout id doubles as the view type, so onCreateViewHolder can pass it straight to
    // makeCardItem for inflation.
    return Constants.lessonCardVoClassToLayoutId(cardVos.get(pos).getClass());
  }

  @Override
  public void onViewRecycled(LessonCardViewHolder holder) {
    super.onViewRecycled(holder);
  }

  public static class LessonCardViewHolder extends RecyclerView.ViewHolder {
     private View view;
     private LessonCard card;

     // The index of the card in the entire lesson.
     private int lessonAbsoluteIndex;

     public LessonCardViewHolder(View v) {
      super(v);

      // The itemView is a FrameLayout wrapping the card.
      this.view = v;

      // The listener reads card and lessonAbsoluteIndex when the click happens, so rebinding the
      // holder to another position changes what gets posted.
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Global.get().bus().post(
              new RecapCardClickEvent(view, card, lessonAbsoluteIndex));
        }
      });

      ViewGroup frame = (ViewGroup) view;
      // Relies on makeCardItem placing the LessonCard as the frame's only child at index 0.
      card = (LessonCard) frame.getChildAt(0);
     }

     public LessonCard card() {
      return card;
     }

     public void setLessonAbsoluteIndex(int i) {
       lessonAbsoluteIndex = i;
     }
  }

  public float cardScale() {
    return cardScale;
  }

  /**
   * Unpins the card and drops it from the list.
   */
  public void removeItem(LessonCardVo vo) {
    // indexOf matches by equals; a card not in the list is ignored.
    int position = cardVos.indexOf(vo);
    if (position < 0) {
      return;
    }
    // The absolute lesson index, not the list position, is what is unpinned in PinnedVo.
    pinnedVo.removeItem(pinnedIndices.remove(position).intValue());
    cardVos.remove(position);
    notifyItemRemoved(position);
  }

  /**
   * Sets the data for this RV adapter.
   */
  public void setData(LessonVo lessonVo, PinnedVo pinnedVo) {
    lessonId = lessonVo.properties().id();
    this.pinnedVo = pinnedVo;
    // Replaced below by the subset of indices that resolved to a card.
    pinnedIndices = this.pinnedVo.toSortedList();
    // cardVos are built in the order of pinnedIndices; indices that yield no card are dropped.
    cardVos = new ArrayList<>();
    List<Integer> shownIndices = new ArrayList<>();
    // One index per call ties each resulting card to exactly the index that produced it, which a
    // single batched call could not do once entries are skipped.
    for (Integer index : pinnedIndices) {
      List<LessonCardVo> vos =
          RecapCardUtil.makeCardVos(lessonVo, Collections.singletonList(index));
      if (!vos.isEmpty()) {
        shownIndices.add(index);
        cardVos.add(vos.get(0));
      }
    }
    pinnedIndices = shownIndices;
    notifyDataSetChanged();
  }

  /**
   * Cards are killed but not removed from the set, so a second call would kill them again.
   */
  public void kill() {
    for (LessonCard card : cards) {
      card.kill();
    }
  }
}
