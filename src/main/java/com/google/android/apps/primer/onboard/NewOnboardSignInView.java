/*
 * Runs a three-page onboarding carousel with a start button. A float page position, value, drives
 * everything: setValue pushes it to each page view, the carousel offset, the title fade, the dots
 * and a blended background. setIndex settles on a whole page and reorders the pages so the current
 * one sits in the middle of a three-page-wide carousel with a neighbor on each side, which lets
 * paging wrap. Auto-advance, drags and flings all move value, mostly through setIndexAnimated.
 * onGlobalLayout must run after onFinishInflate and after layout, because it reads measured sizes
 * and creates the gesture detector the touch listener uses.
 */
package com.google.android.apps.primer.onboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.BlockableFrameLayout;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.Util;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.MathUtil;
import com.google.android.apps.primer.util.general.PagerDotsView;
import com.google.android.apps.primer.util.general.Terps;

import java.util.ArrayList;
import java.util.List;

public class NewOnboardSignInView extends BlockableFrameLayout {
  private View startButton;
  private ProgressBar progressBar;

  /**
   * Fractional page position, kept in [0, page count) by setValue; 1.5 means halfway between pages
   * 1 and 2.
   */
  private float value;
  /**
   * Whole page the carousel is laid out around; setIndex keeps it in [0, page count).
   */
  private int index;
  private List<NewOnboardPageView> pageViews;
  private int pageViewWidth;
  private ViewGroup carousel;
  private ViewGroup content; // entire container, for touch events

  private Handler advanceHandler;

  private NewOnboardPageView tagsPageView;
  private NewOnboardPageView featurePageView;
  private NewOnboardPageView recapPageView;

  private GestureDetector gestureDetector;
  private float touchDownRawX; // finger down position
  private float touchDownValue; // value below finger at time of touch
  private View darkener;
  private PagerDotsView dots;
  private int currentTextIndex;
  private Animator currentAnim;
  private ViewGroup textHolder;
  private TextView titleText;
  private TextView copyText;
  private int lastTextIndex = -1;
  /**
   * True when the last drag made value decrease, that is when the finger moved right; it picks
   * which neighbor's text fades in.
   */
  private boolean isMovingLeft;

  public NewOnboardSignInView(Context c, AttributeSet a) {
    super(c, a);
    // Entry i supplies the text and background color for the page with index i, so this order must
    // match the carousel children. contentVos is already a list here because field initializers
    // run right after super.
    contentVos.add(new ContentVo(
        getResources().getString(R.string.onboard_search_title),
        getResources().getString(R.string.onboard_search_content),
            ContextCompat.getColor(getContext(), R.color.blue)
    ));
    contentVos.add(new ContentVo(
        getResources().getString(R.string.onboard_offline_title),
        getResources().getString(R.string.onboard_offline_content),
            ContextCompat.getColor(getContext(), R.color.forest)
    ));
    contentVos.add(new ContentVo(
        getResources().getString(R.string.onboard_recap_title),
        getResources().getString(R.string.onboard_recap_content),
            ContextCompat.getColor(getContext(), R.color.teal)
    ));
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    if (isInEditMode()) return;
    content = (ViewGroup) findViewById(R.id.content);
    textHolder = (ViewGroup) findViewById(R.id.text_holder);
    titleText = (TextView) textHolder.findViewById(R.id.title);
    copyText = (TextView) textHolder.findViewById(R.id.copy);
    darkener = findViewById(R.id.cover);
    progressBar = ((ProgressBar)findViewById(R.id.progress_bar));
    progressBar.setVisibility(INVISIBLE);
    startButton = findViewById(R.id.button_go);
    // Page views must exist before initDots, which sets the dot count from pageViews.
    initPageViews();
    initDots();
    TextViewUtil.applyTextViewStyles(this);
  }

  private void initPageViews() {
    carousel = (ViewGroup) findViewById(R.id.carousel);
    pageViews = new ArrayList<>();

    // The carousel's children must be in page order, and child 0 must be a TagsPageView because
    // setValue casts it.
    tagsPageView = (TagsPageView) carousel.getChildAt(0);
    tagsPageView.setPage(0);
    pageViews.add(tagsPageView);

    featurePageView = (NewOnboardPageView) carousel.getChildAt(1);
    featurePageView.setPage(1);
    pageViews.add(featurePageView);

    recapPageView = (NewOnboardPageView) carousel.getChildAt(2);
    recapPageView.setPage(2);
    pageViews.add(recapPageView);
  }

