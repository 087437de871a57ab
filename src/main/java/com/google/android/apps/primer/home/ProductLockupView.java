/*
 * Plays a one-shot logo lockup. After a 500 ms wait the view appears and both logos fade in over
 * 300 ms, then it holds for 1550 ms. Next the company sprite sheet plays, the product logo fades
 * out, and the view kills itself and reports completion. Each delayed step checks isKilled before
 * doing anything visible.
 */
package com.google.android.apps.primer.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.MinimalSpriteSheet;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.general.L;

public class ProductLockupView extends LinearLayout {
  private static final int PRODUCT_LOGO_NUM_FRAMES = 32;

  private View productLogo;
  private MinimalSpriteSheet companyLogo;
  private boolean isKilled;

  public ProductLockupView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * If already killed, onComplete runs at once and nothing animates.
   */
  public void animateInAndOutOneShot(final OnCompleteListener onComplete) {
    if (isKilled) {
      onComplete.onComplete();
      return;
    }
    AnimUtil.animateDummy(500, () -> {
      if (isKilled) {
        onComplete.onComplete();
        return;
      }
      setVisibility(VISIBLE);
      AnimUtil.fadeIn(companyLogo, 300);
      AnimUtil.fadeIn(productLogo, 300);
      final int staticDuration = 1550;
      AnimUtil.animateDummy(staticDuration, () -> {
        if (isKilled) {
          onComplete.onComplete();
          return;
        }
        // The fade-out waits for the sprite sheet to finish playing, and the kill inside it hides
        // the view before onComplete is called.
        companyLogo.play(() -> {
          AnimUtil.fadeOut(productLogo, 300, 0, () -> {
            kill();
            onComplete.onComplete();
          });
        });
      });
    });
  }

  public void kill() {
    // A second kill only logs. A kill during the sequence makes the pending delayed steps skip
    // straight to onComplete instead of showing the view or playing the sprite sheet.
    if (isKilled) {
      L.w("already killed");
      return;
    }

    isKilled = true;
    setVisibility(GONE);
    companyLogo.kill();
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();

    if (isInEditMode()) {
      return;
    }

    companyLogo = (MinimalSpriteSheet) findViewById(R.id.google_logo);
    companyLogo.setBitmap(R.drawable.google_logo_anim_out_208w, PRODUCT_LOGO_NUM_FRAMES);
    // Both logos start transparent and the view INVISIBLE, so the fade-ins in the sequence are
    // what reveal them.
    companyLogo.setAlpha(0f);

    productLogo = findViewById(R.id.product_logo);
    productLogo.setAlpha(0f);

    setVisibility(INVISIBLE);
  }
}
