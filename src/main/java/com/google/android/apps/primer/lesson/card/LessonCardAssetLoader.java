/*
 * Fills a holder with a single new ImageView sized to the given dimensions, starts an asynchronous
 * asset load into it, and passes the outcome to the listener before dropping its references.
 * Calling kill before the load finishes drops the result, because the loaded callback returns
 * early when the listener is null.
 */
package com.google.android.apps.primer.lesson.card;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.apps.primer.base.OnResultListener;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.LessonCardMetrics;
import com.google.android.apps.primer.util.AssetUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.L;

// Places an ImageView in a holder and loads an asset into it, sized to the holder.
public class LessonCardAssetLoader {

  private boolean coverNotFit;
  private String jsonPath;
  private OnResultListener listener;
  private ViewGroup holder;
  private ImageView imageView;
  private int holderWidth;
  private int holderHeight;

  private AssetUtil.OnLoadedListener onLoadAssetResult = new AssetUtil.OnLoadedListener() {
    @Override
    public void onLoaded(boolean apply, String typeName) {
      if (listener == null) {
        return;
      }
      listener.onResult(apply);
      kill();
    }
  };

  public LessonCardAssetLoader(ViewGroup newHolder, int width, int height, String path,
                               boolean allowWidthOverride, OnResultListener listener) {
    init(newHolder, width, height, path, allowWidthOverride, false, listener);
  }

  public LessonCardAssetLoader(ViewGroup newHolder, int width, int height, String path,
                               boolean allowWidthOverride, boolean widthAtLeastCardWidth, OnResultListener listener) {
    init(newHolder, width, height, path, allowWidthOverride, widthAtLeastCardWidth, listener);
  }

  private void init(ViewGroup newHolder, int width, int height, String path,
                    boolean allowWidthOverride, boolean isWidthAtLeastCardWidth, OnResultListener listener) {
    holder = newHolder;
    // Anything already in the holder is removed first.
    holder.removeAllViews();
    holderWidth = width;
    holderHeight = height;
    jsonPath = path;
    coverNotFit = allowWidthOverride;
    this.listener = listener;
    imageView = new ImageView(holder.getContext());
    imageView.setPivotX(0);
    imageView.setPivotY(0);
    // allowWidthOverride chooses cropping to fill the size over fitting inside it.
    imageView.setScaleType(coverNotFit ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
    holder.addView(imageView);
    // Example: with scale 0.5 and a 400x300 holder, the view is laid out at 200x150 and scaled by
    // 2 about its top-left corner, so it still covers 400x300.
    if (Env.displayWidth() < 1024 && LessonCardMetrics.scale() < 1) {
      // supersample small screens
      L.v("doing 'two-way scaling' on image");

      int upsampledWidth = (int) (holderWidth * LessonCardMetrics.scale());
      int upsampledHeight = (int) (holderHeight * LessonCardMetrics.scale());
      ViewUtil.setDimensions(imageView, upsampledWidth, upsampledHeight);
      float supersampleRatio = 1 / LessonCardMetrics.scale();

      imageView.setScaleX(supersampleRatio);
      imageView.setScaleY(supersampleRatio);
    } else {
      // Use normal dimensions.
      ViewUtil.setDimensions(imageView, holderWidth, holderHeight);
    }

    // The holder width goes to the loader only when widthAtLeastCardWidth is set; otherwise 0 is
    // passed.
    int loadWidth = isWidthAtLeastCardWidth ? holderWidth : 0;

    AssetUtil.loadAndApplyAssetAsync(imageView, jsonPath, loadWidth, onLoadAssetResult);
  }

  /**
   * Drops references only; the ImageView stays in the holder.
   */
  public void kill() {
    holder = null;
    imageView = null;
    listener = null;
  }

}