  private void initDots() {
    dots = (PagerDotsView) findViewById(R.id.dots);
    dots.setDotSize(getResources().getDimension(R.dimen.pager_dot_size));
    dots.setGapSize(getResources().getDimension(R.dimen.pager_dot_gap));
    dots.setOnColor(getResources().getColor(R.color.white));
    dots.setOffColor(getResources().getColor(R.color.pager_dot));
    dots.setN(pageViews.size());
  }

  public void onGlobalLayout() {
    pageViewWidth = content.getWidth();

    // need to update page views to scale them appropriately
    // do this after we get the main width
    int h = carousel.getHeight();
    // Pages are drawn for a 270 dp tall carousel, and a shorter one shrinks them, e.g. 216 dp
    // gives a scale of 0.8; taller carousels keep their scale.
    float maxHt = 270;
    float ht = Util.pixelsToDips(getContext(), h);
    if (ht < maxHt) {
      float scale = ht / maxHt;
      tagsPageView.setScale(scale);
      featurePageView.setScale(scale);
      recapPageView.setScale(scale);
    }

    // Three page widths wide so the current page and one neighbor on each side fit; setIndex and
    // setValue rely on this layout.
    ViewUtil.setWidth(carousel, pageViewWidth * 3);
    ViewUtil.setWidth(tagsPageView, pageViewWidth);
    ViewUtil.setWidth(featurePageView, pageViewWidth);
    ViewUtil.setWidth(recapPageView, pageViewWidth);
    // Created before the touch listener is attached, because onContentTouch calls it without a
    // null check.
    gestureDetector = new GestureDetector(getContext(), new GestureListener());

    startButton.setOnClickListener(onStartButtonClick);
    content.setOnTouchListener(onContentTouch);

    setIndex(0);

    // auto-advance the pages until the user touches them
    advanceHandler = new Handler();
    // First step after 4000 ms; advanceRunnable then reposts itself every 3000 ms.
    advanceHandler.postDelayed(advanceRunnable, 4000);


    setUIEnabled(true);
    currentAnim = AnimUtil.fadeIn(content);
  }

  public void cancelAdvanceHandler() {
    if (advanceHandler != null) {
      // Clearing the field as well makes an already running advanceRunnable stop reposting and
      // tells the touch handler that auto-advance is over.
      advanceHandler.removeCallbacksAndMessages(null);
      advanceHandler = null;
    }
  }

  public void setUIEnabled(boolean enabled) {
    if (enabled) {
      darkener.setVisibility(View.INVISIBLE);
      startButton.setEnabled(true);
      startButton.setAlpha(1f);
      startButton.setOnClickListener(onStartButtonClick);
      progressBar.setVisibility(INVISIBLE);
    } else {
      darkener.setVisibility(View.VISIBLE);
      startButton.setEnabled(false);
      startButton.setAlpha(0.5f);
      startButton.setOnClickListener(null);
      progressBar.setVisibility(VISIBLE);
    }
  }

  private final Runnable advanceRunnable = new Runnable() {
    @Override
    public void run() {
      if (advanceHandler != null) {
        // index + 1 can equal the page count; setValue wraps value back to 0 and setIndex maps the
        // target to 0, so the last page advances to the first.
        setIndexAnimated(index + 1, Constants.baseDuration);
        advanceHandler.postDelayed(advanceRunnable, 3000);
      }
    }
  };

