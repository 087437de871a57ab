/*
 * Full-screen overlay that shows a lesson's bonus item and slides up from the bottom. show stores
 * the lesson, reserves popupOffset below the inner view, logs a view event and fills the list item
 * with a fully populated bonus entry. It then runs showContinued at once, or after the first
 * global layout when the view has no height yet. showContinued animates translationY from the
 * height to 0 and adds a layout listener that hides the info block whenever it would overflow the
 * inner view. hide logs a close event and slides back down before going GONE.
 */
package com.google.android.apps.primer.lesson;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.base.AppHeader;
import com.google.android.apps.primer.core.Constants;
import com.google.android.apps.primer.core.Fa;
import com.google.android.apps.primer.dashboard.BonusListItem;
import com.google.android.apps.primer.dashboard.BonusListItemVo;
import com.google.android.apps.primer.lesson.vos.LessonVo;
import com.google.android.apps.primer.util.AnimUtil;
import com.google.android.apps.primer.util.ViewUtil;
import com.google.android.apps.primer.util.app.TextViewUtil;
import com.google.android.apps.primer.util.general.Terps;

public class BonusOverlayView extends FrameLayout {

  private BonusListItem listItem;
  private ViewGroup infoView;
  private View lowerHolder;
  private View innerView;
  /**
   * Set by show and read by hide for the analytics lesson id, so hide needs an earlier show.
   */
  private LessonVo vo;

  /**
   * Re-checks the info visibility on every layout pass after the overlay is shown.
   */
  private final OnLayoutChangeListener onLayout = (v1, left1, top1, right1, bottom1, left2, top2, right2, bottom2) -> updateInfoVis();

  public BonusOverlayView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  private void showContinued() {
    setVisibility(VISIBLE);
    AnimUtil.animateProperty(this, "translationY", getHeight(), 0,
        Constants.baseDuration, 0, Terps.bez33(), null);

    updateInfoVis();
    addOnLayoutChangeListener(onLayout);
  }

  private void updateInfoVis() {
    // Hide the info view when it doesn't fit inside the inner view.
    if (innerView.getHeight() == 0) return;
    // Example: lower holder top 400 plus info bottom 120 gives 520; with an inner height of 500
    // the info would spill past the bottom, so it is hidden.
    if (lowerHolder.getTop() + infoView.getBottom() >= innerView.getHeight()) {
      infoView.setVisibility(INVISIBLE); // shifts to "invisible" but maintains an item position
    } else {
      infoView.setVisibility(VISIBLE);
    }
  }

  public void hide() {
    Fa.get().send("LessonCompleteBonusClose", "lessonId", vo.properties().id());

    // Starting from the current translationY means a hide during the show animation slides down
    // from wherever the view is.
    AnimUtil.animateProperty(this, "translationY", getTranslationY(), getHeight(),
        Constants.baseDuration, 0, Terps.bez33(), () -> setVisibility(GONE));
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    if (isInEditMode()) return;

    AppHeader header = findViewById(R.id.app_header);
    header.setStrokeAlwaysShows();
    header.setText(R.string.recap_header_bonus);
    header.leftButton().setOnClickListener(v -> hide());

    innerView = findViewById(R.id.inner);
    lowerHolder = findViewById(R.id.lower);
    listItem = findViewById(R.id.list_item);
    infoView = findViewById(R.id.info);

    TextView infoText = infoView.findViewById(R.id.info_text);
    TextViewUtil.replaceLastSpaceWithNbsp(infoText);
  }

  public void show(LessonVo vo, int popupOffset) {
    this.vo = vo;

    // popupOffset becomes the inner view's bottom margin.
    ViewUtil.setBottomMargin(innerView, popupOffset);

    Fa.get().send("LessonCompleteBonusView", "lessonId", vo.properties().id());
    BonusListItemVo listItemVo = BonusListItemVo.makeFullyPopulated(vo.properties().id(),
        vo.bonusVo(), BonusListItemVo.Location.BONUS_OVERLAY);
    listItem.populate(listItemVo);

    // With a zero height the slide would run from 0 to 0 and show no motion, so it waits for
    // layout.
    if (getHeight() == 0) {
      ViewUtil.onGlobalLayout(this, this::showContinued);
    } else {
      showContinued();
    }
  }
}
