/*
 * Button whose first child image and background are restyled by press and toggle state. On and
 * pressed states look the same, and the idle state dims the icon with a grey tint.
 */
package com.google.android.apps.primer.lesson.card;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.PrimerButton;

public class SentimentButton extends PrimerButton {

  ImageView image;

  public SentimentButton(Context context) {
    super(context);
  }

  public SentimentButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onFinishInflate() {
    // The child is fetched before the superclass call so that image is set before any update that
    // call might trigger; the first child must be an ImageView.
    image = (ImageView) getChildAt(0);
    super.onFinishInflate();
  }

  @Override protected void update() {
    if (isOn) {
      image.setColorFilter(color_2);
      // The top byte 0x30 is the alpha, about 19% opaque; the idle branch uses 0x00, which makes
      // the background fully transparent.
      setBackgroundColor(0x30D8D8D8);
    } else if (isDown) {
      image.setColorFilter(color_2);
      setBackgroundColor(0x30D8D8D8);
    } else {
      int grey = getResources().getColor(R.color.light_gray);
      image.setColorFilter(grey, PorterDuff.Mode.MULTIPLY);
      setBackgroundColor(0x00D8D8D8);
    }
  }
}
