/*
 * Shows the end-of-lesson screen and, when it can, offers the next lesson. While it is being
 * built, it looks for a next lesson in either the featured list or the launching category. It
 * picks the first lesson that is not complete, is unzipped and loads. Whether one is found decides
 * the layout, and therefore which fields get filled. start() plays the check intro and then fades
 * the content in. The home button fades and shifts everything, plays the check outro and posts
 * CheckOutroCompleteEvent. Tapping the next-lesson card fades the content, animates the activity
 * background, launches a new LessonActivity and finishes this one. currentAnim always holds the
 * latest AnimatorSet so kill() can stop it.
 */
package com.google.android.apps.primer.lesson;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import androidx.cardview.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.model.UserLessonVo;
import com.google.android.apps.primer.events.PrimerEvent;
import com.google.android.apps.primer.lesson.card.LessonCard;
import com.google.android.apps.primer.lesson.card.LessonCoverCard;
import com.google.android.apps.primer.lesson.vos.CategoryVo;
import com.google.android.apps.primer.lesson.vos.LessonCardVo;
import com.google.android.apps.primer.lesson.vos.LessonStackVo;
import com.google.android.apps.primer.lesson.vos.LessonVo;
import com.google.android.apps.primer.lesson.vos.LessonsVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.LessonUnzipUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.L;
import com.google.android.apps.primer.util.general.StringUtil;
import com.google.android.apps.primer.util.general.Terps;

import java.util.ArrayList;
import java.util.List;

/**
 * Must be created with a LessonActivity as its context, because init() and startNextLesson() cast
 * getContext() to that class.
 */
public class LessonCompleteView extends RelativeLayout {

  /**
   * Posted on the global bus once the check outro finishes, which only happens after the home
   * button path runs animateOut().
   */
  public static class CheckOutroCompleteEvent {}

  /**
   * Posted on the global bus each time the share button is tapped; it carries no data.
   */
  public static class ShareLessonButtonClickEvent extends PrimerEvent{}

  /**
   * The most recent AnimatorSet from animateIn(), animateOut() or startNextLesson(); each one
   * replaces the last, so kill() only stops the newest.
   */
  private Animator currentAnim;

  private TextView titleText;
  /**
   * Set only in the layout without a next lesson; it stays null when a next lesson is shown.
   */
  private TextView subtitleText;
  /**
   * Set only in the layout without a next lesson; it stays null when a next lesson is shown.
   */
  private CardView shareButton;

  /**
   * Null in the next-lesson layout, which makes getVerticalOffset() return 0 there.
   */
  private CardView homeButton;

  private LessonCompleteCheckView checkAnim;

  private LessonVo lessonVo;

  /**
   * Decided once in init(); it picks the inflated layout and the branch taken in animateIn() and
   * animateOut().
   */
  private boolean shouldShowNextLesson;
  /**
   * Set only when a next lesson is shown.
   */
  private TextView upNextTitle;
  /**
   * Set only when a next lesson is shown.
   */
  private View nextLessonHolder;
  private LessonCoverCard nextLessonCover;
  /**
   * Set to true on the first tap of the next-lesson card so a second tap cannot launch the lesson
   * twice.
   */
  private boolean startingNextLesson = false;
  private ViewGroup root;

  /**
   * The lesson must be non-null, because init() runs right away and reads its category.
   */
  public LessonCompleteView(Context context, LessonVo vo) {
    super(context);
    this.lessonVo = vo;
    init();
  }

