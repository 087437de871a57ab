/*
 * Shows a lesson summary card with copy text, an optional caption and an apple illustration.
 * populate sets the caption's visibility, picks the apple drawable by the current lesson's
 * skill-type colorway through a static map built once, and sets the copy. It then waits for a
 * global layout, and onLayout runs an AutoShrinker on the copy. The shrink callback marks the text
 * ready, and readyTest sends ready unless the card has been killed.
 */
package com.google.android.apps.primer.lesson.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.lesson.vos.LessonSummaryCardVo;
import com.google.android.apps.primer.lesson.vos.LessonVo;
import com.google.android.apps.primer.lesson.vos.SkillType;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.AutoShrinker;
import com.google.android.apps.primer.util.general.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class LessonSummaryCard extends LessonCard {

  /**
   * Unlike the pencil map, this one has no fallback key; unmapped colorways get cyan directly in
   * getAppleDrawableRes.
   */
  private static Map<String, Integer> colorwayToImage;
  private TextView copy;
  private TextView caption;
  private boolean isTextReady;

  public LessonSummaryCard(Context context) {
    super(context);
  }

  public LessonSummaryCard(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  private final OnCompleteListener onLayout = new OnCompleteListener() {
    @Override
    public void onComplete() {
      // Skips shrinking if the card was killed before layout finished.
      if (isKilled) { return; }
      new AutoShrinker(copy, onTextShrink);
    }
  };

  private final OnCompleteListener onTextShrink = new OnCompleteListener() {
    @Override
    public void onComplete() {
      isTextReady = true;
      readyTest();
    }
  };

  private void readyTest() {
    // Guards against sending ready when the shrink completes after kill.
    if (isKilled) { return; }
    if (isTextReady) {
      sendReady();
    }
  }

  private void initColorwayMapping() {
    if (colorwayToImage != null) {  // Check to init only once.
      return;
    }
    colorwayToImage = new HashMap<>();
    colorwayToImage.put("cyan", R.drawable.lessoncard_apple_cyan);
    colorwayToImage.put("green", R.drawable.lessoncard_apple_green);
    colorwayToImage.put("teal", R.drawable.lessoncard_apple_teal);
  }

  /**
   * Each step from current lesson to id, skill type and colorway name may leave the name null.
   * HashMap returns null for that null key, so the cyan apple is used.
   */
  private int getAppleDrawableRes() {
    // Select the apple image based on the colorway.
    initColorwayMapping();
    LessonVo lessonVo = Global.get().currentLessonVo();
    String lessonId = null;
    if (lessonVo != null) {
      lessonId = lessonVo.properties().id();
    }
    SkillType skillType = null;
    if (lessonId != null) {
      skillType = Global.get().lessonsVo().getSkillTypeOfLesson(lessonId);
    }
    String colorwayName = null;
    if (skillType != null) {
      colorwayName = skillType.colorway.name;
    }
    Integer resId = colorwayToImage.get(colorwayName);
    if (resId != null) {
      return resId;
    }
    return R.drawable.lessoncard_apple_cyan;  // Default fallback.
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    copy = (TextView) findViewById(R.id.copy);
    caption = (TextView) findViewById(R.id.caption);
  }

  @Override
  public void populate() {
    super.populate();
    LessonSummaryCardVo vo = (LessonSummaryCardVo) this.vo;

    // Only the caption is checked; the apple illustration is shown in every case.
    boolean hasImage = (vo.image() != null && StringUtil.hasContent(vo.image().caption()));
    if (!hasImage) {
      // INVISIBLE keeps the caption's space, so the layout does not shift between cards.
      caption.setVisibility(View.INVISIBLE);
    } else {
      caption.setVisibility(View.VISIBLE);
      caption.setText(vo.image().caption());
    }
    ImageView summaryImage = (ImageView) findViewById(R.id.summary_image);
    VectorDrawableCompat drawable = VectorDrawableCompat.create(
        getContext().getResources(), getAppleDrawableRes(), getContext().getTheme());
    summaryImage.setImageDrawable(drawable);

    copy.setText(vo.spannedTexts());
    ViewUtil.onGlobalLayout(this, onLayout);
  }
}
