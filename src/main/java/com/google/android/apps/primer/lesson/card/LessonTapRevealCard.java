/*
 * A lesson card that stacks tap-to-reveal items in a holder and animates their heights and
 * positions so one selected item expands while the others collapse to a fixed height. populate
 * sets the caption and collapsed height, then waits for the first global layout so onLayout can
 * read the holder height and inflate one item per list entry. Each item posts an InitializedEvent
 * on the bus; once as many have arrived as the list holds, the card sizes instantly, selects the
 * first item and reports ready. Taps go through a proxy touch delegate that toggles selection,
 * announces the result and posts a select event.
 */
package com.google.android.apps.primer.lesson.card;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.core.LessonCardMetrics;
import com.google.android.apps.primer.lesson.LessonCardsEvent;
import com.google.android.apps.primer.lesson.vos.LessonTapRevealCardVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.Terps;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class LessonTapRevealCard extends LessonCard
{
   public static final int ANIM_DURATION = Constants.baseDuration;

   /**
    * Collapsed item height in grid units; populate converts it to pixels with
    * PX_PER_UNSCALED_GRID_UNIT.
    */
   private static final int COLLAPSED_HEIGHT_GRIDUNITS = 8;

   private List<LessonTapRevealItem> items = new ArrayList<>();
   /**
    * -1 means no item is selected, in which case size() spreads all items evenly over the holder.
    */
   private int selectedIndex = -1;
   private ViewGroup itemsHolder;
   private int holderHeight;
   private int collapsedItemHeight;
   private int expandedItemHeight;
   /**
    * Counts InitializedEvents received; onItemInitialized compares it with the list size.
    */
   private int itemInitCount;

   public LessonTapRevealCard(Context context)
   {
      super(context);
   }

   public LessonTapRevealCard(Context context, AttributeSet attrs)
   {
      super(context, attrs);
   }

   private void onLayout()
   {
      // The layout callback can arrive after the card has been killed, so building items is
      // skipped then.
      if (isKilled) {
         return;
      }
      LessonTapRevealCardVo cardVo = (LessonTapRevealCardVo)vo;
      holderHeight = itemsHolder.getHeight();
      // Chosen so one expanded item plus the rest collapsed fill the holder exactly, e.g. holder
      // 600px, 4 items, collapsed 80px gives 600 - 3*80 = 360px.
      expandedItemHeight = holderHeight - (cardVo.list().size() - 1) * collapsedItemHeight;
      for (int i = 0; i < cardVo.list().size(); i++) {
         LessonTapRevealItem item = (LessonTapRevealItem)ViewUtil
               .inflateAndAdd(itemsHolder, R.layout.lessoncard_tapreveal_item);
         // Set before populate because the item's deferred fitting step reads expandedHeight to
         // decide whether its copy must shrink.
         item.setExpandedHeight(expandedItemHeight);
         item.populate(cardVo.list().get(i));
         items.add(item);
         addProxyTouchDelegate(itemProxyTouchDelegate, item);
      }
   }

   private final DefaultProxyTouchDelegate itemProxyTouchDelegate = new DefaultProxyTouchDelegate()
   {
      @Override public void doClick(View target)
      {
         LessonTapRevealItem item = (LessonTapRevealItem)target;
         // Tapping the already selected item clears the selection to -1; any other tap selects
         // that item's index.
         int newSelection = item.isSelected() ? -1 : items.indexOf(item);
         selectItem(newSelection);

         if (newSelection >= 0) {
            ViewUtil.announce(LessonTapRevealCard.this, item.getContentDescription()
                  .toString());
         } else {
            // On deselection the announcement waits for a 50 ms dummy animation, then interrupts
            // TalkBack before speaking the unselected description.
            AnimUtil.animateDummy(50, new OnCompleteListener()
            {
               @Override public void onComplete()
               {
                  ViewUtil.interruptTalkback(getContext());
                  ViewUtil.announce(LessonTapRevealCard.this,
                        Lang.getString(R.string.generic_unselected_description));
               }
            });
         }
         // The event is posted with -1 whichever item was selected or cleared.
         Global.get()
               .bus()
               .post(new LessonCardsEvent(LessonCardsEvent.Type.TAP_TO_REVEAL_SELECT, -1));
      }
   };

   private void selectItem(int index)
   {
      selectItem(index, false);
   }

   /*
    * If instant is true, skip the animation.
    */
   public void unselect(boolean instant)
   {
      selectItem(-1, instant);
   }

   /**
    * Every item is told its new state first, so size() can read isSelected() when picking each
    * height.
    */
   private void selectItem(int index, boolean instant)
   {
      selectedIndex = index;
      for (int i = 0; i < items.size(); i++) {
         items.get(i).setSelected(i == selectedIndex, instant);
      }
      size(instant);
   }

   /*
    * If instant is true, skip the animation.
    */
   public void size(boolean instant)
   {
      float nextY = 0;
      float normalSize = 0;

      // For variable sizing with no selected card, spread the cards vertically across
      // the holder view.
      if (selectedIndex == -1) {
         // Floor division can leave a few pixels unused, e.g. holder 601px with 4 items gives
         // 150px each and 1px spare at the bottom.
         normalSize = (int)Math.floor((float)holderHeight / items.size());
      }
      int duration = instant ? 0 : ANIM_DURATION;
      List<Animator> animators = new ArrayList<>();
      for (int i = 0; i < items.size(); i++) {
         final LessonTapRevealItem item = items.get(i);
         float desiredSize;
         if (selectedIndex < 0) {
            desiredSize = normalSize;
         } else {
            desiredSize = item.isSelected() ? expandedItemHeight : collapsedItemHeight;
         }

         float oldSize = item.getHeight();
         // Only heights that actually change get an animator; the set may end up empty and is
         // still started.
         if (desiredSize != oldSize) {
            ValueAnimator anim = ValueAnimator.ofFloat(oldSize, desiredSize);
            anim.setDuration(duration);
            anim.setInterpolator(Terps.decelerate());
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
               @Override public void onAnimationUpdate(ValueAnimator animation)
               {
                  float value = (float)animation.getAnimatedValue();
                  ViewUtil.setDimensions(item, -1, Math.round(value));
               }
            });
            animators.add(anim);
         }
         // Tops are stacked from the accumulated desired sizes, e.g. item 1 selected with
         // collapsed 80 and expanded 360 gives tops 0, 80, 440, 520.
         float oldTop = item.getY();
         if (nextY != oldTop) {
            Animator y = ObjectAnimator.ofFloat(item, "y", oldTop, nextY);
            y.setDuration(duration);
            y.setInterpolator(Terps.decelerate());
            animators.add(y);
         }
         nextY += desiredSize;
      }
      // The previous set is killed before the new one starts so two sets never drive the same item
      // at once.
      AnimUtil.kill(currentAnim);
      AnimatorSet set = new AnimatorSet();
      set.playTogether(animators);
      set.start();
      currentAnim = set;
   }

   @Override public void kill()
   {
      super.kill();
      AnimUtil.kill(currentAnim);
      // Each item's own selection animation is stopped as well before the list is emptied.
      for (LessonTapRevealItem item : items) {
         item.kill();
      }
      items.clear();
   }

   @Override protected void clear()
   {
      super.clear();

      // Clearing tolerates a null list or an exception while killing items by starting over with a
      // fresh empty list.
      if (items != null) {
         try {
            for (LessonTapRevealItem item : items) {
               item.kill();
            }
            items.clear();
         } catch (Exception e) {
            L.e("handled exception: " + e);
            items = new ArrayList<>();
         }
      } else {
         items = new ArrayList<>();
      }

      // Removes the inflated item views so a later layout can inflate a fresh set.
      if (itemsHolder != null) {
         itemsHolder.removeAllViews();
      }

   }

   @Override protected void onFinishInflate()
   {
      super.onFinishInflate();
      itemsHolder = (ViewGroup)findViewById(R.id.items_holder);
   }

   /**
    * The event carries no sender, so every InitializedEvent this card receives counts toward its
    * total.
    */
   @Subscribe public void onItemInitialized(LessonTapRevealItem.InitializedEvent e)
   {
      itemInitCount++;
      int total = ((LessonTapRevealCardVo)vo).list().size();
      if (itemInitCount >= total) {
         // The even spread is applied instantly first, then the first item is opened with
         // animation before the card reports ready.
         size(true);
         selectItem(0);
         sendReady();
      }
   }

   @Override public void populate()
   {
      super.populate();
      collapsedItemHeight = (int)(COLLAPSED_HEIGHT_GRIDUNITS *
            LessonCardMetrics.PX_PER_UNSCALED_GRID_UNIT);
      LessonTapRevealCardVo cardVo = (LessonTapRevealCardVo)vo;
      TextView copy = (TextView)findViewById(R.id.caption);
      copy.setText(cardVo.caption());

      // Item building waits for global layout because onLayout needs the measured height of
      // itemsHolder.
      ViewUtil.onGlobalLayout(this, this::onLayout);

   }
   
}
