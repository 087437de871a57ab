/*
 * Shows what follows a finished lesson: a caption picked from the lesson context, the title of the
 * next lesson or minicourse, a start button label and, optionally, minicourse progress segments.
 * Views are looked up in onFinishInflate, so populate works only after inflation. populate fills
 * the views from a LessonCompleteVo and sizes this view through padding and minimum height. It
 * also makes the button post a NextEvent on the global bus and calls the listener once layout has
 * run. When animating, populate draws one completed segment fewer so that fadeInNextSegment can
 * add it later.
 */
package com.google.android.apps.primer.lesson.ending;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.base.ProgressGraphic;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.core.Lang;
import com.google.android.apps.primer.lesson.LessonCompleteVo;
import com.google.android.apps.primer.lesson.vos.MetaVo;
import com.google.android.apps.primer.lesson.vos.MinicourseVo;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.AutoShrinker;
import com.google.android.apps.primer.util.general.StringUtil;

public class LessonCompleteNextView extends FrameLayout {

  /**
   * Posted when the button is tapped; it carries the same vo that populate received, so
   * subscribers know which lesson or minicourse comes next.
   */
  public static class NextEvent {
    public final LessonCompleteVo vo;

    public NextEvent(LessonCompleteVo vo) {
      this.vo = vo;
    }
  }

  private ViewGroup contentHolder;
  private ProgressGraphic progressGraphic;
  private TextView captionText;
  private TextView titleText;
  private TextView buttonText;

  public LessonCompleteNextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Only useful after populate drew the segments with one held back for animation.
   */
  public void fadeInNextSegment() {
    progressGraphic.fadeInNextSegment();
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    // In the layout editor preview the lookups are skipped and every view field stays null.
    if (isInEditMode()) return;

    contentHolder = findViewById(R.id.content_holder);
    progressGraphic = findViewById(R.id.progress_graphic);
    captionText = findViewById(R.id.next_lesson_caption);
    titleText = findViewById(R.id.next_lesson_title);
    buttonText = findViewById(R.id.start_button_text);
  }

  public void populate(final LessonCompleteVo vo,
      int contentBottomMargin, int illoBottomPadding, boolean animate,
      OnCompleteListener listener) {

    ViewUtil.setBottomPadding(this, illoBottomPadding);
    // Content margin plus padding gives the floor, e.g. 614 + 100 keeps the view at least 714 px
    // tall; shorten resets it to zero.
    setMinimumHeight(contentBottomMargin + illoBottomPadding);

    // The caption stays empty when none of the three checks match; a loose lesson context is
    // tested first and wins over the minicourse cases.
    String caption = "";
    if (vo.isLooseLessonContext()) {
      caption = Lang.getString(R.string.lesson_end_suggested_lesson);
    } else if (vo.isNextMinicourseLesson()) {
      caption = Lang.getString(R.string.lesson_end_next_lesson_in_minicourse);
    } else if (vo.isNextMinicourse()) {
      caption = Lang.getString(R.string.lesson_end_suggested_minicourse);
    }
    captionText.setText(caption);

    String title = "";
    String buttonText = "";
    final MetaVo metaVo = vo.nextMetaVo();
    final MinicourseVo minicourseVo = vo.nextMinicourseVo();
    // A next lesson wins over a next minicourse; when both are null, the title and the button
    // label stay empty strings.
    if (metaVo != null) {
      title = metaVo.title();
      buttonText = Lang.getString(R.string.home_dcta_start_lesson);
    } else if (minicourseVo != null) {
      title = minicourseVo.title;
      buttonText = Lang.getString(R.string.home_dcta_start_minicourse);
    }
    // The non-breaking space keeps the last two words of the title on the same line.
    title = StringUtil.replaceLastSpaceWithNbsp(title);
    titleText.setText(title);

    this.buttonText.setText(buttonText);

    // Each part is followed by ". " even when it is empty, so screen readers get all three as one
    // phrase on the content holder.
    StringBuilder sb = new StringBuilder();
    sb.append(caption).append(". ");
    sb.append(title).append(". ");
    sb.append(buttonText).append(". ");
    contentHolder.setContentDescription(sb.toString());

    // Segments are shown only while a current minicourse exists and is not yet complete.
    boolean segmentsVisible = vo.currentMinicourseVo() != null &&
        !vo.isCurrentMinicourseComplete();

    // Show or hide minicourse progress segments
    if (segmentsVisible) {
      progressGraphic.setVisibility(View.VISIBLE);
      int color = ContextCompat.getColor(getContext(), R.color.blue);
      int numCompleted = Global.get().model().userLessons()
          .getNumLessonsCompleteInMinicourse(vo.currentMinicourseVo());
      // Example: 3 of 5 lessons done with animate true draws 2 filled segments out of 5.
      if (animate && numCompleted > 0) {
        // The newest segment is faded in later, so start without it
        numCompleted--;
      }
      progressGraphic.populateSegmented(
          color, numCompleted,
          vo.currentMinicourseVo().lessonIds.size()
      );
    } else {
      progressGraphic.setVisibility(View.GONE);
    }

    findViewById(R.id.button).setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        Global.get().bus().post(new NextEvent(vo));
      }
    });

    new AutoShrinker(this.titleText, 3, null);

    // The listener fires after this view is laid out, so the caller can read its final position.
    ViewUtil.onLayout(this, listener);
  }

  public void shorten() {
    setMinimumHeight(0);
  }
}