  private void init() {
    LessonActivity activity = (LessonActivity) getContext();
    String categoryId = activity.getLaunchedFromCategory();

    LessonVo nextLesson = null;
    // The featured flag is checked first, so a featured launch looks in the featured list even if
    // a category id was also passed.
    if (activity.getLaunchedFromFeatured()) {
      L.v("will look for next lesson from featured list");
      nextLesson = getNextLessonFromFeatured();
    } else if (StringUtil.hasContent(categoryId)) {
      L.v("will look for next lesson from category " + categoryId);
      nextLesson = getNextLessonOfCategory(categoryId);
    } else {
      L.v("will not attempt to show next lesson");
    }

    shouldShowNextLesson = nextLesson != null;
    L.v("shouldShowNextLesson: " + shouldShowNextLesson);

    // The layout is chosen from shouldShowNextLesson, so each of the two branches below looks up
    // only the views its own layout contains.
    root = (ViewGroup) ViewUtil.inflateAndAdd(
        this, shouldShowNextLesson ? R.layout.lesson_complete_next : R.layout.lesson_complete);

    titleText = (TextView) root.findViewById(R.id.lesson_end_title_text);
    TextViewUtil.applyTextViewStyle(titleText);

    // set category-based colors
    int buttonTextColorId;
    int homeButtonColor;
    String categoryTitle = "";

    // The lesson's category id is matched against string resources to pick a button text color, a
    // light home button color and a category title.
    String lessonCategoryId = lessonVo.properties().categoryId();
    if (lessonCategoryId.equals(getResources().getString(R.string.category_id_advertising))) {
      buttonTextColorId = R.color.blue;
      homeButtonColor = ContextCompat.getColor(getContext(), R.color.blue_light);
      categoryTitle = getResources().getString(R.string.category_advertising);
    } else if (lessonCategoryId.equals(getResources().getString(R.string.category_id_content))) {
      buttonTextColorId = R.color.teal;
      homeButtonColor = ContextCompat.getColor(getContext(), R.color.teal_light);
      categoryTitle = getResources().getString(R.string.category_content);
    } else if (lessonCategoryId.equals(getResources().getString(R.string.category_id_measurement))) {
      buttonTextColorId = R.color.forest;
      homeButtonColor = ContextCompat.getColor(getContext(), R.color.forest_light);
      categoryTitle = getResources().getString(R.string.category_measurement);
    } else if (lessonCategoryId.equals(getResources().getString(R.string.category_id_strategy))) {
      buttonTextColorId = R.color.lime;
      homeButtonColor = ContextCompat.getColor(getContext(), R.color.lime_light);
      categoryTitle = getResources().getString(R.string.category_strategy);
    } else {
      // An unknown category falls back to the blue colors and leaves categoryTitle empty.
      L.w("lookup failed for " + lessonCategoryId);
      buttonTextColorId = R.color.blue;
      homeButtonColor = ContextCompat.getColor(getContext(), R.color.blue_light);
    }

    if (shouldShowNextLesson) {
      upNextTitle = (TextView) root.findViewById(R.id.lesson_end_up_next_title);
      // With no category id the label reads as up-next plus "featured"; otherwise it uses the
      // current lesson's category title. If that title is empty, the label ends in a trailing
      // space.
      if (categoryId == null) {
        String upNext = getResources().getString(R.string.up_next);
        String featured = getResources().getString(R.string.featured);
        // The capacity is the exact final length: the two strings plus one space.
        String upNextFeatured =
            new StringBuilder(upNext.length() + 1 + featured.length())
                .append(upNext)
                .append(" ")
                .append(featured)
                .toString();
        upNextTitle.setText(upNextFeatured);
      } else {
        String upNext = getResources().getString(R.string.up_next);
        String upNextCategoryTitle =
            new StringBuilder(upNext.length() + 1 + categoryTitle.length())
                .append(upNext)
                .append(" ")
                .append(categoryTitle)
                .toString();
        upNextTitle.setText(upNextCategoryTitle);
      }
      TextViewUtil.applyTextViewStyle(upNextTitle);

      TextView nextLessonTitle = (TextView) findViewById(R.id.lesson_title);
      TextViewUtil.applyTextViewStyle(nextLessonTitle);

      nextLessonTitle.setText(nextLesson.properties().title());

      // first card of the next lesson's first stack is its cover
      LessonCardVo vo = (LessonCardVo) ((LessonStackVo) nextLesson.stacks().get(0)).cardVos().get(0);
      nextLessonCover = (LessonCoverCard) findViewById(R.id.cover_card);
      TextViewUtil.applyTextViewStyles(nextLessonCover);

      nextLessonCover.setLessonVo(nextLesson);
      nextLessonCover.populate(LessonCard.Mode.LESSON, vo);

      nextLessonHolder = findViewById(R.id.next_lesson);

      // Final copy so the anonymous click listener can capture the chosen lesson.
      final LessonVo vo2 = nextLesson;
      nextLessonHolder.setOnClickListener(
          new OnClickListener() {
            @Override
            public void onClick(View v) {
              if (!startingNextLesson) {
                startNextLesson(vo2);
              }
            }
          });

    } else {
      subtitleText = (TextView) root.findViewById(R.id.lesson_end_subtitle_text);
      TextViewUtil.applyTextViewStyle(subtitleText);

      shareButton = (CardView) root.findViewById(R.id.share_button);
      TextView shareText = (TextView) shareButton.findViewById(R.id.share_button_text);
      TextViewUtil.applyTextViewStyle(shareText);
      if (lessonVo != null) {
        int color = ContextCompat.getColor(getContext(), buttonTextColorId);
        shareText.setTextColor(color);

        // Index 0 of getCompoundDrawables() is the left drawable; it is tinted with the category
        // color using MULTIPLY, then all four drawables are set again.
        Drawable[] drawables = shareText.getCompoundDrawables();
        Drawable left = drawables[0];
        if (left != null) {
          left.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
          drawables[0] = left;
          shareText.setCompoundDrawables(
              drawables[0], drawables[1], drawables[2], drawables[3]);
        }
      }
      shareButton.setOnClickListener(
          new OnClickListener() {
            @Override
            public void onClick(View v) {
              Global.get().bus().post(new ShareLessonButtonClickEvent());
            }
          });

      homeButton = (CardView) root.findViewById(R.id.home_button);
      homeButton.setCardBackgroundColor(homeButtonColor);
      TextViewUtil.applyTextViewStyle((TextView) homeButton.findViewById(R.id.home_button_text));
      homeButton.setOnClickListener(
          new OnClickListener() {
            @Override
            public void onClick(View v) {
              // Both buttons are disabled before the outro so repeated taps cannot start
              // animateOut() again; animateIn() enables them again.
              homeButton.setEnabled(false);
              shareButton.setEnabled(false);
              animateOut();
            }
          });
    }

    checkAnim = (LessonCompleteCheckView) findViewById(R.id.check_view);
    // Waits for layout so the real size is known, then makes the check view a square on the
    // shorter side. For example, a 1080x1920 view gives a 1080x1080 check.
    ViewUtil.onGlobalLayout(
        checkAnim,
        new OnCompleteListener() {
          @Override
          public void onComplete() {
            int dimen = Math.min(getWidth(), getHeight());
            ViewUtil.setDimensions(checkAnim, dimen, dimen);
          }
        });
  }

