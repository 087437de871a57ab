// Stand-in for the OneGoogle avatar loader API.
package com.google.android.libraries.onegoogle.account.disc;

import android.widget.ImageView;

/** Puts an account's avatar into an image view. */
public interface AvatarImageLoader {
  void loadAvatar(Object account, ImageView imageView);
}
