/*
 * A lesson card showing styled tip copy with an optional image and caption, which reports ready
 * only after both the copy has been fitted and any image has loaded. populate fills the views,
 * starts a LessonCardAssetLoader when the tip has an image URL, and waits for layout before
 * running AutoShrinker on the copy. Each path sets its own flag and calls readyTest, so whichever
 * finishes last triggers sendReady.
 */
package com.google.android.apps.primer.lesson.card;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.base.OnResultListener;
import com.google.android.apps.primer.lesson.vos.LessonTipCardVo;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.AutoShrinker;
import com.google.android.apps.primer.util.general.StringUtil;

public class LessonTipCard extends LessonCard
{
   private TextView copy;
   private TextView caption;
   private FrameLayout imageHolder;
   private boolean isTextReady = false;
   private boolean isImageReady = false;

   public LessonTipCard(Context ctx)
   {
      super(ctx);
   }

   public LessonTipCard(Context ctx, AttributeSet attrs)
   {
      super(ctx, attrs);
   }

   /**
    * Ready requires both flags. isImageReady is set by the image loader callback, or at populate
    * when there is no image to load, and isTextReady only after the copy has been shrunk.
    */
   private void readyTest()
   {
      if (isImageReady && isTextReady) {
         sendReady();
      }
   }

   @Override public void kill()
   {
      super.kill();
   }

   @Override protected void onFinishInflate()
   {
      super.onFinishInflate();
      copy = (TextView)findViewById(R.id.copy);
      caption = (TextView)findViewById(R.id.tip_caption);
      imageHolder = (FrameLayout)findViewById(R.id.icon_image_holder);
   }

   private final OnCompleteListener onLayout = new OnCompleteListener()
   {
      @Override public void onComplete()
      {
         // The layout callback can fire after kill; shrinking is skipped then, so ready is never
         // sent.
         if (isKilled) {
            return;
         }
         new AutoShrinker(copy, new OnCompleteListener()
         {
            @Override public void onComplete()
            {
               isTextReady = true;
               readyTest();
            }
         });
      }
   };

   @Override public void populate()
   {
      super.populate();
      LessonTipCardVo cardVo = (LessonTipCardVo)vo;
      copy.setText(cardVo.spannedTexts());
      // Image holder and caption stay hidden unless the tip supplies an image URL or caption.
      imageHolder.setVisibility(INVISIBLE);
      caption.setVisibility(INVISIBLE);

      LessonTipCardVo.TipImage tipImage = cardVo.tipImage();
      // With no tip image or an empty URL there is nothing to load, so the image side counts as
      // ready at once.
      isImageReady = tipImage == null || !StringUtil.hasContent(tipImage.url());
      if (tipImage != null) {
         if (StringUtil.hasContent(tipImage.url())) {
            imageHolder.setVisibility(VISIBLE);
            int w = (int)getResources().getDimension(R.dimen.lessoncard_tip_image_width);
            int h = (int)getResources()
                  .getDimension(R.dimen.lessoncard_tip_image_height);
            imageLoader = new LessonCardAssetLoader(imageHolder, w, h, tipImage.url(),
                  false, new OnResultListener()
            {
               @Override public void onResult(Object arg)
               {
                  isImageReady = true;
                  readyTest();
               }
            });
         }
         // The caption is shown independently of the URL, so a tip can have a caption without an
         // image.
         if (StringUtil.hasContent(tipImage.caption())) {
            caption.setVisibility(VISIBLE);
            caption.setText(tipImage.caption());
         }

      }
      // Shrinking waits for layout so AutoShrinker works with the copy view's measured size.
      ViewUtil.onLayout(this, onLayout);
   }
}