  /**
   * Reports the decision made in init(), so callers can tell which layout is showing.
   */
  public boolean shouldShowNextLessons() {
    return shouldShowNextLesson;
  }

  /**
   * Fades the title, check, label and card together, animates the activity background to the next
   * lesson's primary color, and only when that finishes launches the next lesson.
   */
  private void startNextLesson(final LessonVo vo) {
    startingNextLesson = true;
    final LessonActivity activity = (LessonActivity) getContext();
    activity.hideNav();

    // start outro animations
    Animator a1 = ObjectAnimator.ofFloat(titleText, "alpha", 1.0f, 0.0f);
    a1.setDuration(Constants.baseDuration);
    a1.setInterpolator(Terps.linear());

    Animator a2 = ObjectAnimator.ofFloat(checkAnim, "alpha", 1.0f, 0.0f);
    a2.setDuration(Constants.baseDuration);
    a2.setInterpolator(Terps.linear());

    Animator a3 = ObjectAnimator.ofFloat(upNextTitle, "alpha", 1.0f, 0.0f);
    a3.setDuration(Constants.baseDuration);
    a3.setInterpolator(Terps.linear());

    Animator a4 = ObjectAnimator.ofFloat(nextLessonHolder, "alpha", 1.0f, 0.0f);
    a4.setDuration(Constants.baseDuration);
    a4.setInterpolator(Terps.linear());

    // In this layout homeButton is null, so the offset is 0; the four y animators below keep their
    // views in place and only the fades are visible.
    float deltaY = getVerticalOffset();

    Animator a5 = ObjectAnimator.ofFloat(titleText, "y", titleText.getY(), titleText.getY() + deltaY);
    a5.setDuration(Constants.baseDuration);
    a5.setInterpolator(Terps.linear());

    Animator a6 = ObjectAnimator.ofFloat(checkAnim, "y", checkAnim.getY(), checkAnim.getY() + deltaY);
    a6.setDuration(Constants.baseDuration);
    a6.setInterpolator(Terps.linear());

    Animator a7 = ObjectAnimator.ofFloat(upNextTitle, "y", upNextTitle.getY(), upNextTitle.getY() + deltaY);
    a7.setDuration(Constants.baseDuration);
    a7.setInterpolator(Terps.linear());

    Animator a8 = ObjectAnimator.ofFloat(nextLessonHolder, "y", nextLessonHolder.getY(), nextLessonHolder.getY() + deltaY);
    a8.setDuration(Constants.baseDuration);
    a8.setInterpolator(Terps.linear());

    AnimatorSet set = new AnimatorSet();
    set.playTogether(a1, a2, a3, a4, a5, a6, a7, a8);

    set.start();
    currentAnim = set;

    activity.animateBackgroundColorTo(
        vo.properties().categoryVo().colorway().primary(),
        new OnCompleteListener() {
          @Override
          public void onComplete() {
            // Stays empty if no current lesson is set, so the analytics event still gets a value.
            String currentLessonId = "";
            if (Global.get().currentLessonVo() != null) {
              currentLessonId = Global.get().currentLessonVo().properties().id();
            }

            // start the next lesson, and remove this lesson from the stack
            Global.get().setCurrentLessonVo(vo);
            Intent i = new Intent(getContext(), LessonActivity.class);
            i.putExtra("lessonId", vo.properties().id());
            i.putExtra("launched_from_lesson", true);
            i.putExtra("run_interaction", false);
            i.putExtra("launched_from_featured", activity.getLaunchedFromFeatured());
            i.putExtra("launched_from_category", activity.getLaunchedFromCategory());
            // Started with no activity transition and request code 100; the extras carry the same
            // featured and category launch context forward.
            i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivityForResult(i, 100);

            Fa.get()
                .send("LessonStartFromComplete",
                    "nextLessonId", vo.properties().id(),
                    "lessonId", currentLessonId);

            // Waits one base duration before finishing the current activity, killing the cover
            // card's animations first.
            postDelayed(
                new Runnable() {
                  @Override
                  public void run() {
                    // kill any animations that may be running
                    LessonCard card = (LessonCard) findViewById(R.id.cover_card);
                    if (card != null) {
                      card.kill();
                    }
                    activity.finish();
                  }
                },
                Constants.baseDuration);
          }
        });
  }

