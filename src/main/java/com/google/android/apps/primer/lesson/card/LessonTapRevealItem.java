/*
 * One row of a tap-to-reveal card that cross-fades between an unselected title with a plus sign
 * and a selected block of title and copy. populate fills the texts, then one frame later fits the
 * copy into the expanded height, running AutoShrinker when it overflows; finishInit then measures
 * the vertical offset between the two states and posts InitializedEvent on the global bus.
 * setSelected drives one animated value between 0 and 0.99 that sets alphas, top margins and a
 * translucent highlight background. setExpandedHeight must be called before that deferred fitting
 * step runs.
 */
package com.google.android.apps.primer.lesson.card;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.lesson.vos.LessonTapRevealItemVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.AutoShrinker;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.android.apps.primer.util.general.Terps;

public class LessonTapRevealItem extends FrameLayout
{
   private static final float COPY_TITLE_BOTTOM_MARGIN = Env.dpToPx(6);
   private static final float ITEM_VERTICAL_MARGIN = Env.dpToPx(6);
   private LessonTapRevealItemVo vo;
   private ViewGroup selectedElements;
   private TextView unselectedTitle;
   private TextView unselectedPlus;
   private TextView selectedCopy;
   private TextView selectedTitle;

   // Vertical distance between the unselected title and the selected elements.
   private float deltaY;
   private float expandedHeight;
   private boolean isSelected;
   /**
    * The blue colour with its alpha byte masked off, so an alpha can be added into the top byte
    * when the highlight is drawn.
    */
   private int highlightColor24;
   /**
    * Current progress from 0 (unselected) to 0.99 (selected); each new animation starts from it,
    * so reversing mid-way continues from where the previous one stopped.
    */
   private float animValue;
   private ValueAnimator currentAnim;

   public LessonTapRevealItem(Context context)
   {
      super(context);
   }

   public LessonTapRevealItem(Context context, AttributeSet attrs)
   {
      super(context, attrs);
   }

   public LessonTapRevealItem(Context context, AttributeSet attrs, int defStyleAttr)
   {
      super(context, attrs, defStyleAttr);
   }

   /**
    * After the copy text has shrunk, its height is cut to the content height, and finishInit waits
    * one more frame so positions reflect that height.
    */
   private void adjustCopyHeight()
   {
      int h = (int)TextViewUtil.getContentHeight(selectedCopy);
      ViewUtil.setHeight(selectedCopy, h);
      AnimUtil.animateDummy(1, new OnCompleteListener()
      {
         @Override public void onComplete()
         {
            finishInit();
         }
      });
   }

   private void finishInit()
   {
      // Measured once both groups are laid out in their resting positions; setSelected slides each
      // group by this distance.
      deltaY = selectedElements.getY() - unselectedTitle.getY();
      // Forced to true so the setSelected(false) call is not skipped by its same-state guard and
      // applies the unselected appearance.
      isSelected = true;
      setSelected(false);
      Global.get().bus().post(new InitializedEvent());
   }

   @Override public boolean isSelected()
   {
      return isSelected;
   }

   public void kill()
   {
      AnimUtil.kill(currentAnim);
   }

   @Override protected void onFinishInflate()
   {
      super.onFinishInflate();
      if (isInEditMode()) {
         return;
      }

      highlightColor24 = ContextCompat.getColor(getContext(), R.color.blue) & 0x00ffffff;
      unselectedTitle = (TextView)findViewById(R.id.unselected_title);
      unselectedPlus = (TextView)findViewById(R.id.unselected_plus);
      selectedElements = (ViewGroup)findViewById(R.id.selected_elements);
      // The selected block starts hidden and transparent until the first selection animation makes
      // it visible.
      selectedElements.setVisibility(INVISIBLE);
      selectedElements.setAlpha(0);
      selectedTitle = (TextView)findViewById(R.id.selected_title);
      selectedCopy = (TextView)findViewById(R.id.selected_copy);
      // Only the item itself takes focus, so accessibility treats it as one element and reads its
      // content description.
      setFocusable(true);
      unselectedTitle.setFocusable(false);
      unselectedPlus.setFocusable(false);
      selectedElements.setFocusable(false);
      selectedTitle.setFocusable(false);
      selectedCopy.setFocusable(false);
      // populate may have run before inflation finished; the stored vo is applied now that the
      // views exist.
      if (vo != null) {
         populate(vo);
      }
   }

