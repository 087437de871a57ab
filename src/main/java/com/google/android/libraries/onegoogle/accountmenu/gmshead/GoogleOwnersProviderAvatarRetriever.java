/*
 * Loads avatar bitmaps for DeviceOwner accounts through a GoogleOwnersProvider and reports each
 * result to the caller's callback. The requested pixel size is rounded to one of the provider's
 * AvatarSize values. A flag fixed at construction then chooses between the cache-only load and the
 * full load. Success and failure each end in one onImageLoaded call, with null on failure.
 */
package com.google.android.libraries.onegoogle.accountmenu.gmshead;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.android.libraries.onegoogle.accountmenu.gmscommon.DeviceOwner;
import com.google.android.libraries.onegoogle.imageloader.ImageRetriever;
import com.google.android.libraries.onegoogle.owners.AvatarSizeConverter;
import com.google.android.libraries.onegoogle.owners.GoogleOwnersProvider;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

/** An {@link ImageRetriever} using {@link GoogleOwnersProvider} to load avatars. */
public final class GoogleOwnersProviderAvatarRetriever implements ImageRetriever<DeviceOwner> {

  private final Context context;
  private final GoogleOwnersProvider googleOwnersProvider;
  /**
   * True only for instances made through createWithLoadFromCacheOnly.
   */
  private final boolean loadFromCacheOnly;

  public GoogleOwnersProviderAvatarRetriever(
      Context context, GoogleOwnersProvider googleOwnersProvider) {
    this(context, googleOwnersProvider, /* loadFromCacheOnly= */ false);
  }

  public static GoogleOwnersProviderAvatarRetriever createWithLoadFromCacheOnly(
      Context context, GoogleOwnersProvider googleOwnersProvider) {
    return new GoogleOwnersProviderAvatarRetriever(
        context, googleOwnersProvider, /* loadFromCacheOnly= */ true);
  }

  @Override
  public void loadImage(
      DeviceOwner deviceOwner, int desiredDimens, OnImageLoaded onImageLoaded) {
    // desiredDimens is mapped to the provider's fixed size set, and context is passed along to the
    // converter for that mapping.
    GoogleOwnersProvider.AvatarSize avatarSizeEnum =
        AvatarSizeConverter.roundToAvatarSize(context, desiredDimens);
    ListenableFuture<Bitmap> bitmapFuture =
        loadFromCacheOnly
            ? googleOwnersProvider.loadCachedOwnerAvatar(
                deviceOwner.accountName(), avatarSizeEnum)
            : googleOwnersProvider.loadOwnerAvatar(
                deviceOwner.accountName(), avatarSizeEnum);

    // With directExecutor the callback runs on the thread that completes the future, or right away
    // on the caller's thread if it is already done.
    Futures.addCallback(
        bitmapFuture,
        new FutureCallback<Bitmap>() {
          @Override
          public void onSuccess(Bitmap bitmap) {
            onImageLoaded.onImageLoaded(bitmap);
          }

          @Override
          public void onFailure(Throwable t) {
            Log.w("AvatarRetriever", "Failed to load avatar.", t);
            // A failed load is logged and reported as a null bitmap instead of being rethrown, so
            // the callback always fires.
            onImageLoaded.onImageLoaded(null);
          }
        },
        MoreExecutors.directExecutor());
  }

  private GoogleOwnersProviderAvatarRetriever(
      Context context, GoogleOwnersProvider googleOwnersProvider, boolean loadFromCacheOnly) {
    // Null checks fail fast at construction, not later inside loadImage.
    this.context = Preconditions.checkNotNull(context);
    this.googleOwnersProvider = Preconditions.checkNotNull(googleOwnersProvider);
    this.loadFromCacheOnly = loadFromCacheOnly;
  }
}