  View.OnTouchListener onContentTouch = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      // A fling handled by GestureListener consumes the event, so the rounding snap under
      // ACTION_UP does not replace the fling's target.
      if (gestureDetector.onTouchEvent(event)) return true;
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          // Any touch ends auto-advance for good.
          if (advanceHandler != null) {
            advanceHandler.removeCallbacksAndMessages(null);
            advanceHandler = null;
          }
          // While a snap animation runs, the down event is not consumed and no drag start is
          // recorded.
          if (currentAnim != null && currentAnim.isRunning()) {
            return false;
          }
          touchDownRawX = event.getRawX();
          touchDownValue = value;
          break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
          // Snaps to the nearest page, e.g. 1.6 goes to 2 and 1.4 to 1, clamped to the first and
          // last pages so a release never wraps.
          int to = Math.round(value);
          if (to < 0) {
            to = 0;
          } else if (to > pageViews.size() - 1) {
            to = pageViews.size() - 1;
          }
          setIndexAnimated(to, Constants.baseDuration);
          break;
        case MotionEvent.ACTION_MOVE:
          // Negated so a finger moving left raises value toward the next page; with a 1000 px wide
          // container, moving 300 px left from value 1 gives 1.3.
          float delta = (event.getRawX() - touchDownRawX) * -1;
          isMovingLeft = (delta < 0);
          float v = touchDownValue + delta / content.getWidth();
          // Clamping to [0, last page] keeps drags from wrapping, unlike auto-advance.
          v = Math.max(v, 0f);
          v = Math.min(v, pageViews.size()-1);
          setValue(v);
          break;
      }
      return true;
    }
  };

  private void setIndexAnimated(final int targetIndex, int duration) {
    // Starts from the current fractional value, so a snap continues from wherever a drag left off;
    // each frame goes through setValue and the end settles with setIndex.
    ValueAnimator anim = ValueAnimator.ofFloat(value, targetIndex);
    anim.setInterpolator(Terps.decelerate());
    anim.setDuration(duration);
    anim.start();
    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float v = (float) animation.getAnimatedValue();
        setValue(v);
      }
    });
    anim.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        setIndex(targetIndex);
      }
    });
    // Kept so a touch can tell that an animation is running and the start button can stop it.
    currentAnim = anim;
  }

  private void setIndex(int i) {
    // The modulo maps a target one past the last page, from auto-advance, back to 0.
    index = i % pageViews.size();
    carousel.setX(pageViewWidth * -1);
    int xx = 0;
    for (int ii = 0; ii < pageViews.size(); ii++) {
      // Slot ii holds page index + ii - 1, wrapped: for index 0 the slots hold pages 2, 0, 1, so
      // with the carousel at -pageViewWidth the current page is in view and each neighbor sits
      // beside it.
      int ix = MathUtil.posMod(index + ii - 1, pageViews.size());
      pageViews.get(ix).setX(xx);
      xx += pageViewWidth;
    }

    ContentVo vo = contentVos.get(index);
    titleText.setText(vo.title);
    copyText.setText(vo.copy);

    setValue(index);
  }

  private void setValue(float v) {
    // Wrapped into [0, page count), so a value of 3 during the last-to-first advance becomes 0.
    value = MathUtil.posMod(v, pageViews.size());

    for (NewOnboardPageView pageView : pageViews) {
      pageView.setPosition(value);
      // When value is past the last page, heading from the last page back to the first, the tags
      // page gets position 0 instead of the wrapped value.
      if (pageView.page == 0) { // tags view
        if (value > pageViews.size() - 1) {
          // I'm disappearing off to the left
          pageView.setPosition(0f);
        }
      }
    }

    // E.g. index 1 and value 1.25 give -0.25 * width - width, shifting the carousel a quarter page
    // left of its resting -width.
    float deltaFromIndex = index - value; // value increases to the right
    float offset = deltaFromIndex * pageViewWidth;
    offset -= pageViewWidth; // bc carousel is 3 wide, but only 1 is visible
    carousel.setX(offset);


    // Title and dots receive the raw v rather than the wrapped value.
    updateTitleUI(v);


    dots.setPosition(v);


    // background


    int co = (int)Math.floor(value); // index (floor) side to blend from
    int c0 = contentVos.get(co).backgroundColor;
    int cp = MathUtil.posMod(co + 1, pageViews.size()); // index (plus) to blend to
    int c1 = contentVos.get(cp).backgroundColor;
    float t = value - co; // 0 == front, 1 == back
    int c = ColorUtils.blendARGB(c0, c1, t);
    this.setBackgroundColor(c);
    ((TagsPageView)tagsPageView).setMagnifyingGlassBackgroundColor(c);
  }

  private void updateTitleUI(float v) {
    // Distance of v from the settled index: below 0.5 the current page's text fades out, from 0.5
    // on the neighbor's text fades in.
    float distFromCurrentIndex = Math.abs(index - v);

    // v is pegged at 0 for left of array and max - 1 for right
    // but index will change so that it can always go in direction of
    // if distFromCurrentIndex > 1 (e.g., v = 0 but index is 2)
    // then the difference should just be 1
    if (distFromCurrentIndex > 1f) {
      // For the last index the distance is measured as if v were one page past it, e.g. index 2
      // and v 0 give 1.
      if (index == pageViews.size() - 1) {
        distFromCurrentIndex = Math.abs(1 + v);
      }
    }

    // Neighbor in the direction of motion, wrapping at both ends: moving left from page 0 gives 2,
    // moving right from page 2 gives 0.
    int textIndex = MathUtil.posMod(index, pageViews.size());
    if (isMovingLeft) {
      if (textIndex > 0) {
        textIndex--;
      } else {
        textIndex = pageViews.size() - 1;
      }
    } else {
      if (textIndex < pageViews.size() - 1) {
        textIndex++;
      } else {
        textIndex = 0;
      }
    }

    // At a distance of exactly 0 nothing changes, so the text set by setIndex and the last alpha
    // and offset stay.
    if (distFromCurrentIndex > 0f) {
      // move title based on position
      if (distFromCurrentIndex < 0.5f) {
        // E.g. distance 0.25 gives alpha 0.5, and alpha reaches 0 at distance 0.5.
        changeTextAndAlpha(index, 1f - (distFromCurrentIndex * 2));
        textHolder.setTranslationY(0);
      } else {
        // Mirror of the fade-out: distance 0.75 gives alpha 0.5 with the text shifted by half of
        // the 25 dp, reaching full alpha and no shift at distance 1.
        float alpha = 1f - ((1f-distFromCurrentIndex) * 2f);
        changeTextAndAlpha(textIndex, alpha);

        // bring text in gradually from below
        float amt = -Env.dpToPx(25);
        textHolder.setTranslationY((1f - alpha) * amt);
      }
    }
  }

  private void changeTextAndAlpha(int tIndex, float a) {
    textHolder.setAlpha(a);
    lastTextIndex = currentTextIndex;
    currentTextIndex = tIndex;
    // Text is only reset when the index changes between calls, not on every animation frame.
    if (currentTextIndex != lastTextIndex) {
      ContentVo vo = contentVos.get(tIndex);
      titleText.setText(vo.title);
      copyText.setText(vo.copy);
    }
  }

  private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float dx, float dy) {
      float flingAngle = MathUtil.getAngle(dx, dy);
      float flingVelocity = MathUtil.getLength(dx, dy);

      // A fling counts only if it is faster than 5% of the maximum fling velocity and roughly
      // horizontal; otherwise the ACTION_UP snap handles the release.
      boolean doIt = (flingVelocity / Env.maxFlingVelocity() > 0.05f)
          && MathUtil.isAngleRoughlyHorizontal(flingAngle);
      if (!doIt) return false;

      int i;
      // A negative dx, a leftward fling, goes to the next whole page, otherwise to the previous
      // one: at value 1.3 these are 2 and 1.
      if (dx < 0) {
        i = (int) Math.ceil(value);
      } else {
        i = (int) Math.floor(value);
      }

      Fa.get().send("Onboarding" + (dx < 0 ? "SwipeNext" : "SwipePrevious"));

      // Duration scales with the distance left, with half the base duration as a floor: from 1.3
      // to 2 takes 0.7 of the base, and from 1.3 to 1 takes 0.5.
      int duration = (int) (Constants.baseDuration * Math.abs(i - value));

      duration =
          Math.max((int) (Constants.baseDuration * 0.5f), duration);

      setIndexAnimated(i, duration);

      return true;
    }
  }

  private final View.OnClickListener onStartButtonClick = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Stops auto-advance and the running animation before announcing the start on the global
      // bus.
      NewOnboardSignInView.this.cancelAdvanceHandler();
      AnimUtil.kill(currentAnim);
      Global.get().bus().post(new StartButtonEvent());
    }
  };

  /**
   * Carries no data; posting it on the global bus signals the start button press.
   */
  public static class StartButtonEvent {

  }

  private List<ContentVo> contentVos = new ArrayList<>();
  /**
   * Title, body text and background color for one page, looked up by page index.
   */
  public static class ContentVo {
    public ContentVo(String title, String copy, int backgroundColor) {
      this.title = title;
      this.copy = copy;
      this.backgroundColor = backgroundColor;
    }
    public String title;
    public String copy;
    public int backgroundColor;
  }
}