   public void populate(LessonTapRevealItemVo vo)
   {
      this.vo = vo;
      // Before the views are found only the vo is kept; onFinishInflate calls populate again.
      if (unselectedTitle == null) {
         return;
      }

      if (StringUtil.hasContent(vo.unselectedTitle())) {
         unselectedTitle.setText(this.vo.unselectedTitle());
      }
      if (StringUtil.hasContent(this.vo.selectedTitle())) {
         selectedTitle.setText(this.vo.selectedTitle());
      }
      if (StringUtil.hasContent(this.vo.selectedCopy())) {
         selectedCopy.setText(this.vo.selectedCopy());
      } else {
         // Empty titles leave the layout's text in place, while empty copy hides the copy view
         // entirely.
         selectedCopy.setVisibility(GONE);
      }

      // We assume the height of the layout to be the final height when selected.
      // Reduce the text size in copy until there's room to spare.
      AnimUtil.animateDummy(1, new OnCompleteListener()
      {
         @Override public void onComplete()
         {
            // Example assuming 6dp is 18px: expanded 360, title bottom 100 gives topOfCopy 118 and
            // h 242; with m 36 the limit is 206, so copy 250px tall is cut to 206 and shrunk.
            float topOfCopy = selectedTitle.getBottom() + COPY_TITLE_BOTTOM_MARGIN;
            float h = expandedHeight - topOfCopy;
            float m = ITEM_VERTICAL_MARGIN + ITEM_VERTICAL_MARGIN;
            float copyH = selectedCopy.getHeight();
            if (copyH > h - m) {
               ViewUtil.setHeight(selectedCopy, h - m);
               new AutoShrinker(selectedCopy, new OnCompleteListener()
               {
                  @Override public void onComplete()
                  {
                     adjustCopyHeight();
                  }
               });
            } else {
               finishInit();
            }
         }
      });
   }

   public void setExpandedHeight(float expandedHeight)
   {
      this.expandedHeight = expandedHeight;
   }

   @Override public void setSelected(boolean selected)
   {
      setSelected(selected, false);
   }

   public void setSelected(boolean selected, boolean instant)
   {
      // Repeated calls with the same state do nothing, so no animation is restarted.
      if (selected == isSelected) {
         return;
      }
      isSelected = selected;
      if (isSelected) {
         // The description read by accessibility services matches the visible state, adding the
         // copy only when it has content.
         setContentDescription(StringUtil.hasContent(vo.selectedCopy())
               ? vo.selectedTitle() + ". " + vo.selectedCopy() : vo.selectedTitle());
      } else {
         setContentDescription(vo.unselectedTitle());
      }
      // All elements are made visible so both groups can take part in the cross-fade.
      selectedElements.setVisibility(VISIBLE);
      unselectedTitle.setVisibility(VISIBLE);
      unselectedPlus.setVisibility(VISIBLE);

      if (currentAnim != null && currentAnim.isRunning()) {
         currentAnim.cancel();
      }
      // Selected animates toward 0.99, unselected toward 0; duration 0 is used when instant is
      // requested.
      currentAnim = ValueAnimator.ofFloat(animValue, isSelected ? 0.99f : 0);
      currentAnim.setDuration(instant ? 0 : LessonTapRevealCard.ANIM_DURATION);
      currentAnim.setInterpolator(Terps.decelerate());
      currentAnim.start();
      currentAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
      {
         @Override public void onAnimationUpdate(ValueAnimator animation)
         {
            animValue = (float)animation.getAnimatedValue();
            selectedElements.setAlpha(animValue);
            unselectedTitle.setAlpha(1 - animValue);
            unselectedPlus.setAlpha(1 - animValue);
            // The unselected title slides down by deltaY while the selected block moves from
            // -deltaY up to its resting margin of 0.
            ViewUtil.setTopMargin(unselectedTitle, (int)(animValue * deltaY));
            ViewUtil.setTopMargin(selectedElements, (int)((1 - animValue) * -deltaY));
            // Highlight alpha grows with the square of the scaled progress: at 0.99, a is 0.297,
            // a*a*255 is about 22.
            float falloff = 0.3f;
            float a = animValue * falloff;
            int alpha = (int)(a * a * 255);
            int color = (alpha << 24) + highlightColor24;
            setBackgroundColor(color);
         }
      });
   }

   /**
    * Marker event without fields; LessonTapRevealCard counts these until every item has posted
    * one.
    */
   public static class InitializedEvent
   {
   }
}