  /**
   * Returns null when the category id is not found in the loaded lessons data; init() then shows
   * no next lesson.
   */
  private LessonVo getNextLessonOfCategory(final String categoryId) {
    CategoryVo categoryVo = Global.get().lessonsVo().getCategoryById(categoryId);
    if (categoryVo == null) {
      L.w("category lookup failed " + categoryId);
      return null;
    }

    List<String> lessonIds = categoryVo.lessonIds();
    return getFirstAvailableUnfinishedLessonFrom(lessonIds);
  }

  /**
   * Keeps the order of the featured list, so the first suitable featured lesson wins.
   */
  private LessonVo getNextLessonFromFeatured() {
    List<String> lessonIds = new ArrayList<String>();
    for (LessonsVo.FeaturedLessonVo vo : Global.get().lessonsVo().featuredLessonVos()) {
      lessonIds.add(vo.id);
    }
    return getFirstAvailableUnfinishedLessonFrom(lessonIds);
  }

  /**
   * Walks the ids in order and returns the first lesson that has no user record or is not
   * complete, is unzipped, and loads without null. For example, with [a, b, c] where a is complete
   * and b is not unzipped, c is returned. An empty list or no match gives null.
   */
  private LessonVo getFirstAvailableUnfinishedLessonFrom(List<String> lessonIds) {
    LessonVo nextLessonVo = null;
    for (String lessonId : lessonIds) {
      UserLessonVo userLessonVo = Global.get().model().userLessons().get(lessonId);
      if ((userLessonVo == null || !userLessonVo.isComplete())
          && LessonUnzipUtil.isLessonUnzipped(lessonId)) {
        // check that lesson vo is actually good
        LessonVo v = LessonVo.load(lessonId);
        if (v != null) {
          nextLessonVo = v;
          break;
        }
      }
    }

    return nextLessonVo;
  }

