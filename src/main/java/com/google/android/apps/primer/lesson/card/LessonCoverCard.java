/*
 * Cover card for one lesson, shown alone or inside a minicourse bundle. populate fills the title,
 * credit and duration from the card data and the lesson. populateHeader then fills the caption and
 * subtitle for the bundle or skill case and starts the feature image load. Ready is signalled only
 * after the title has been auto-shrunk and the image load has reported, since both finish
 * asynchronously; setLessonVo, if used, must come before populate.
 */
package com.google.android.apps.primer.lesson.card;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.base.OnResultListener;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.lesson.vos.LessonCoverCardVo;
import com.google.android.apps.primer.lesson.vos.LessonVo;
import com.google.android.apps.primer.lesson.vos.MinicourseVo;
import com.google.android.apps.primer.lesson.vos.SkillVo;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.AppUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.AutoShrinker;
import com.google.android.apps.primer.util.general.StringUtil;

public class LessonCoverCard extends LessonCard {

  private TextView subtitle;
  /**
   * With isImageLoaded, one of the two conditions testReady waits for.
   */
  private boolean isTitleSized;
  private boolean isImageLoaded;
  private LessonVo lessonVo;

  public LessonCoverCard(Context context) {
    super(context);
  }

  public LessonCoverCard(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Removes itself first, so the trim runs on the first layout change only; it uses the subtitle
   * chosen by populateHeader.
   */
  private final OnLayoutChangeListener onLayoutChangeTrimTags = new OnLayoutChangeListener() {
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                               int oldTop, int oldRight, int oldBottom) {
      removeOnLayoutChangeListener(onLayoutChangeTrimTags);
      TextViewUtil.trimCommaDelimitedList(subtitle, 1);
    }
  };

  private void testReady() {
    // A killed card never reports ready, even if a late callback arrives.
    if (isKilled) {
      return;
    }
    if (isImageLoaded && isTitleSized) {
      sendReady();
    }
  }

  @Override
  public void populate() {
    super.populate();
    if (isInEditMode()) {
      return;
    }

    LessonCoverCardVo vo = (LessonCoverCardVo) this.vo;

    if (lessonVo == null) {
      // Fall back to the current lesson
      lessonVo = Global.get().currentLessonVo();
    }

    // Without a lesson the rest is skipped; populateHeader then signals ready at once.
    if (lessonVo == null) {
      return;
    }

    // Text size if needed
    if (StringUtil.hasContent(vo.title())) {
      final TextView title = (TextView) findViewById(R.id.title);
      title.setText(vo.title());
      // The shrink waits for the first global layout because it needs the title's laid-out size.
      ViewUtil.onGlobalLayout(this, new OnCompleteListener() {
        @Override
        public void onComplete() {
          new AutoShrinker(title, new OnCompleteListener() {
            @Override
            public void onComplete() {
              isTitleSized = true;
              testReady();
            }
          });
        }
      });
    } else {
      // No title means nothing to size, so that condition is met at once.
      isTitleSized = true;
    }

    // Credit
    TextView credit = (TextView) findViewById(R.id.credit);
    if (StringUtil.hasContent(vo.credit())) {
      credit.setVisibility(View.VISIBLE);
      credit.setText(StringUtil.interpolate(R.string.lesson_credit, "%1$s", vo.credit()));
    } else {
      credit.setVisibility(View.GONE);
    }

    int duration = lessonVo.properties().duration();
    ((TextView) findViewById(R.id.time)).setText(Integer.toString(duration));
    String lessonTimeLabel = "";
    // A zero or negative duration leaves the time holder's content description empty.
    if (lessonVo.properties() != null && lessonVo.properties().duration() > 0) {
      lessonTimeLabel = StringUtil
          .interpolate(R.string.generic_lesson_duration, "%1$d", "" + duration);
    }
    findViewById(R.id.time_holder).setContentDescription(lessonTimeLabel);
  }

  public void populateHeader(MinicourseVo bundleVo) {
    if (lessonVo == null) {
      // Without a lesson no image load starts, so ready is sent now; otherwise listeners would
      // never be called.
      sendReady();
      return;
    }

    TextView caption;
    View loosePreview = null;
    ImageView subtitleIcon = null;

    if (bundleVo == null) {
      // Single lesson cover
      caption = (TextView) findViewById(R.id.caption_loose);
      subtitle = (TextView) findViewById(R.id.subtitle_loose_text);
      loosePreview = findViewById(R.id.subtitle_loose_holder);
      loosePreview.setVisibility(View.VISIBLE);
      subtitleIcon = (ImageView) findViewById(R.id.subtitle_loose_icon);

    } else {
      // Lesson cover embedded in a bundle
      caption = (TextView) findViewById(R.id.caption_in_bundle);
      subtitle = (TextView) findViewById(R.id.subtitle_in_bundle);
    }

    caption.setVisibility(View.VISIBLE);
    subtitle.setVisibility(View.VISIBLE);

    if (bundleVo != null) {
      // Example: lesson ids [a, b, c] with this lesson b gives lessonNumber 2 of 3; an id missing
      // from the list gives 0.
      int lessonNumber = bundleVo.lessonIds.indexOf(lessonVo.properties().id()) + 1;
      String captionText = StringUtil
          .interpolate(R.string.bundle_lessonnumber, "%1$d", "%2$d", Integer.toString(lessonNumber),
              Integer.toString(bundleVo.lessonIds.size()));
      caption.setText(captionText);

      captionText = StringUtil
          .interpolate(R.string.generic_lesson_x_of_y, "%1$d", "%2$d", Integer.toString(lessonNumber),
              Integer.toString(bundleVo.lessonIds.size()));
      // The spoken description uses a separate "x of y" string from the visible caption.
      caption.setContentDescription(captionText);

      subtitle.setText(bundleVo.title);
    } else {
      // Subtitle from the lesson's skill
      SkillVo skillVo = Global.get().lessonsVo().getSkillForLesson(
          lessonVo.properties().id());
      // With no skill, the caption and the whole loose subtitle row are hidden.
      if (skillVo == null) {
        caption.setVisibility(View.GONE);
        loosePreview.setVisibility(View.GONE);
      } else {
        subtitle.setText(skillVo.label);
        subtitleIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.text_secondary));
        subtitleIcon.setImageResource(skillVo.iconResource);
      }
    }

    // load img
    String jsonPath = AppUtil.getFeatureImagePath(lessonVo.properties().id());

    int imageWidth = getResources().getDimensionPixelSize(R.dimen.lessoncard_cover_image_width);
    int imageHeight = getResources().getDimensionPixelSize(R.dimen.lessoncard_cover_image_height);
    ViewGroup imageHolder = (ViewGroup) findViewById(R.id.image_holder);

    // Crops to fill and loads at the holder width; the result argument is ignored, so a failed
    // load still counts as loaded for readiness.
    imageLoader = new LessonCardAssetLoader(imageHolder, imageWidth, imageHeight, jsonPath, true,
        true, new OnResultListener() {
      @Override
      public void onResult(Object arg) {
        isImageLoaded = true;
        testReady();
      }

    });

    View circle = findViewById(R.id.circle);

    if (circle != null) {
      // Tints the circle's background by multiplying it with the colorway's primary color.
      circle.getBackground()
          .setColorFilter(new PorterDuffColorFilter(Global.get().currentColorway().primary,
              PorterDuff.Mode.MULTIPLY));
    }
  }

  public void setLessonVo(LessonVo vo) {
    lessonVo = vo;
  }

}
