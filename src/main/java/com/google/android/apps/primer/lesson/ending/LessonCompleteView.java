/*
 * Completion screen that combines a header, an illustration, a sentiment view and a next view.
 * show stores the vo and insets, shifts and fills the header and sentiment view, then starts a
 * chain of layout callbacks. The chain sizes nextView from this view's height, gives illoView the
 * space between header plus sentiment and nextView's top, then shows everything at once or starts
 * the animation. While animating, the illustration drives the rest through animDelegate triggers:
 * header, sentiment view and next view appear, the status bar changes color, and
 * AnimationCompleteEvent is posted at the end. Header buttons post CloseClickEvent and
 * ShareClickEvent on the global bus.
 */
package com.google.android.apps.primer.lesson.ending;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.AppHeader;
import com.google.android.apps.primer.base.BlockableFrameLayout;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.App;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.lesson.LessonCompleteVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.general.Terps;

public class LessonCompleteView extends BlockableFrameLayout {

  /**
   * The next view's margin is about 36 percent of the free height, e.g. 1690 px of free space
   * gives 614 px.
   */
  private static final float NEXT_VIEW_HEIGHT_RATIO = 1f / 2.75f;

  private AppHeader header;
  private LessonCompleteIllustrationView illoView;
  private LessonCompleteNextView nextView;
  private LessonCompleteSentimentView sentimentView;

  private LessonCompleteVo vo;
  private int topInset;
  private int bottomInset;
  private boolean isShowSynchronous;
  /**
   * True from animateIn until the PRETTY_MUCH_DONE trigger; showWithoutAnimation keeps it false.
   * Callers read it through isAnimatingIn.
   */
  private boolean isAnimatingIn;

  public static class ShareClickEvent {}
  public static class CloseClickEvent {}

  public static class AnimationCompleteEvent {}

  public LessonCompleteView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    if (isInEditMode()) return;

