// Stand-in for the OneGoogle light avatar loader: the retriever's bitmap where the account has a
// photo, else the account's monogram (its initial on a coloured circle) drawn by the monogram
// toolkit.
package com.google.android.libraries.onegoogle.account.disc;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import com.google.android.libraries.onegoogle.account.api.AccountConverter;
import com.google.android.libraries.onegoogle.common.ThreadHelper;
import com.google.android.libraries.onegoogle.imageloader.ImageRetriever;
import com.google.android.libraries.toolkit.monogram.MonogramRenderer;
import com.google.android.libraries.toolkit.monogram.impl.DefaultCircularMonogramRendererFactory;
import com.google.common.util.concurrent.MoreExecutors;
import java.util.concurrent.ExecutorService;

/** Loads avatars, falling back to monograms. */
public final class AvatarImageLoaderLite implements AvatarImageLoader {
  private final Context context;
  private final ExecutorService backgroundExecutor;
  private final AccountConverter accountConverter;
  private final ImageRetriever imageRetriever;
  private MonogramRenderer monogramRenderer;

  public AvatarImageLoaderLite(
      Context context,
      ExecutorService backgroundExecutor,
      AccountConverter accountConverter,
      ImageRetriever imageRetriever) {
    this.context = context;
    this.backgroundExecutor = backgroundExecutor;
    this.accountConverter = accountConverter;
    this.imageRetriever = imageRetriever;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void loadAvatar(Object account, ImageView imageView) {
    int size = imageView.getLayoutParams() != null && imageView.getLayoutParams().width > 0
        ? imageView.getLayoutParams().width
        : Math.round(40 * context.getResources().getDisplayMetrics().density);
    imageView.setTag(account);
    imageRetriever.loadImage(
        account,
        size,
        bitmap ->
            ThreadHelper.runOnUiThread(
                () -> {
                  // The view may have been bound to another account meanwhile.
                  if (imageView.getTag() == account) {
                    imageView.setImageBitmap(bitmap != null ? bitmap : monogram(account, size));
                  }
                }));
  }

  @SuppressWarnings("unchecked")
  private synchronized Bitmap monogram(Object account, int size) {
    if (monogramRenderer == null) {
      monogramRenderer =
          DefaultCircularMonogramRendererFactory.create(
              context, MoreExecutors.listeningDecorator(backgroundExecutor));
    }
    String displayName = accountConverter.getDisplayName(account);
    String accountName = accountConverter.getAccountName(account);
    return monogramRenderer
        .setId(accountConverter.getAccountIdentifier(account))
        .setOrderedNames(() -> new String[] {displayName, accountName})
        .render(Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888));
  }
}
