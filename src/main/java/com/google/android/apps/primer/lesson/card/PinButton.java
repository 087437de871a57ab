/*
 * A pin toggle whose icon reflects PrimerButton state: update() tints the image with the button
 * colour while on and uses the filled icon while on or pressed, otherwise the outlined one. The
 * image view is looked up before super.onFinishInflate so it is already set when that call
 * returns.
 */
package com.google.android.apps.primer.lesson.card;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.PrimerButton;

public class PinButton extends PrimerButton
{
   ImageView pinImage;

   public PinButton(Context context)
   {
      super(context);
   }

   public PinButton(Context context, AttributeSet attrs)
   {
      super(context, attrs);
   }

   @Override protected void onFinishInflate()
   {
      pinImage = (ImageView)findViewById(R.id.pin_image);
      super.onFinishInflate();
   }

   @Override protected void update()
   {
      // The tint follows only isOn; the pressed state changes the icon shape but not its colour.
      if (isOn) {
         pinImage.setColorFilter(color);
      } else {
         pinImage.clearColorFilter();
      }
      Drawable drawable;
      drawable = ContextCompat.getDrawable(getContext(),
            isOn || isDown ? R.drawable.icon_pin_filled : R.drawable.icon_pin_outlined);
      pinImage.setImageDrawable(drawable);
   }
}
