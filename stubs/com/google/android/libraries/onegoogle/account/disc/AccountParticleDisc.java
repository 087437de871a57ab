// Stand-in for the OneGoogle account disc: the round avatar of an account.
package com.google.android.libraries.onegoogle.account.disc;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Shows an account's avatar. */
public class AccountParticleDisc extends ImageView {
  private AvatarImageLoader avatarImageLoader;

  public AccountParticleDisc(Context context) {
    this(context, null);
  }

  public AccountParticleDisc(Context context, AttributeSet attrs) {
    super(context, attrs);
    setScaleType(ScaleType.CENTER_INSIDE);
  }

  public void initialize(AvatarImageLoader avatarImageLoader) {
    this.avatarImageLoader = avatarImageLoader;
  }

  /** Whether a ring may be drawn around the avatar. */
  public void setAllowRings(boolean allowRings) {
    // The stand-in draws no rings.
  }

  public void setGreyScale(boolean greyScale) {
    if (greyScale) {
      ColorMatrix matrix = new ColorMatrix();
      matrix.setSaturation(0);
      setColorFilter(new ColorMatrixColorFilter(matrix));
    } else {
      clearColorFilter();
    }
  }

  /** Shows the account's avatar; null clears it. */
  public void setAccount(Object account) {
    if (account == null) {
      setImageDrawable(null);
      setTag(null);
    } else {
      avatarImageLoader.loadAvatar(account, this);
    }
  }
}