  /**
   * Returns 0 when the home button or check view is missing, as in the next-lesson layout.
   */
  public int getVerticalOffset() {
    if (homeButton == null || checkAnim == null) {
      return 0;
    }

    int topFromBottom = homeButton.getBottom() - checkAnim.getBottom();
    int bottomFromTop = titleText.getBottom() - checkAnim.getTop();
    // Averages two gaps, and integer division drops any remainder. For example, a home bottom of
    // 1800 and a check bottom of 900 give 900. A title bottom of 1000 and a check top of 400 give
    // 600. The result is (900 + 600) / 2 = 750.
    return (topFromBottom + bottomFromTop) / 2;
  }

  /**
   * The check intro finishes first, then the content fades in, and only then is the listener
   * called; the listener must be non-null.
   */
  public void start(final OnCompleteListener listener) {
    checkAnim.playIntro(lessonVo.properties().categoryVo().colorway(), false, new OnCompleteListener() {
      @Override
      public void onComplete() {
        animateIn();
        listener.onComplete();
      }
    });
  }

  /**
   * Stops the current animator set and any animations on the next lesson's cover card, if the
   * layout has one.
   */
  public void kill() {
    AnimUtil.kill(currentAnim);
    LessonCard card = (LessonCard) findViewById(R.id.cover_card);
    if (card != null) {
      card.kill();
    }
  }

  private void animateIn() {
    // Without a next lesson, the title, subtitle and both buttons are made visible, the buttons
    // are enabled again, and all four fade from 0 to 1 together over 2.5 base durations.
    if (!shouldShowNextLesson) {
      // set all views visible
      titleText.setVisibility(View.VISIBLE);
      subtitleText.setVisibility(View.VISIBLE);
      shareButton.setVisibility(View.VISIBLE);
      shareButton.setEnabled(true);
      homeButton.setVisibility(View.VISIBLE);
      homeButton.setEnabled(true);

      titleText.setAlpha(0);
      subtitleText.setAlpha(0);
      shareButton.setAlpha(0);
      homeButton.setAlpha(0);

      Animator a1 = ObjectAnimator.ofFloat(titleText, "alpha", 0, 1.0f);
      a1.setDuration((int) (Constants.baseDuration * 2.5));
      a1.setInterpolator(Terps.linear());

      Animator a2 = ObjectAnimator.ofFloat(subtitleText, "alpha", 0, 1.0f);
      a2.setDuration((int) (Constants.baseDuration * 2.5));
      a2.setInterpolator(Terps.linear());

      Animator a3 = ObjectAnimator.ofFloat(shareButton, "alpha", 0, 1.0f);
      a3.setDuration((int) (Constants.baseDuration * 2.5));
      a3.setInterpolator(Terps.linear());

      Animator a4 = ObjectAnimator.ofFloat(homeButton, "alpha", 0, 1.0f);
      a4.setDuration((int) (Constants.baseDuration * 2.5));
      a4.setInterpolator(Terps.linear());

      AnimatorSet set = new AnimatorSet();
      set.playTogether(
          a1, a2, a3, a4
      );

      set.start();

      // store reference so kill() can stop it
      currentAnim = set;
    } else {
      // With a next lesson, each of the three views gets an alpha animator at index i*2 and a
      // translation animator at i*2+1; the check's upward move takes the last slot. Three views
      // give 3*2+1 = 7 animators.
      View[] views = new View[] {
          titleText,
          nextLessonHolder,
          upNextTitle
      };
      Animator[] anims = new Animator[views.length * 2 + 1];
      for (int i = 0; i < views.length; i++) {
        View v = views[i];
        v.setVisibility(View.VISIBLE);
        v.setAlpha(0.0f);

        ObjectAnimator a = ObjectAnimator.ofFloat(v, "alpha", 0.0f, 1.0f);
        a.setDuration((long) (Constants.baseDuration * 2.5));
        a.setInterpolator(Terps.linear());

        // don't delay first view
        if (i > 0) {
          // The label and card wait 1.5 base durations, so the title appears first.
          a.setStartDelay((long) (Constants.baseDuration * 1.5));
        }

        anims[i * 2] = a;

        // Each view slides up from 24dp below its place to rest.
        ObjectAnimator b = ObjectAnimator.ofFloat(v, "translationY", Env.dpToPx(24f), 0f);
        if (i > 0) {
          b.setStartDelay((long) (Constants.baseDuration * 1.5));
        }
        b.setDuration((long) (Constants.baseDuration * 1.5));
        b.setInterpolator(Terps.linear());

        anims[i * 2 + 1] = b;
      }

      // The check moves up by 90dp with a fast-out-slow-in curve, making room for the content
      // fading in.
      ObjectAnimator a = ObjectAnimator.ofFloat(checkAnim, "translationY", 0f, -Env.dpToPx(90f));
      a.setDuration((int) (Constants.baseDuration * 2.5));
      a.setInterpolator(Terps.fastOutSlowIn());
      anims[views.length * 2] = a;

      AnimatorSet set = new AnimatorSet();
      set.playTogether(anims);
      set.start();

      currentAnim = set;
    }
  }

