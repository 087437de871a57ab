/*
 * Shows a summary-style card with copy, an optional pencil illustration with caption, and a
 * call-to-action button. Tapping the button posts an IX_CARD_BUTTON_CLICK event on the bus. The
 * pencil drawable is picked by the current lesson's skill-type colorway through a static map that
 * is built once and shared by all instances. populate hides the illustration when the image url or
 * caption is missing, sets the texts, and after a global layout shrinks the copy and then calls
 * sendReady.
 */
package com.google.android.apps.primer.lesson.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Env;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.lesson.LessonCardsEvent;
import com.google.android.apps.primer.lesson.vos.LessonIxCardVo;
import com.google.android.apps.primer.lesson.vos.LessonVo;
import com.google.android.apps.primer.lesson.vos.SkillType;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.AutoShrinker;
import com.google.android.apps.primer.util.general.StringUtil;

import java.util.HashMap;
import java.util.Map;

/*
 * A summary like card with a call-to-action button.
 */
public class LessonIxCard extends LessonCard {

  /**
   * Built once by initColorwayMapping; its "fallback" key maps to the teal pencil.
   */
  private static Map<String, Integer> colorwayToImage;

  private TextView copy;
  private ImageView pencilImage;
  private TextView imageCaption;
  private TextView ctaButton;

  public LessonIxCard(Context context) {
    super(context);
  }

  public LessonIxCard(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  private void initColorwayMapping() {
    if (colorwayToImage != null) {  // Check to init only once.
      return;
    }
    colorwayToImage = new HashMap<>();
    colorwayToImage.put("cyan", R.drawable.lessoncard_pencil_cyan);
    colorwayToImage.put("green", R.drawable.lessoncard_pencil_green);
    colorwayToImage.put("teal", R.drawable.lessoncard_pencil_teal);
    colorwayToImage.put("fallback", R.drawable.lessoncard_pencil_teal);
  }

  /**
   * Walks from the current lesson to its id, its skill type and its colorway name, and a null at
   * any step leaves the name null. HashMap allows a null key, so get(null) returns null and the
   * fallback is used. For example, "green" gives the green pencil and an unmapped name gives teal.
   */
  private int getPencilDrawableRes() {
    // Select the pencil image based on the colorway.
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
    return colorwayToImage.get("fallback");  // Default fallback.
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    copy = findViewById(R.id.copy);
    pencilImage = findViewById(R.id.pencil_image);
    imageCaption = findViewById(R.id.caption);
    ctaButton = findViewById(R.id.cta_button);
  }

  private final ProxyTouchDelegate buttonDelegate =
      new LessonCard.DefaultProxyTouchDelegate() {
    @Override
    public void doClick(View child) {
      Global.get().bus().post(new LessonCardsEvent(LessonCardsEvent.Type.IX_CARD_BUTTON_CLICK, 0));
    }
  };


  @Override
  public void populate() {
    super.populate();
    LessonIxCardVo vo = (LessonIxCardVo) this.vo;

    // Both url and caption must have content; the url is only tested for presence here, and the
    // pencil is a local drawable.
    boolean hasImage = (vo.image() != null && StringUtil.hasContent(vo.image().url())
        && StringUtil.hasContent(vo.image().caption()));
    if (!hasImage) {
      pencilImage.setVisibility(View.GONE);
      imageCaption.setVisibility(View.GONE);

      // With no illustration, the copy moves up to a dedicated top margin.
      int topMargin = Env.resources().
          getDimensionPixelOffset(R.dimen.lessoncard_ix_just_text_top_margin);
      ViewUtil.setTopMargin(copy, topMargin);
    }

    if (hasImage) {
      VectorDrawableCompat drawable = VectorDrawableCompat.create(
          getContext().getResources(), getPencilDrawableRes(), getContext().getTheme());
      pencilImage.setImageDrawable(drawable);
      if (StringUtil.hasContent(vo.image().caption())) {
        imageCaption.setText(vo.image().caption());
      }
    }
    copy.setText(vo.spannedTexts());
    ctaButton.setText(vo.label());
    // Taps on the button are routed through the proxy delegate, which posts the click event.
    addProxyTouchDelegate(buttonDelegate, ctaButton);

    // Waits for a global layout so that AutoShrinker measures laid-out copy; ready is sent only
    // after shrinking.
    ViewUtil.onGlobalLayout(this, () -> new AutoShrinker(copy, this::sendReady));
  }
}
