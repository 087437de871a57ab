/*
 * Share menu that sits over a dimmer and offers a lesson item and a card item. show brings it to
 * the front, matches the parent's width, attaches the click listeners, moves accessibility focus
 * to the lesson item, fades the dimmer in and slides the content up. A tap on any of them runs
 * hide, which detaches the listeners, slides the content down and fades the dimmer. When the fade
 * ends it hides the view and calls the listener stored by show; item taps also post a click event
 * on the global bus. show must come before hide because hide calls that listener.
 */
package com.google.android.apps.primer.lesson;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.OnCompleteListener;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.general.Terps;

public class ShareMenu extends FrameLayout {

  private ViewGroup content;
  private TextView lessonItem;
  private TextView cardItem;
  private View dimmer;
  private OnCompleteListener onCompleteListener;

  public ShareMenu(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public static class LessonItemClickEvent {
  }

  public static class CardItemClickEvent {
  }

  private final OnClickListener onDimmer = v -> hide();
  /**
   * hide runs before the post, so the exit animation has already started when subscribers get the
   * event.
   */
  private final OnClickListener onLessonItem = v -> {
    hide();
    Global.get().bus().post(new LessonItemClickEvent());
  };
  private final OnClickListener onCardItem = v -> {
    hide();
    Global.get().bus().post(new CardItemClickEvent());
  };

  public void hide() {
    // Listeners are removed first so taps during the exit animation cannot fire a second hide or
    // event.
    dimmer.setOnClickListener(null);
    lessonItem.setOnClickListener(null);
    cardItem.setOnClickListener(null);

    int duration = Constants.baseDuration;

    // Both exit animations run for two thirds of the base duration, e.g. 200 ms for a base of 300,
    // and the int cast truncates any fraction.
    AnimUtil.makeAnim(content, "translationY",
        content.getTranslationY(), content.getHeight(),
        (int) (duration*0.66), Terps.bez50())
        .start();

    AnimUtil.fadeOut(dimmer, (int) (duration*0.66), 0, Terps.bez50(), () -> {
      setVisibility(INVISIBLE);
      onCompleteListener.onComplete();
    });
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    if (isInEditMode()) return;

    dimmer = findViewById(R.id.dimmer);
    content = findViewById(R.id.content);
    lessonItem = findViewById(R.id.share_lesson);
    cardItem = findViewById(R.id.share_card);
  }

  public void setContentBottomPadding(int paddingPx) {
    ViewUtil.setBottomPadding(content, paddingPx);
  }

  public void show(OnCompleteListener onComplete) {
    onCompleteListener = onComplete;

    bringToFront();
    setVisibility(VISIBLE);
    setAlpha(1);
    // The width follows the parent while the height stays as it is.
    ViewUtil.setDimensions(this, ((ViewGroup) getParent()).getWidth(), getHeight());

    dimmer.setOnClickListener(onDimmer);
    lessonItem.setOnClickListener(onLessonItem);
    cardItem.setOnClickListener(onCardItem);

    lessonItem.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);

    double duration = Constants.baseDuration;

    // Alpha is reset to 0 so the fade-in starts from fully clear even after an earlier show.
    dimmer.setAlpha(0);
    AnimUtil.fadeIn(dimmer, (int) (duration*0.66));

    content.setVisibility(VISIBLE);
    AnimUtil.makeAnim(content, "translationY",
        content.getHeight(), 0,
        (int) (duration*0.66), Terps.bez50())
        .start();
  }
}