  /**
   * Without a next lesson, the four views fade while all five views shift down by
   * getVerticalOffset(); the check outro starts only when that set ends. In the other layout the
   * outro starts at once.
   */
  private void animateOut() {
    if (!shouldShowNextLesson) {
      Animator a1 = ObjectAnimator.ofFloat(titleText, "alpha", 1.0f, 0.0f);
      a1.setDuration(Constants.baseDuration);
      a1.setInterpolator(Terps.linear());

      Animator a2 = ObjectAnimator.ofFloat(subtitleText, "alpha", 1.0f, 0.0f);
      a2.setDuration(Constants.baseDuration);
      a2.setInterpolator(Terps.linear());

      Animator a3 = ObjectAnimator.ofFloat(shareButton, "alpha", 1.0f, 0.0f);
      a3.setDuration(Constants.baseDuration);
      a3.setInterpolator(Terps.linear());

      Animator a4 = ObjectAnimator.ofFloat(homeButton, "alpha", 1.0f, 0.0f);
      a4.setDuration(Constants.baseDuration);
      a4.setInterpolator(Terps.linear());

      float deltaY = getVerticalOffset();

      Animator a5 = ObjectAnimator.ofFloat(checkAnim, "y", checkAnim.getY(), checkAnim.getY() + deltaY);
      a5.setDuration(Constants.baseDuration);
      a5.setInterpolator(Terps.linear());

      Animator a6 = ObjectAnimator.ofFloat(titleText, "y", titleText.getY(), titleText.getY() + deltaY);
      a6.setDuration(Constants.baseDuration);
      a6.setInterpolator(Terps.linear());

      Animator a7 = ObjectAnimator.ofFloat(subtitleText, "y", subtitleText.getY(), subtitleText.getY() + deltaY);
      a7.setDuration(Constants.baseDuration);
      a7.setInterpolator(Terps.linear());

      Animator a8 = ObjectAnimator.ofFloat(shareButton, "y", shareButton.getY(),
          shareButton.getY() + deltaY);
      a8.setDuration(Constants.baseDuration);
      a8.setInterpolator(Terps.linear());

      Animator a9 = ObjectAnimator.ofFloat(homeButton, "y", homeButton.getY(), homeButton.getY() + deltaY);
      a9.setDuration(Constants.baseDuration);
      a9.setInterpolator(Terps.linear());

      AnimatorSet set = new AnimatorSet();
      set.playTogether(
          a1, a2, a3, a4,
          a5, a6, a7, a8, a9
      );
      set.start();

      // store reference so kill() can stop it
      currentAnim = set;

      // The listener is added after start() while the set is still running, so its end callback is
      // still delivered.
      set.addListener(
          new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
              animateOutComplete();
            }
          });
    } else {
      animateOutComplete();
    }
  }

  /**
   * Plays the check outro in the current lesson's category colorway, then posts
   * CheckOutroCompleteEvent on the global bus.
   */
  private void animateOutComplete() {
    // start the check out animation
    checkAnim.playOutro(lessonVo.properties().categoryVo().colorway(), false, new OnCompleteListener() {
      @Override
      public void onComplete() {
        Global.get().bus().post(new CheckOutroCompleteEvent());
      }
    });
  }
}