    header = findViewById(R.id.app_header);
    header.setText(R.string.lesson_end_complete);
    header.leftButton().setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        Global.get().bus().post(new CloseClickEvent());
      }
    });
    header.rightButton().setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        Global.get().bus().post(new ShareClickEvent());
      }
    });
    // The header parts start fully transparent so that SHOW_HEADER can fade them in;
    // showWithoutAnimation sets them straight to 1.
    header.setVisibility(INVISIBLE);
    header.title().setAlpha(0);
    header.leftButton().setAlpha(0);
    header.rightButton().setAlpha(0);

    illoView = findViewById(R.id.illo_view);
    sentimentView = findViewById(R.id.lesson_end_title_text);
    sentimentView.setVisibility(INVISIBLE);
    nextView = findViewById(R.id.next_lesson);
    nextView.setVisibility(INVISIBLE);
  }

  /*
  Layout flow: this view is laid out, then nextView, then illoView,
  and only then does the view show itself, with or without animation.
   */

  public void show(
      LessonCompleteVo vo,
      int topInset,
      int bottomInset,
      boolean isShowSynchronous) {
    this.vo = vo;
    this.topInset = topInset;
    this.bottomInset = bottomInset;
    this.isShowSynchronous = isShowSynchronous;

    ViewUtil.increaseTopMargin(header, topInset);
    ViewUtil.increaseTopMargin(sentimentView, topInset);

    // The starting answer comes from the minicourse when the minicourse layout is used, otherwise
    // from the lesson.
    int sentiment = vo.isMinicourseLayout() ?
        vo.currentMinicourseSentiment() :
        vo.currentLessonSentiment();
    sentimentView.populate(vo.isMinicourseLayout(), sentiment);

    if (vo.isMinicourseLayout()) {
      header.setMinicourseCompleteColorway();
    }
    // onViewLayout needs a real height, so it runs at once only when layout has already happened;
    // otherwise it waits for the first layout.
    if (getHeight() != 0) {
      onViewLayout();
    } else {
      ViewUtil.onLayout(this, new OnCompleteListener() {
        @Override public void onComplete() {
          onViewLayout();
        }
      });
    }
  }

  public LessonCompleteVo vo() {
    return vo;
  }

  /**
   * Maps each trigger from the illustration animation to one step; unknown triggers do nothing.
   * updateStatusBar(false) gives blue for minicourses, and true gives white; both give the
   * background color for lessons.
   */
  private final LessonCompleteIllustrationView.AnimDelegate animDelegate = trigger -> {
    switch (trigger) {
      case MINICOURSE_COMPLETE_WEDGE_CIRCLE_START:
        updateStatusBar(false);
        break;
      case BG_CIRCLE_START:
        updateStatusBar(true);
        break;
      case SHOW_HEADER:
        header.setVisibility(VISIBLE);
        AnimUtil.fadeIn(header.title(), Constants.baseDuration50Percent);
        AnimUtil.fadeIn(header.leftButton(), Constants.baseDuration50Percent);
        AnimUtil.fadeIn(header.rightButton(), Constants.baseDuration50Percent);
        AnimUtil.fadeIn(header.stroke(), 1);
        break;
      case SHOW_SENTIMENT_VIEW:
        sentimentView.animateIn();
        updateStatusBar(false);
        break;
      case SHOW_SENTIMENT_VIEW_BUTTONS:
        sentimentView.animateToMainView();
        break;
      case SHOW_NEXT_VIEW:
        // With nothing next, the view stays invisible and only the window flag is cleared.
        if (vo.hasNoNext()) {
          // Returning here skips the slide-in, so nextView stays invisible as set in
          // onFinishInflate.
          App.getApp().currentActivity().getWindow()
              .clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
          return;
        }
        nextView.setVisibility(VISIBLE);
        nextView.setAlpha(1);
        // Offset from nextView's top to this view's bottom, so it starts just off screen, e.g.
        // height 1800 and y 1200 start it 600 px lower.
        float yOfs = getHeight() - nextView.getY();
        AnimUtil.animateProperty(nextView, "translationY",
            yOfs, 0,
            Constants.baseDuration150Percent, 0,
            Terps.bez33(), null);
        // Stop laying the window out under the system bars
        App.getApp().currentActivity().getWindow()
            .clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        break;
      case PRETTY_MUCH_DONE:
        // Releases the touch blocking set in animateIn, so taps reach the content only once the
        // sequence is done.
        setInterceptTouchEvents(false);
        isAnimatingIn = false;
        Global.get().bus().post(new AnimationCompleteEvent());
        break;
      case FADE_IN_MINICOURSE_SEGMENT:
        if (vo.isNextMinicourseLesson()) nextView.fadeInNextSegment();
        break;
      default:
        break;
    }
  };

  private void animateIn() {
    isAnimatingIn = true;
    setInterceptTouchEvents(true);

    illoView.showWithAnimation(animDelegate);
    // After a 1000 ms dummy animation, the completion text is announced, with the bonus wording
    // when the current lesson has a bonus.
    AnimUtil.animateDummy(1000, new OnCompleteListener() {
      @Override public void onComplete() {
        final boolean withBonus = vo.currentMetaVo().hasBonus();
        int stringId = withBonus ? R.string.lesson_complete_with_bonus_description :
            R.string.lesson_complete_description;
        ViewUtil.announce(LessonCompleteView.this, Lang.getString(stringId));
      }
    });
  }

  private void showWithoutAnimation() {
    isAnimatingIn = false;
    setInterceptTouchEvents(false);

    illoView.showWithoutAnimation();

    header.setVisibility(VISIBLE);
    header.title().setAlpha(1);
    header.leftButton().setAlpha(1);
    header.rightButton().setAlpha(1);

    sentimentView.setVisibility(View.VISIBLE);
    sentimentView.setAlpha(1);
    sentimentView.showMainViewNow();

    if (vo.hasNoNext()) {
      nextView.setVisibility(INVISIBLE);
    } else {
      nextView.setVisibility(VISIBLE);
      nextView.setAlpha(1);
    }

    // Stop laying the window out under the system bars
    postDelayed(new Runnable() {
      @Override public void run() {
        App.getApp().currentActivity().getWindow()
            .clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        updateStatusBar(false);
      }
    }, 200);
  }

  private void updateStatusBar(boolean afterMinicourseCircleAnim) {
    if (afterMinicourseCircleAnim) {
      if (vo.isMinicourseLayout()) {
        AppUtil.setStatusBarColorId(App.getApp().currentActivity(), R.color.white, true);
      } else {
        AppUtil.setStatusBarColorId(App.getApp().currentActivity(), R.color.background, true);
      }
    } else {
      if (vo.isMinicourseLayout()) {
        AppUtil.setStatusBarColorId(App.getApp().currentActivity(), R.color.blue, false);
      } else {
        AppUtil.setStatusBarColorId(App.getApp().currentActivity(), R.color.background, true);
      }
    }
  }

  public int getSentiment() {
    return sentimentView.getSentiment();
  }

  public boolean isAnimatingIn() {
    return isAnimatingIn;
  }

  private void onViewLayout() {
    // Example: height 2000, header 150, top inset 60 and bottom inset 100 leave 1690 px, and 1690
    // / 2.75 passes 614.
    int nextViewContentBottomMargin =
        getHeight() - header.getHeight() - topInset - bottomInset;
    nextView.populate(vo,
        (int) (nextViewContentBottomMargin * NEXT_VIEW_HEIGHT_RATIO),
        bottomInset, !isShowSynchronous, new OnCompleteListener() {
          @Override public void onComplete() {
            onNextViewLayout();
          }
        });
  }

  private void onNextViewLayout() {
    // The illustration gets the band between the header's bottom plus the sentiment height and
    // nextView's top.
    int headerAndQuestionHeight = header.getBottom() + sentimentView.getHeight();
    float nextViewY = nextView.getY();
    illoView.populate(vo, headerAndQuestionHeight, nextViewY, new OnCompleteListener() {
      @Override public void onComplete() {
        onIlloViewLayout();
      }
    });
  }

  private void onIlloViewLayout() {
    // When a minicourse title takes three or more lines, the next view drops its minimum height to
    // leave more room.
    if (vo.isMinicourseLayout() && illoView.minicourseTitleLineCount() >= 3) {
      nextView.shorten();
    }
    if (isShowSynchronous) {
      showWithoutAnimation();
    } else {
      animateIn();
    }
  }
}
