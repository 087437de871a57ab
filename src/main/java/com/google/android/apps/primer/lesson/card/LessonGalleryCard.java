/*
 * Shows copy text above a row of tappable thumbnails, and reports ready only once layout, text
 * shrinking and every thumbnail load callback have all happened. populate resets the readiness
 * state, builds one GalleryImage per image in the value object and starts its async load. It then
 * waits for both the thumbs holder and the text view to lay out, and whichever callback fires
 * second calls finishLayout. finishLayout sizes the text and splits the holder width among the
 * thumbs, and after a global layout the text is shrunk. Tapping a thumb posts the thumb list and
 * index on the bus, and a closed-gallery event fades the full-screen icon back in.
 */
package com.google.android.apps.primer.lesson.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.core.LessonCardMetrics;
import com.google.android.apps.primer.lesson.gallery.GalleryClosedEvent;
import com.google.android.apps.primer.lesson.gallery.GalleryThumbClickEvent;
import com.google.android.apps.primer.lesson.vos.LessonGalleryCardVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.AssetUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.AutoShrinker;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class LessonGalleryCard extends LessonCard {

  /**
   * Display order of the thumbs; a thumb's index here is the index posted on click.
   */
  private List<GalleryImage> thumbs = new ArrayList<>();
  private TextView textView;
  private FrameLayout thumbsHolder;
  private View fullScreenIcon;

  /**
   * The two layout flags let finishLayout run only when both views have reported layout, in either
   * order.
   */
  private boolean isThumbsHolderLaidOut;
  private boolean isTextViewPositioned;
  private boolean areLayoutsComplete;
  /**
   * Counts load callbacks whether they succeed or fail, so a failed image does not block
   * readiness.
   */
  private int numThumbsLoaded;
  private boolean isTextReady;


  public LessonGalleryCard(Context context) {
    super(context);
  }

  public LessonGalleryCard(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  private final OnCompleteListener onTextViewLayout = new OnCompleteListener() {
    @Override
    public void onComplete() {
      if (isKilled) { return; }
      // Set only after finishLayout's sizing has gone through a global layout, so readyTest never
      // passes on stale sizes.
      areLayoutsComplete = true;
      new AutoShrinker(textView, new OnCompleteListener() {
        @Override
        public void onComplete() {
          isTextReady = true;
          readyTest();
        }
      });
    }
  };

  private void finishLayout() {
    if (isKilled) { return; }

    // The text fills from its top edge to the card bottom, less six unscaled grid units; e.g. with
    // a height of 600, y 100 and 10 px per unit, the height is 500 - 60 = 440.
    float margin = LessonCardMetrics.PX_PER_UNSCALED_GRID_UNIT*6;
    float textViewHeight = LessonCardMetrics.UNSCALED_HEIGHT - textView.getY();
    float holderWeightedHeight = textViewHeight - ((int) margin);
    ViewUtil.setHeight(textView, (int) holderWeightedHeight);

    float spacingUnscaled = 0.5f;
    int spacing = Math.round(LessonCardMetrics.pxPerScaledGridUnit()*spacingUnscaled);

    // n thumbs share n-1 gaps; e.g. with a holder 300 wide, 3 thumbs and spacing 6, (300 - 12) / 3
    // = 96 each.
    float width = thumbsHolder.getWidth() - (thumbs.size()-1)* spacing;
    float thumbWidth = width / thumbs.size();

    int x = 0;
    for (int i = 0 ; i < thumbs.size() ; i++) {
      GalleryImage thumb = thumbs.get(i);
      thumb.setX(x);
      thumb.setY(0);

      // The last thumb takes whatever width remains, so the row always ends exactly at the
      // holder's right edge; in the example, 300 - 204 = 96.
      if (i == thumbs.size()-1) {
        thumbWidth = thumbsHolder.getWidth() - x;
      }
      ViewUtil.setDimensions(thumb, thumbWidth, thumbsHolder.getHeight());
      // The compound assignment narrows to int, dropping any fraction; the last thumb's width
      // absorbs that loss.
      x += thumbWidth+ spacing;
    }
    ViewUtil.onGlobalLayout(textView, onTextViewLayout);
  }

  private AssetUtil.OnLoadedListener onThumbImageLoaded = new AssetUtil.OnLoadedListener() {
    @Override
    public void onLoaded(boolean success, String url) {
      numThumbsLoaded++;
      readyTest();
    }
  };

  private void readyTest() {
    if (thumbs == null || thumbsHolder == null) { return; }
    boolean allAreReady = areLayoutsComplete
        && numThumbsLoaded == thumbs.size()
        && isTextReady;
    if (!allAreReady) { return; }

    // The holder stays invisible from populate until this point, so all thumbs appear together.
    thumbsHolder.setVisibility(View.VISIBLE);
    sendReady();
  }

  @Override
  public void clear() {
    super.clear();
    if (thumbs != null) {
      for (GalleryImage thumb : thumbs) {
        thumb.kill();
      }
      thumbs.clear();
    }
    if (thumbsHolder != null) {
      thumbsHolder.removeAllViews();
    }
  }

  @Override
  public void kill() {
    super.kill();
    for (GalleryImage thumb : thumbs) {
      thumb.kill();
    }
    thumbs.clear();
  }

  private final LessonCard.DefaultProxyTouchDelegate thumbProxyTouchDelegate = new DefaultProxyTouchDelegate() {
    @Override
    public void doClick(View child) {
      // The full list and the tapped index are posted, and the full-screen icon is hidden while
      // the gallery shows.
      int index = thumbs.indexOf(child);
      sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
      Global.get().bus().post(new GalleryThumbClickEvent(thumbs, index));
      fullScreenIcon.setAlpha(0);
    }
  };

  @Subscribe
  public void onGalleryClose(GalleryClosedEvent e) {
    // fullScreenIcon is null until populate runs, so a close event before that is ignored.
    if (fullScreenIcon == null) { return; }
    for (GalleryImage thumb : thumbs) {
      thumb.setVisibility(View.VISIBLE);
    }
    fullScreenIcon.setAlpha(0);
    // Fades in over a third of the base duration.
    AnimUtil.fadeIn(fullScreenIcon, (int) (Constants.baseDuration*0.33));
  }

  @Override
  public void populate() {
    super.populate();
    // Reset so that a repopulated card waits for fresh layout and load callbacks.
    isThumbsHolderLaidOut = false;
    isTextViewPositioned = false;
    areLayoutsComplete = false;
    isTextReady = false;
    numThumbsLoaded = 0;
    LessonGalleryCardVo vo = (LessonGalleryCardVo) this.vo;

    textView = (TextView) findViewById(R.id.copy);
    textView.setText(vo.spannedTexts());

    thumbsHolder = (FrameLayout) findViewById(R.id.thumbs_holder);
    thumbsHolder.setVisibility(View.INVISIBLE);
    ViewUtil.setDimensions(thumbsHolder, -1,
        vo.heightGridUnits()* LessonCardMetrics.PX_PER_UNSCALED_GRID_UNIT);

    fullScreenIcon = findViewById(R.id.fs_icon);

    for (int i = 0 ; i < vo.images().size() ; i++) {
      GalleryImage thumb = new GalleryImage(getContext());
      thumb.setRatioRect(vo.images().get(i).ratioRect());
      thumbsHolder.addView(thumb);
      thumbs.add(thumb);

      String accessibilityDescription = vo.images().get(i).accessibilityDescription();
      // Images without a description are announced with a generic image string.
      if (accessibilityDescription == null) {
        accessibilityDescription = Lang.getString(R.string.generic_image);
      }

      thumb.setContentDescription(accessibilityDescription);

      boolean isMultiById = vo.images().size() > 1;
      AssetUtil.loadAndApplyAssetAsync(thumb, vo.images().get(i).url(),
          AssetUtil.CacheSvgType.NONE, isMultiById, onThumbImageLoaded);
      addProxyTouchDelegate(thumbProxyTouchDelegate, thumb);

      // The generated ids let setTraversalAfter chain each thumb after the previous one, giving
      // accessibility the left-to-right order.
      thumb.setId(View.generateViewId());
      if (i > 0) {
        ViewUtil.setTraversalAfter(thumbs.get(i-1), thumb);
      }
    }

    // Both views must report layout; the flag set by each callback tells the later one to run
    // finishLayout.
    ViewUtil.onLayout(thumbsHolder, new OnCompleteListener() {
      @Override
      public void onComplete() {
        isThumbsHolderLaidOut = true;
        if (isTextViewPositioned) {
          finishLayout();
        }
      }
    });
    ViewUtil.onLayout(textView, new OnCompleteListener() {
      @Override
      public void onComplete() {
        isTextViewPositioned = true;
        if (isThumbsHolderLaidOut) {
          finishLayout();
        }
      }
    });
  }
}
