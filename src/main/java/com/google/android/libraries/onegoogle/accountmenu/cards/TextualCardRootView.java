/*
 * Root layout of a textual card that fits the action and secondary action chips' text to the card
 * width and binds both chips to visual element ids for logging. Candidate texts go to two
 * TextViewWidthHelper instances, which receive the card width again in onMeasure whenever it
 * changes. onFinishInflate creates those helpers, so it must run before any measure pass or text
 * setter, and bind and unbind act only once visual element info has been set.
 */
package com.google.android.libraries.onegoogle.accountmenu.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.libraries.onegoogle.common.TextViewWidthHelper;
import com.google.android.libraries.onegoogle.logger.ve.OneGoogleVisualElements;
import com.google.android.libraries.onegoogle.logger.ve.VeViewBinder;
import com.google.android.material.chip.Chip;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

/** Common root view for textual cards. */
class TextualCardRootView extends FrameLayout implements VeViewBinder {
  private Chip actionChip;
  private Chip secondaryActionChip;

  private TextViewWidthHelper textViewWidthHelper;
  private TextViewWidthHelper secondaryTextViewWidthHelper;

  private Optional<TextualCard.CardVisualElementsInfo> cardVisualElementsInfo =
      Optional.<TextualCard.CardVisualElementsInfo>absent();

  //  The width of this view last time onMeasure() was called.
  private int cardWidth;

  public TextualCardRootView(Context context) {
    this(context, null);
  }

  public TextualCardRootView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TextualCardRootView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    actionChip = findViewById(R.id.og_text_card_action);
    secondaryActionChip = findViewById(R.id.og_text_card_secondary_action);
    // The helpers wrap the chips found above; a setter or onMeasure called before inflation
    // finishes would hit null helpers.
    textViewWidthHelper = new TextViewWidthHelper(actionChip);
    secondaryTextViewWidthHelper = new TextViewWidthHelper(secondaryActionChip);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    final int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
    // cardWidth starts at 0, so the first nonzero measure always passes the width to both helpers,
    // while repeated measures at the same width skip that work.
    if (parentWidth != cardWidth) {
      // We only need to enter the following block if our width has changed since the last time we
      // were measured.
      cardWidth = parentWidth;
      textViewWidthHelper.setTextForParentWidth(cardWidth);
      secondaryTextViewWidthHelper.setTextForParentWidth(cardWidth);
    }

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  public void setActionText(ImmutableList<String> actionText) {
    // Hands the candidate texts to the helper, which is given the card width in onMeasure.
    textViewWidthHelper.setPossibleTexts(actionText);
  }

  public void setSecondaryActionText(ImmutableList<String> secondaryActionText) {
    secondaryTextViewWidthHelper.setPossibleTexts(secondaryActionText);
  }

  public void setCardVisualElementsInfo(
      Optional<TextualCard.CardVisualElementsInfo> cardVisualElementsInfo) {
    this.cardVisualElementsInfo = cardVisualElementsInfo;
  }

  @Override
  public void bind(OneGoogleVisualElements elements) {
    // Without visual element info neither chip is bound, and unbind likewise detaches nothing.
    if (cardVisualElementsInfo.isPresent()) {
      elements.bindView(actionChip, cardVisualElementsInfo.get().cardMainActionId());
      elements.bindView(secondaryActionChip, cardVisualElementsInfo.get().cardSecondaryActionId());
    }
  }

  @Override
  public void unbind(OneGoogleVisualElements elements) {
    // Mirrors bind, so chips are detached only when they could have been bound.
    if (cardVisualElementsInfo.isPresent()) {
      elements.detach(actionChip);
      elements.detach(secondaryActionChip);
    }
  }
}
