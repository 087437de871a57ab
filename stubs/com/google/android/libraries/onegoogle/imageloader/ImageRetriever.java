// Stand-in for the OneGoogle image retriever API: fetches an account's avatar bitmap.
package com.google.android.libraries.onegoogle.imageloader;

import android.graphics.Bitmap;

/** Loads the avatar of an account of type {@code T}. */
public interface ImageRetriever<T> {

  /** Receives the loaded bitmap, or null when the account has no avatar. */
  interface OnImageLoaded {
    void onImageLoaded(Bitmap bitmap);
  }

  void loadImage(T account, int desiredDimens, OnImageLoaded onImageLoaded);
}
